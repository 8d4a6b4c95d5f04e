/*
 * Tests for the points mall: the item grid and balance, the rules list, the checks on the details
 * screen, redeeming with an address and seeing it in history, and daily sign-in. Data arrives
 * asynchronously, so list() polls until an adapter is set. row() builds a fresh view through the
 * adapter, which reads rows that are not on screen. next() asserts which screen was started and
 * returns its intent so the test can open it. item() chains these to reach an item's details
 * screen.
 */
package norlatec.kaifu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import norlatec.kaifu.activity.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends AppCase {

    private static AdapterView<?> list(Activity a, int id) throws Exception {
        final AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return v.getAdapter() != null; }
        });
        return v;
    }

    private static String row(AdapterView<?> v, int i, int id) {
        // Building the view with getView, instead of reading on-screen children, works for any
        // position the adapter holds.
        return ((TextView) v.getAdapter().getView(i, null, v).findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> screen) throws Exception {
        Intent next = waitForNext(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the mall, taps item i and gives the details screen. */
    private static Activity item(int i) throws Exception {
        Activity mall = open(IntegralMallActivity.class);
        AdapterView<?> grid = list(mall, R.id.gridView);
        // Passes a freshly built view with position and id both set to i.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return open(IntegralProductDetailsActivity.class, next(mall, IntegralProductDetailsActivity.class));
    }

    @Test
    public void mallListsItemsAndBalance() throws Exception {
        BackendServer.user(signedIn()).points = 70;
        Activity mall = open(IntegralMallActivity.class);
        AdapterView<?> grid = list(mall, R.id.gridView);
        assertEquals("积分余额 ： 70", text(mall, R.id.integral));
        assertEquals(3, grid.getCount());
        assertEquals("定制保温杯", row(grid, 0, R.id.title));
        assertEquals("200积分", row(grid, 2, R.id.integral));
        Activity details = item(1);
        assertEquals("精密游标卡尺", text(details, R.id.details_title));
        // Item 1 costs 50, which the refusal test relies on.
        assertEquals("50积分", text(details, R.id.num));
    }

    @Test
    public void rulesList() throws Exception {
        signedIn();
        Activity mall = open(IntegralMallActivity.class);
        click(mall, R.id.right_menu);
        AdapterView<?> rules = list(open(IntegralRuleActivity.class, next(mall, IntegralRuleActivity.class)), R.id.list);
        assertEquals(3, rules.getCount());
        assertEquals("每日签到", row(rules, 0, R.id.name));
        assertEquals("5", row(rules, 0, R.id.num));
        assertEquals("观看培训视频", row(rules, 2, R.id.name));
    }

    @Test
    public void detailsRefuseTooFewPointsAndNoPrice() throws Exception {
        BackendServer.user(signedIn()).points = 30;
        Activity details = item(1);
        click(details, R.id.submit);
        // 30 points are fewer than item 1's 50, so no screen is started.
        assertToast("您的积分不够");
        assertNull(shadowOf(details).getNextStartedActivity());

        Intent noPrice = new Intent(details.getIntent());
        // The details screen takes its price from this intent extra, so removing it yields the
        // parameter-error toast.
        noPrice.removeExtra("num");
        click(open(IntegralProductDetailsActivity.class, noPrice), R.id.submit);
        assertToast("产品参数错误");

        // Item 0 costs 20 per unit, which 30 points can afford.
        details = item(0);
        click(details, R.id.submit);
        next(details, IntegralCashActivity.class);
    }

    @Test
    public void redeemTwoLowersBalanceAndShowsInHistory() throws Exception {
        String phone = signedIn();
        BackendServer.User user = BackendServer.user(phone);
        user.points = 50;
        Map<String, Object> old = new HashMap<String, Object>();
        old.put("title", "蓝牙音箱");
        old.put("num", 1);
        old.put("jf_num", 200);
        // Seeds an earlier exchange dated one day back, in seconds, so history later holds two
        // entries.
        old.put("addtime", System.currentTimeMillis() / 1000 - 86400);
        old.put("imgurl", "images/p3.png");
        user.exchanges.add(old);

        Activity details = item(0);
        click(details, R.id.submit);
        Intent intent = next(details, IntegralCashActivity.class);
        ActivityController<IntegralCashActivity> c = Robolectric.buildActivity(IntegralCashActivity.class, intent).setup();
        Activity cash = c.get();
        assertEquals("20积分", text(cash, R.id.money));
        click(cash, R.id.submit);
        // Submitting is refused until an address is set.
        waitForToast("请填写收货地址");
        click(cash, R.id.plus);
        assertEquals("40积分", text(cash, R.id.money));
        // A third unit would cost 60, more than the 50 held, so it is refused and the count stays
        // at 2; subtract then plus must also land on 2.
        click(cash, R.id.plus);
        assertToast("积分不够");
        click(cash, R.id.subtract);
        click(cash, R.id.plus);
        assertEquals("2", text(cash, R.id.count));

        click(cash, R.id.address_select);
        Activity address = open(ConsigneeAddressActivity.class, next(cash, ConsigneeAddressActivity.class));
        click(address, R.id.address_select);
        // Confirms the region picker with its default choice, which supplies the province, city
        // and district shown later.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(address, R.id.name, "张三");
        type(address, R.id.phone, "13800000000");
        type(address, R.id.address_text, "1号");
        click(address, R.id.save);
        waitForToast("操作成功");
        // The address screen returns no result, so the cash screen is cycled through restart and
        // resume to reread the saved address.
        c.pause().stop().restart().start().resume();
        assertEquals("广东省广州市天河区1号", text(cash, R.id.address));
        click(cash, R.id.submit);
        waitForToast("兑现成功");
        assertTrue(cash.isFinishing());
        // 50 − 2 × 20 = 10. The new exchange is at index 1 because the seeded one is at 0.
        assertEquals(10, user.points);
        assertEquals("张三", user.exchanges.get(1).get("user_name"));

        Activity more = open(MoreFunctionsActivity.class);
        click(more, R.id.more_r2);
        final Activity mine = open(MoreMyIntegralActivity.class, next(more, MoreMyIntegralActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return text(mine, R.id.integral).equals("10"); }
        });
        click(mine, R.id.history);
        AdapterView<?> history = list(open(IntegralCashHistoryActivity.class, next(mine, IntegralCashHistoryActivity.class)), R.id.list);
        assertEquals(2, history.getCount());
        // History lists the newest exchange first, so the new redemption precedes the seeded one.
        assertEquals("定制保温杯", row(history, 0, R.id.title));
        assertEquals("x2", row(history, 0, R.id.num));
        assertEquals("40积分", row(history, 0, R.id.integral));
        assertEquals("蓝牙音箱", row(history, 1, R.id.title));
    }

    @Test
    public void signInOnceADay() throws Exception {
        BackendServer.User user = BackendServer.user(signedIn());
        Activity more = open(MoreFunctionsActivity.class);
        click(more, R.id.more_sign_in);
        waitForToast("签到成功");
        // One sign-in adds 5 points, matching the daily sign-in rule; a second one the same day is
        // refused and adds nothing.
        assertEquals(5, user.points);
        click(more, R.id.more_sign_in);
        waitForToast("今天已经签到过了");
        assertEquals(5, user.points);
    }
}
