/*
 * Drives the account screens end to end against the test backend through the AppCase helpers:
 * registering, logging in, resetting and changing the password, logging out, and input checks.
 * Each test gets a fresh phone from register or signedIn, types into views, clicks, and then waits
 * for the toast or the next started intent. Toasts from checks done on the screen are asserted at
 * once, while those that depend on a server answer are awaited.
 */
package norlatec.kaifu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import backend.BackendServer;
import norlatec.kaifu.activity.ForgetPasswordActivity;
import norlatec.kaifu.activity.LoginActivity;
import norlatec.kaifu.activity.MoreChangePasswordActivity;
import norlatec.kaifu.activity.MoreFunctionsActivity;
import norlatec.kaifu.activity.MySelectionActivity;
import norlatec.kaifu.activity.RegisterActivity;
import norlatec.kaifu.util.Sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppCase {

    @Test
    public void registerThenLogIn() throws Exception {
        String phone = register("secret1");
        login(phone, "secret1");
        // A successful login stores the phone and token in Sp. The backend's token table must map
        // that token back to the same phone.
        assertEquals(phone, Sp.get("phone", "").toString());
        assertEquals(BackendServer.tokens.get(Sp.get("token", "").toString()), phone);
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        final String phone = register("secret1");
        Activity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.phone, phone);
        click(forget, R.id.send);
        // The code can be read back only after this toast, because smsCode scans the output the
        // backend has printed up to then.
        waitForToast("验证码获取成功");
        type(forget, R.id.code, smsCode(phone));
        type(forget, R.id.pass, "secret2");
        type(forget, R.id.newPass, "secret2");
        click(forget, R.id.submit);
        waitForToast("密码修改成功");
        // A successful reset closes the forget-password screen. The login with secret2 afterwards
        // shows the new password took effect.
        assertTrue(forget.isFinishing());
        login(phone, "secret2");
    }

    @Test
    public void changePasswordLeadsBackToTheLogin() throws Exception {
        String phone = signedIn();
        Activity change = open(MoreChangePasswordActivity.class);
        type(change, R.id.pass1, "wrong1");
        type(change, R.id.pass2, "secret2");
        type(change, R.id.pass3, "secret2");
        click(change, R.id.ok);
        // A wrong old password is refused by the server and leaves the session alone: the stored
        // phone is still there.
        waitForToast("原密码错误");
        assertEquals(phone, Sp.get("phone", "").toString());

        // Only the old password is retyped; pass2 and pass3 keep the values typed above.
        type(change, R.id.pass1, "secret1");
        click(change, R.id.ok);
        Intent next = waitForNext(change);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must start with CLEAR_TASK, so Back cannot return to screens of the old
        // session, and the token must already be removed from Sp.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(Sp.contains("token"));
        login(phone, "secret2");
    }

    @Test
    public void logOutAsksFirst() throws Exception {
        signedIn();
        Activity more = open(MoreFunctionsActivity.class);
        click(more, R.id.more_r8);
        // The latest dialog is expected to be Dialog.Query, whose content and ok views are read by
        // id.
        android.app.Dialog query = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((android.widget.TextView) query.findViewById(R.id.content)).getText().toString());
        // Until ok is tapped the token stays, so merely opening the question does not log out.
        assertTrue(Sp.contains("token"));
        query.findViewById(R.id.ok).performClick();
        assertFalse(Sp.contains("token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        open(MySelectionActivity.class, new Intent().putExtra("index", 1)); // a notification opened after logging out
        waitForToast("请先登录");
    }

    @Test
    public void screensRefuseBadInput() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.submit);
        // This toast is checked without waiting because empty fields are refused on the screen
        // before any request. The unknown-phone toast below needs the server, so it is awaited.
        assertToast("请输入手机号或用户名");
        type(login, R.id.phone, "13900000000");
        click(login, R.id.submit);
        assertToast("请输入密码");
        type(login, R.id.pass, "nosuch");
        click(login, R.id.submit);
        waitForToast("该手机号未注册");

        Activity register = open(RegisterActivity.class);
        type(register, R.id.phone, "1390000");
        click(register, R.id.send);
        // A seven-digit phone fails the format check locally, so no code is requested.
        assertToast("手机号码格式错误");
        type(register, R.id.phone, newPhone());
        type(register, R.id.code, "123456");
        type(register, R.id.pass, "a1");
        type(register, R.id.newPass, "a2");
        click(register, R.id.submit);
        // Mismatched passwords are refused before submitting, so the made-up code 123456 is only
        // judged by the server once both passwords match.
        assertToast("二次输入的密码不一致");
        type(register, R.id.newPass, "a1");
        click(register, R.id.submit);
        waitForToast("验证码错误");
    }
}
