/*
 * Robolectric tests for the order list and checkout. Most tests call orders(), which creates a
 * signed-in user on BackendServer, adds lines through the product details screen and opens
 * OrderActivity. They then drive row taps, the select-all checkbox and submit, and check totals,
 * the settle button, the purchase screen and the payments the backend records. Helpers wrap row
 * clicks, moving on to OrderPurchaseActivity and reading the latest dialog.
 */
package norlatec.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.*;

import backend.BackendServer;
import norlatec.kaifu.activity.*;
import norlatec.kaifu.dialog.Dialog;
import norlatec.kaifu.util.Sp;
import norlatec.kaifu.wxapi.WXPayEntryActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppCase {
    /**
     * Set by orders(), so tests read this user's lines and payments after acting; it stays null in
     * tests that never call orders().
     */
    private BackendServer.User u;

    // a new user's order list of these products (added on their screen), the first one oldest
    private OrderActivity orders(boolean address, int... products) throws Exception {
        u = BackendServer.user(signedIn());
        for (int p : products) {
            Activity details = open(ProductDetailsActivity.class, new Intent().putExtra("id", "" + p));
            click(details, R.id.submit);
            waitFor(details::isFinishing);
        }
        // Backdating the first line by 10 makes it sort as oldest even when every line was added
        // at the same time; with no products, get(0) throws.
        u.lines.get(0).addTime -= 10;
        // Writing these three keys gives the purchase screen complete consignee data; passing
        // false leaves them unset so the incomplete-address dialog appears.
        if (address) for (String k : "l_user tel cz_address".split(" ")) Sp.put(k, k + "1");
        OrderActivity order = open(OrderActivity.class);
        ListView list = order.findViewById(R.id.list);
        // Lines load asynchronously, so this waits until the list shows one child per product.
        waitFor(() -> list.getChildCount() == products.length);
        return order;
    }

    private void row(Activity act, int row, int id) {
        ListView list = act.findViewById(R.id.list);
        // An id of 0 taps the row itself, which toggles its selection; any other id clicks that
        // child, such as plus or subtract.
        if (id == 0) list.performItemClick(list.getChildAt(row), row, row);
        else list.getChildAt(row).findViewById(id).performClick();
        // Runs the main-looper work the click posted, so totals and the button are updated before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity purchase(OrderActivity order) throws Exception {
        click(order, R.id.submit);
        // Opens the purchase screen with the exact intent the order screen started.
        return open(OrderPurchaseActivity.class, waitForNext(order));
    }

    private String next(Activity act) throws Exception {
        return waitForNext(act).getComponent().getClassName();
    }

    private Dialog.Query query() {
        // Throws ClassCastException if the latest dialog is some other kind.
        return (Dialog.Query) ShadowDialog.getLatestDialog();
    }

    private String total(Activity act) {
        // Reads the money view beside submit under the same parent, which works on both the order
        // and purchase screens.
        return ((TextView) ((View) act.findViewById(R.id.submit).getParent()).findViewById(R.id.money)).getText().toString();
    }

    private void assertButton(Activity act, String text, int colour) {
        assertEquals(text, text(act, R.id.submit));
        // Requires the submit background to be a plain ColorDrawable.
        assertEquals(act.getResources().getColor(colour), ((ColorDrawable) act.findViewById(R.id.submit).getBackground()).getColor());
    }

    @Test
    public void selectLinesChangeCountsAndSeeTheTotal() throws Exception {
        // The list shows the newest line first, so row 0 is product 2 and row 1 is product 1.
        OrderActivity order = orders(true, 1, 2);
        assertEquals("滚珠丝杆 SFU1605", ((TextView) ((ListView) order.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.title)).getText().toString());
        click(order, R.id.submit);
        assertToast("请先选择商品");
        row(order, 0, 0);
        row(order, 1, 0);
        row(order, 0, R.id.plus);
        row(order, 1, R.id.subtract);
        // These totals imply unit prices of 86 and 12.5 with a starting count of 1: row 0 plus
        // gives 2 × 86 = 172, and row 1 subtract stays at 1, so 172 + 12.5 = 184.5.
        assertEquals("¥184.5", total(order));
        assertButton(order, "结算(2)", R.color.orange);
        row(order, 1, 0);
        assertEquals("¥172.0", total(order));
        Activity buy = purchase(order);
        assertEquals(1, ((ListView) buy.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("¥172.0", total(buy));

        // The first click of select-all selects both lines, and the second clears them.
        order.findViewById(R.id.checkbox).performClick();
        assertButton(order, "结算(2)", R.color.orange);
        order.findViewById(R.id.checkbox).performClick();
        assertButton(order, "结算(0)", R.color.gray5);
        assertEquals("¥0.0", total(order));
    }

    @Test
    public void aRefusedListLeavesNothingToSelectOrSettle() throws Exception {
        // With a stale token the backend refuses the list, so nothing can be selected.
        Sp.put("token", "stale");
        OrderActivity order = open(OrderActivity.class);
        waitForToast("请先登录");
        order.findViewById(R.id.checkbox).performClick();
        click(order, R.id.submit);
        assertToast("请先选择商品");
    }

    @Test
    public void payWithAlipayEndsUnpaid() throws Exception {
        OrderActivity order = orders(true, 1, 2);
        order.findViewById(R.id.checkbox).performClick();
        row(order, 1, R.id.plus);
        Activity buy = purchase(order);
        click(buy, R.id.submit);
        waitForToast("用户中途取消");
        BackendServer.Payment pay = u.payments.get(0);
        // Payment ids follow row order (newest first), and 86 + 2 × 12.5 gives 111.00.
        assertEquals("1 " + u.lines.get(1).id + "," + u.lines.get(0).id + " 111.00", pay.type + " " + pay.ids + " " + pay.money);
        assertFalse(pay.invoice);
    }

    @Test
    public void payWithWeChatSendsTheServersRequest() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The WeChat SDK checks the installed package against this private signature constant, so
        // reading it by reflection lets the fake package pass the check.
        Field sign = field(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.metaData = new Bundle();
        // The SDK launches the class named in this metadata entry, which is why the next intent
        // below targets it.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        OrderActivity order = orders(true, 3);
        row(order, 0, 0);
        Activity buy = purchase(order);
        buy.findViewById(R.id.wechat_checkbox).performClick();
        click(buy, R.id.submit);
        Intent req = waitForNext(buy);
        assertEquals("com.tencent.mm.Pay", req.getComponent().getClassName());
        BackendServer.Payment pay = u.payments.get(0);
        String sent = "";
        for (String k : "appid partnerid prepayid packagevalue timestamp".split(" ")) sent += req.getStringExtra("_wxapi_payreq_" + k) + " ";
        // Every request field must come from the server's payment: the prepay id embeds the
        // payment id and the timestamp is its addTime.
        assertEquals("wx0000000000000000 1900000000 wxP" + pay.id + " Sign=WXPay " + pay.addTime + " ", sent);
    }

    @Test
    public void incompleteAddressAsksToSetIt() throws Exception {
        OrderActivity order = orders(false, 1);
        row(order, 0, 0);
        Activity buy = purchase(order);
        assertEquals("检测到您的收货信息不完整,是否立即前往设置", query().content.getText().toString());
        // Confirming the dialog goes to the address screen; cancelling it on the second attempt
        // closes the purchase screen.
        query().ok.performClick();
        assertEquals(ConsigneeAddressActivity.class.getName(), next(buy));
        buy = purchase(order);
        query().cancel.performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void invoiceAsksForMissingInvoiceDataThenAddress() throws Exception {
        OrderActivity order = orders(true, 1);
        row(order, 0, 0);
        Activity buy = purchase(order);
        CheckBox invoice = buy.findViewById(R.id.invoice);
        assertEquals(MoreInvoiceDataActivity.class.getName(), invoiceDialog(buy, invoice));
        // Completing the ticket data moves the dialog's target from invoice data to invoice
        // address.
        for (String k : u.ticket.keySet()) u.ticket.put(k, "1");
        assertEquals(MoreInvoiceAddressActivity.class.getName(), invoiceDialog(buy, invoice));
        u.address = new HashMap<>();
        for (String k : "name phone province city district address".split(" ")) u.address.put(k, "1");
        invoice.performClick();
        // Gives the asynchronous completeness check time to finish before submitting.
        Thread.sleep(300);
        click(buy, R.id.submit);
        waitFor(() -> u.payments.size() == 1);
        assertTrue(invoice.isChecked() && u.payments.get(0).invoice);
    }

    private String invoiceDialog(Activity buy, CheckBox invoice) throws Exception {
        // The check runs asynchronously, so the test waits for a dialog different from the one
        // shown before the click; the box stays unchecked while data is missing.
        Object before = ShadowDialog.getLatestDialog();
        invoice.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("检测到您的开票资料不完整是否立即前往设置", query().content.getText().toString());
        assertFalse(invoice.isChecked());
        query().ok.performClick();
        return next(buy);
    }

    @Test
    public void weChatEntryFinishesOnAResponse() throws Exception {
        // Opened without a response, the entry screen stays open.
        assertFalse(open(WXPayEntryActivity.class).isFinishing());
        Bundle answer = new Bundle();
        new PayResp().toBundle(answer);
        // The SDK validates the token, package, version and checksum extras; the checksum comes
        // from the SDK call shown, using the same version and package.
        Intent intent = new Intent().putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm"));
        assertTrue(open(WXPayEntryActivity.class, intent).isFinishing());
    }

    private Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField searches only c itself, so the field must be declared there and not
        // inherited.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
