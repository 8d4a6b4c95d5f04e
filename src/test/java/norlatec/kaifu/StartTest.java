/*
 * Checks that the manifest sets the application class and the launcher, then that the login form
 * refuses a malformed phone number. It fills both fields, submits, and expects exactly one toast
 * with the format error and no new activity.
 */
package norlatec.kaifu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import norlatec.kaifu.activity.LoginActivity;
import norlatec.kaifu.util.Sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppCase {

    @Test
    public void appStartsFromTheManifestOnTheLoginForm() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("norlatec.kaifu");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // A value written through Sp must read back unchanged once the activity exists.
        Sp.put("probe", "1");
        assertEquals("1", Sp.get("probe", "").toString());

        type(login, R.id.phone, "12345");
        type(login, R.id.pass, "secret1");
        click(login, R.id.submit);
        assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast());
        // The toast count is checked only after settle(), so a second toast posted later by the
        // click still fails the test.
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        // No started activity means the refused form leaves the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
