/*
 * Tests for the selection wizards. For a menu entry, wizard() walks every step screen, filling
 * each value_N field in turn and optionally attaching a gallery photo. It submits until the app
 * returns to MainActivity, then checks the 10-point reward and that the backend stored each value
 * under the matching key. Other tests cover a refused submit, the tabs of my selections and
 * opening a push notification. pick() fakes the gallery by serving a content URI through a
 * RoboCursor that points at a real file.
 */
package norlatec.kaifu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

import backend.BackendServer;
import norlatec.kaifu.activity.MainActivity;
import norlatec.kaifu.activity.MySelectionActivity;
import norlatec.kaifu.activity.ProductSelectionActivity;
import norlatec.kaifu.dialog.Dialog;
import norlatec.kaifu.product.ElectricActuator1Activity;
import norlatec.kaifu.product.ElectricActuator2Activity;
import norlatec.kaifu.util.Sp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SelectionTest extends AppCase {

    /** From the menu entry through every step (choices: first option; fields: their index), submitted; gives what was stored. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> wizard(int entry, String path, String keys, File photo) throws Exception {
        final BackendServer.User u = BackendServer.user(signedIn());
        Activity menu = open(ProductSelectionActivity.class);
        click(menu, entry);
        Intent in = waitForNext(menu);
        List<String> vals = new ArrayList<>();
        // Each step starts the next step, and the last submit goes to MainActivity, which ends the
        // walk.
        while (!in.getComponent().getClassName().equals(MainActivity.class.getName())) {
            Activity s = open((Class<Activity>) Class.forName(in.getComponent().getClassName()), in);
            // Every step must show the menu entry's text as its title.
            assertEquals(text(menu, entry), text(s, R.id.title));
            View v;
            // N continues across steps (vals.size() + 1), so fields are numbered through the whole
            // wizard; the inner loop stops at the first number this screen lacks.
            while ((v = s.findViewById(s.getResources().getIdentifier("value_" + (vals.size() + 1), "id", s.getPackageName()))) != null) {
                // An EditText gets its own number as text, for example value_3 becomes "3".
                if (v instanceof EditText) ((EditText) v).setText("" + (vals.size() + 1));
                else if (v.performClick()) ((Dialog.Item) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 0, 0);
                vals.add(((TextView) v).getText().toString());
                // Every field must end up non-empty.
                assertNotEquals("", vals.get(vals.size() - 1));
            }
            if (photo != null && s.findViewById(R.id.select_img) != null) pick(s, photo);
            click(s, R.id.submit);
            in = waitForNext(s);
        }
        // Submission is asynchronous; the 10 points mark that it has been stored.
        waitFor(() -> u.points == 10);
        Map<String, Object> got = u.selections.get(path).get(0);
        String[] k = keys.split(" ");
        // Keys pair by position: k[i] must hold value_(i+1).
        assertEquals(k.length, vals.size());
        for (int i = 0; i < k.length; i++) assertEquals(k[i], vals.get(i), got.get(k[i]));
        return got;
    }

    private static void pick(Activity s, File photo) {
        // Granting read storage lets the app go straight to the gallery intent.
        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(s, R.id.select_img);
        ((Dialog.Pick) ShadowDialog.getLatestDialog()).pick.performClick();
        Intent pickIntent = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        Uri uri = Uri.parse("content://gallery/7");
        RoboCursor c = new RoboCursor();
        // The app resolves the picked URI through the content resolver's DATA column, so the
        // cursor returns the temp file's path.
        c.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        c.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(s.getContentResolver()).setCursor(uri, c);
        // Delivers the pick result as if the gallery had answered, and the idle call below runs
        // the app's handling.
        shadowOf(s).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void straightScrew() throws Exception {
        String keys = "azfs rhdy zdzc tlyq yxxc sgzc yxsd jjssj yxtzjd ydjl dwsj ydtzjd detail yxpl ydpl";
        Map<String, Object> got = wizard(R.id.r1, "xzxsg", keys, null);
        // With no photo the stored image is an empty string.
        assertEquals("", got.get("image"));
        // My selections shows all values in key order, joined with a full-width comma.
        StringJoiner sent = new StringJoiner("，");
        for (String k : keys.split(" ")) sent.add(got.get(k).toString());
        Activity my = open(MySelectionActivity.class);
        ListView list = (ListView) my.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(sent.toString(), content(list));
    }

    @Test
    public void screwMechanism() throws Exception {
        wizard(R.id.r2, "sgjg", "byzl dgmc wbl jgj sglx sgzj sgcd dc hlzj hlzl chlzj chlzl jjs zdsd tzsd ydjl dwsj tzjd detail", null);
    }

    @Test
    public void hollowTurret() throws Exception {
        wizard(R.id.r3, "xzzkt", "gztxz zjd1 ygztzl cda1 kdb1 fgztzl zxxzz zxxzzjl gzwxz zjd2 ygzwzl cda2 kdb2 fgzwzl xzbj gzwgs jgj zkzj fsyq xzjd dwsj cfjd dwjd detail", null);
    }

    @Test
    public void rotateMechanism() throws Exception {
        wizard(R.id.r4, "xzjg", "xz1 zjd1 ygztzl fgztzl cda1 kdb1 zxlxz bchhl xz2 zjd2 ygzwzl cda2 kdb2 fgzwzl xzbj gzwgs jgj zdhlzj zdhlzl cdhlzj cdhlzl xzjd dwsj cfjd dwjd detail", null);
    }

    @Test
    public void beltMechanism() throws Exception {
        wizard(R.id.r5, "pdjg", "bzw dgcz wdgjcw fzwl jgj qdhlzj qdhlzl zdhlzj zdhlzl cdhlzj cdhlzl jjs zdsd tzjd ydjl dwsj ydtzjd detail", null);
    }

    @Test
    public void electricActuatorWithAGalleryPhoto() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // Copies a stub image into a temp file, so the upload has real bytes to compare.
        Files.copy(Paths.get("stubs/backend/images/p1.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        String image = (String) wizard(R.id.r6, "xdg", "azfs tdfz tlyq yxxc ydsd jjssj yxtzjd ydjl dwsj ydtzjd detail yxpl ydpl", photo).get("image");
        assertTrue(image, image.startsWith("uploads/"));
        // substring(8) drops the "uploads/" prefix to get the key that BackendServer.uploads uses.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), BackendServer.uploads.get(image.substring(8)));
    }

    @Test
    public void aRefusedSubmitStaysOnTheLastStepWithTheReason() throws Exception {
        BackendServer.User u = BackendServer.user(signedIn());
        // Removing the token on the server side makes the final submit be refused while the app
        // still holds a token.
        BackendServer.tokens.remove(Sp.get("token", "").toString());
        Activity first = open(ElectricActuator1Activity.class, new Intent().putExtra("title", "电动执行器"));
        click(first, R.id.submit);
        Activity last = open(ElectricActuator2Activity.class, waitForNext(first));
        click(last, R.id.submit);
        waitForToast("请先登录");
        assertNull(shadowOf(last).getNextStartedActivity());
        assertFalse(last.isFinishing());
        // A refused submit awards no points.
        assertEquals(0, u.points);
    }

    @Test
    public void mySelectionsListsEachTypeOnItsTab() throws Exception {
        String phone = signedIn();
        for (String type : "xzxsg sgjg".split(" ")) {
            Map<String, Object> sel = new HashMap<>();
            sel.put("id", 1);
            // Both seeded selections carry this sglx value, so each tab's single row shows its own
            // type.
            sel.put("addtime", 1500000000L);
            sel.put("sglx", type);
            BackendServer.user(phone).selections.put(type, new ArrayList<>(Collections.singletonList(sel)));
        }
        // Index 1 opens the second tab directly.
        Activity my = open(MySelectionActivity.class, new Intent().putExtra("index", 1));
        final ListView list = (ListView) my.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("sgjg", content(list));
        click(my, R.id.type0);
        // The tab reloads asynchronously, so the test waits for the first type's row.
        waitFor(() -> list.getAdapter().getCount() == 1 && content(list).equals("xzxsg"));
    }

    private static String content(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void openedNotificationStartsMySelectionsOnTheSecondType() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.ALERT", "hi"));
        shadowOf(Looper.getMainLooper()).idle();
        // A received notification starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MySelectionActivity.class.getName(), next.getComponent().getClassName());
        // An opened notification starts my selections on its second tab.
        assertEquals(1, next.getIntExtra("index", 0));
    }
}
