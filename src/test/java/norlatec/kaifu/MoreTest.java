/*
 * Tests the More-functions screens against the test backend: avatar upload, profile, consignee and
 * invoice addresses, invoice progress after a purchase, feedback, sharing, push switch and
 * version. Robolectric records a started activity but does not start it, so go() reads the
 * recorded intent and opens the target itself. fill() walks a form through each refusal toast in
 * order before the final save. Results are checked both in the backend's user record and in Sp.
 */
package norlatec.kaifu;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import norlatec.kaifu.activity.*;
import norlatec.kaifu.util.Sp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppCase {

    private static <T extends Activity> T go(Activity from, int id, Class<T> to) throws Exception {
        click(from, id);
        Intent next = waitForNext(from);
        assertEquals(to.getName(), next.getComponent().getClassName());
        // The target is opened with the intent the source built, so any extras it set reach the
        // new screen.
        return open(to, next);
    }

    private static <T extends Activity> T more(int id, Class<T> to) throws Exception {
        return go(open(MoreFunctionsActivity.class), id, to);
    }

    /** (toast, id, text)...: refused, then typed; then saved */
    private static void fill(Activity a, int ok, Object... steps) {
        // Steps come in triples of toast, view id and text: each save is refused with that toast,
        // and then the field is filled. With no steps, it only clicks once.
        for (int i = 0; i < steps.length; i += 3) {
            click(a, ok);
            assertToast((String) steps[i]);
            type(a, (Integer) steps[i + 1], (String) steps[i + 2]);
        }
        click(a, ok);
    }

    private static void pickCity(Activity a, int id) throws Exception {
        click(a, id);
        // The positive button accepts the picker's default selection; the assertions expect
        // 广东省广州市天河区 from it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Picking may start requests, so the test waits for them and for the work their answers
        // post.
        settle();
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        BackendServer.User u = BackendServer.user(signedIn());
        Activity a = more(R.id.more_r1, MoreMyDataActivity.class);
        click(a, R.id.img);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
        // Tapping pick requests storage permission with request code 2; the result below is
        // delivered by hand with that same code.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // 0 in the grant results is PERMISSION_GRANTED, so the screen goes on to start the
        // gallery.
        a.onRequestPermissionsResult(2, new String[]{READ_EXTERNAL_STORAGE}, new int[]{0});
        File f = new File("stubs/backend/images/p1.png");
        Uri uri = Uri.parse("content://g/7");
        // The cursor maps the content Uri to a real file through the _data column, which is how
        // the screen turns the picked Uri into a path.
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Collections.singletonList("_data"));
        c.setResults(new Object[][]{{f.getPath()}});
        shadowOf(a.getContentResolver()).setCursor(uri, c);
        // The gallery result is delivered to the same intent that was started for a result,
        // carrying the registered Uri.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitForToast("操作成功");
        // The first eight characters of the stored image path are cut off to get the key under
        // which the backend keeps the upload. The size check shows the whole file was sent.
        assertEquals(f.length(), BackendServer.uploads.get(u.image.substring(8)).length);
        assertEquals(u.image, Sp.get("image", ""));
        ImageView img = a.findViewById(R.id.img);
        waitFor(() -> img.getDrawable() instanceof android.support.v4.graphics.drawable.RoundedBitmapDrawable);
    }

    @Test
    public void modifyDataSavesToServerAndSp() throws Exception {
        String phone = signedIn();
        Activity m = go(open(MoreMyDataActivity.class), R.id.modify, MoreMyDataModifyActivity.class);
        type(m, R.id.company, "诺拉");
        click(m, R.id.ok);
        waitForToast("修改成功");
        assertEquals("诺拉", BackendServer.user(phone).profile.get("detail"));
        assertEquals("诺拉", text(open(MoreMyDataActivity.class), R.id.company));
        org.robolectric.android.controller.ActivityController<MoreMyDataModifyActivity> away =
                org.robolectric.Robolectric.buildActivity(MoreMyDataModifyActivity.class).setup();
        type(away.get(), R.id.company, "未保存");
        // Going through pause, stop and restart must keep unsaved text in the field; the screen
        // does not reload over it.
        away.pause().stop().restart().start().resume();
        assertEquals("未保存", text(away.get(), R.id.company));
    }

    @Test
    public void consigneeAddressWithThePicker() throws Exception {
        BackendServer.User u = BackendServer.user(signedIn());
        Activity a = open(ConsigneeAddressActivity.class);
        // With nothing typed, the first refusal is about the region, so the region is checked
        // before the other fields.
        fill(a, R.id.save);
        assertToast("请选择地区");
        pickCity(a, R.id.address_select);
        assertEquals("广东省广州市天河区", text(a, R.id.address));
        // A three-digit phone is accepted here, so this screen only checks that the field is not
        // empty.
        fill(a, R.id.save, "请输入收件人", R.id.name, "张三", "请输入联系电话", R.id.phone, "139",
                "请输入详细地址", R.id.address_text, "1号");
        waitForToast("操作成功");
        assertEquals("广东省广州市天河区1号", u.profile.get("cz_address"));
        assertEquals(u.profile.get("cz_address"), Sp.get("cz_address", ""));
    }

    @Test
    public void invoicesSavedReadBackAndRequestedAtPurchase() throws Exception {
        BackendServer.User u = BackendServer.user(signedIn());
        Activity m = more(R.id.more_r5, MoreInvoiceManagementActivity.class);
        Activity a = go(m, R.id.invoice_r1, MoreInvoiceDataActivity.class);
        settle();
        // Selects the invoice type radio before filling. After reopening, it is expected to be
        // checked again from the saved data.
        a.findViewById(R.id.invoice_r1).performClick();
        fill(a, R.id.ok, "请填写开票公司", R.id.invoice_e1, "诺拉", "请填写税号", R.id.invoice_e2, "T1",
                "请填写地址", R.id.invoice_e3, "广州", "请填写电话", R.id.invoice_e4, "020", "请填写开户行", R.id.invoice_e5, "工行",
                "请填写银行账号", R.id.invoice_e6, "6222");
        waitForToast("操作成功");
        a = go(m, R.id.invoice_r1, MoreInvoiceDataActivity.class);
        settle();
        assertEquals("诺拉6222", text(a, R.id.invoice_e1) + text(a, R.id.invoice_e6));
        assertTrue(((RadioButton) a.findViewById(R.id.invoice_r1)).isChecked());
        a = go(m, R.id.invoice_r2, MoreInvoiceAddressActivity.class);
        fill(a, R.id.ok, "请输入联系人名字", R.id.invoice_e1, "李四", "请输入联系人电话", R.id.invoice_e2, "139");
        assertToast("请选择所在地区");
        pickCity(a, R.id.invoice_e3);
        fill(a, R.id.ok, "请输入详细地址", R.id.invoice_e4, "路 2 号");
        waitForToast("操作成功");
        a = go(m, R.id.invoice_r2, MoreInvoiceAddressActivity.class);
        settle();
        assertEquals("李四|广东省广州市天河区|路 2 号",
                text(a, R.id.invoice_e1) + "|" + text(a, R.id.invoice_e3) + "|" + text(a, R.id.invoice_e4));
        // One line of product 1, quantity 1, is put into the user's cart directly on the backend.
        BackendServer.Line l = new BackendServer.Line();
        l.productId = l.num = 1;
        u.lines.add(l);
        a = open(OrderActivity.class);
        settle();
        a.findViewById(R.id.checkbox).performClick();
        a = go(a, R.id.submit, OrderPurchaseActivity.class);
        // Tapping invoice on the purchase screen asks for an invoice with this order, so one
        // appears in the invoice progress list.
        a.findViewById(R.id.invoice).performClick();
        settle();
        click(a, R.id.submit);
        // The payment request runs in the background, so the test waits until the backend has
        // recorded it.
        waitFor(() -> !u.payments.isEmpty());

        a = go(m, R.id.invoice_r3, MoreInvoiceProgressActivity.class);
        settle();
        ListView list = a.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        String s = "";
        for (int id : new int[]{R.id.title, R.id.money, R.id.status}) s += ((TextView) row.findViewById(id)).getText() + "|";
        // The row joins the invoice company, the amount and the status.
        assertEquals("诺拉|¥12.50|待开票|", s);
    }

    @Test
    public void feedbackRefusesEmptyAndOverlongElseSends() throws Exception {
        String phone = signedIn();
        Activity a = more(R.id.more_r6, MoreFeedbackActivity.class);
        // t is exactly 250 characters: 251 is refused with the over-length toast, while 250 is
        // sent.
        String t = new String(new char[250]).replace('\0', '好');
        fill(a, R.id.ok, "请输入内容", R.id.body, t + "好", "内容已超出250字，提交失败", R.id.body, t);
        waitForToast("提交成功");
        assertEquals(Collections.singletonList(t), BackendServer.user(phone).feedback);
    }

    @Test
    public void shareReachesTheBoard() throws Exception {
        String phone = signedIn();
        Activity a = open(MoreFunctionsActivity.class);
        click(a, R.id.share);
        settle();
        ShadowAlertDialog b = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        b.clickOnItem(0);
        // With the target app not installed, the first item only toasts; after the package is
        // added, the same item starts a send intent aimed at it.
        assertToast("没有安装微信应用");
        shadowOf(a.getPackageManager()).addPackage("com.tencent.mm");
        b.clickOnItem(0);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        // The shared text ends with the invite link built from the signed-in phone.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("register?invite=" + phone));
    }

    @Test
    public void notificationsSwitchStopsAndResumesPush() throws Exception {
        signedIn();
        // Push is resumed first, so the switch starts checked regardless of what earlier tests
        // left.
        JPushInterface.resumePush(null);
        Switch s = more(R.id.more_r4, MoreNotificationsActivity.class).findViewById(R.id.push_switch);
        assertTrue(s.isChecked());
        s.performClick();
        assertTrue(JPushInterface.isPushStopped(null));
        s.performClick();
        assertFalse(JPushInterface.isPushStopped(null));
    }

    @Test
    public void versionShown() throws Exception {
        signedIn();
        Activity a = more(R.id.more_r7, MoreVersionActivity.class);
        assertEquals("kaifu", text(a, R.id.app_name));
        // The expected name and version come from the app's build values.
        assertEquals("1.0", text(a, R.id.version));
    }
}
