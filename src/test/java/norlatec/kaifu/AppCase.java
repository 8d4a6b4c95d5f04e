package norlatec.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import norlatec.kaifu.activity.LoginActivity;
import norlatec.kaifu.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the backend stand-in on port 803, and what a user does on a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    private static final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    private static int phones = (int) (System.nanoTime() % 10000000);

    @Before
    public void startBackend() throws Exception {
        if (!(System.out instanceof Tee)) System.setOut(new Tee(System.out));
        BackendServer.start(803);
    }

    /** Prints and keeps what the stand-in prints: its SMS lines among it. */
    private static class Tee extends PrintStream {
        Tee(final OutputStream out) {
            super(new OutputStream() {
                @Override public void write(int b) throws java.io.IOException { out.write(b); synchronized (sms) { sms.write(b); } }
            }, true);
        }
    }

    /** The last verification code that the SMS stand-in printed for this phone. */
    protected static String smsCode(String phone) {
        synchronized (sms) {
            Matcher m = Pattern.compile("code " + phone + " (\\d{6})").matcher(sms.toString());
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        }
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", ++phones % 100000000);
    }

    /** Runs the main looper until the condition holds (the answers of the stand-in come on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until no request is under way, then runs what their answers posted. */
    protected static void settle() throws Exception {
        okhttp3.Dispatcher d = com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher();
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        });
    }

    protected static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the activity to start another one, and gives its intent. */
    protected static Intent waitForNext(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return (next[0] = shadowOf(activity).getNextStartedActivity()) != null; }
        });
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) fail("nothing listens to " + view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers a phone with the stand-in's SMS code through the register screen, and gives the phone. */
    protected static String register(String pass) throws Exception {
        String phone = newPhone();
        Activity register = open(norlatec.kaifu.activity.RegisterActivity.class);
        type(register, R.id.phone, phone);
        click(register, R.id.send);
        waitForToast("验证码获取成功");
        type(register, R.id.code, smsCode(phone));
        type(register, R.id.pass, pass);
        type(register, R.id.newPass, pass);
        click(register, R.id.submit);
        waitForToast("注册成功");
        return phone;
    }

    /** Logs in on the login screen and gives the home screen's intent. */
    protected static Intent login(String phone, String pass) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.pass, pass);
        click(login, R.id.submit);
        Intent next = waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A new user, registered and logged in; gives the phone. */
    protected static String signedIn() throws Exception {
        String phone = register("secret1");
        login(phone, "secret1");
        return phone;
    }
}
