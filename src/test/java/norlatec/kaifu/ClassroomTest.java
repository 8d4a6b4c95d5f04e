/*
 * Tests the video classroom, the video player and the technical-support screen against the test
 * backend. player() registers a source length with ShadowMediaPlayer before opening the player, so
 * the player can prepare without network media. Time is moved forward with idleFor, which drives
 * the player's progress loop and the timed points reward. Points are read straight from the
 * backend's user record.
 */
package norlatec.kaifu;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;
import norlatec.kaifu.activity.TechnicalActivity;
import norlatec.kaifu.activity.VipClassroomActivity;
import norlatec.kaifu.media.PLVideoPlayerActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ClassroomTest extends AppCase {

    /** The player on video id, whose source the test registers with that duration (ms). */
    private static PLVideoPlayerActivity player(int id, int duration) {
        // Every test builds this URL the same way, so the player and the backend see the same
        // video id.
        String url = "https://app-server.example:803/videos/" + id + ".mp4";
        // A duration of 0 registers no media info for the URL, which makes preparation fail;
        // pointsAfterFiveMinutesOncePerVideo uses this to reach the error toast.
        if (duration > 0)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 100));
        return open(PLVideoPlayerActivity.class, new Intent().putExtra("url", url).putExtra("title", "视频" + id).putExtra("id", id));
    }

    private static void idle(int seconds) {
        // idleFor moves the looper clock and runs every task due in that span, so seconds here are
        // simulated and cost no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean playing(PLVideoPlayerActivity p) {
        // Playback state is read from the UI: the play_state overlay is hidden while playing and
        // shown when paused.
        return p.findViewById(R.id.play_state).getVisibility() == View.GONE;
    }

    @Test
    public void classroomListsTheVideosAndOpensThePlayer() throws Exception {
        signedIn();
        final VipClassroomActivity classroom = open(VipClassroomActivity.class);
        final ListView list = (ListView) classroom.findViewById(R.id.list);
        // The list is filled from a server answer, so the test waits until an adapter is set
        // before counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second video; the intent is expected to carry id 2 for it, so ids are not
        // the row positions.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("滚珠丝杆选型要点", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
        assertTrue(list.performItemClick(row, 1, 1));
        Intent next = waitForNext(classroom);
        assertEquals(PLVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app-server.example:803/videos/1.mp4", next.getStringExtra("url"));
        assertEquals("滚珠丝杆选型要点", next.getStringExtra("title"));
        assertEquals("导程、精度等级与支撑方式的选择。", next.getStringExtra("content"));
        assertEquals(2, next.getIntExtra("id", 0));
    }

    @Test
    public void playerPlaysPausesSeeksAndAwardsThePoints() throws Exception {
        String phone = signedIn();
        PLVideoPlayerActivity p = player(1, 60000);
        idle(2);
        assertTrue(playing(p));
        assertEquals("视频1", text(p, R.id.title));
        // A 60000 ms source shows as 01:00, which is 60 seconds in mm:ss.
        assertEquals("01:00", text(p, R.id.play_total));
        click(p, R.id.play_status);
        idle(1);
        assertFalse(playing(p));
        String at = text(p, R.id.play_index);
        idle(2);
        // While paused, the position text must not move across two simulated seconds.
        assertEquals(at, text(p, R.id.play_index));
        click(p, R.id.play_state);
        SeekBar seek = (SeekBar) p.findViewById(R.id.play_seek);
        // The seek takes effect only on onStopTrackingTouch, the way a drag ends. The expected
        // 00:31 means the seek landed near 30 s of the 60 s video and one more second then played.
        seek.setProgress(50);
        p.onStopTrackingTouch(seek);
        idle(1);
        assertTrue(playing(p));
        assertEquals("00:31", text(p, R.id.play_index));
        assertEquals(0, BackendServer.user(phone).points);
        // Playing on to the end of the video triggers the reward: 20 points and video 1 recorded
        // once.
        idle(60);
        waitForToast("获得视频学习积分成功");
        assertEquals(20, BackendServer.user(phone).points);
        assertEquals(Collections.singleton(1), BackendServer.user(phone).videosRewarded);
    }

    @Test
    public void pointsAfterFiveMinutesOncePerVideo() throws Exception {
        String phone = signedIn();
        player(2, 600000);
        // After 298 seconds no points are given, while 3 more seconds pass the five-minute mark
        // and do trigger the reward.
        idle(298);
        assertEquals(0, BackendServer.user(phone).points);
        idle(3);
        waitForToast("获得视频学习积分成功");
        // Reaching the end of the same video again triggers a new request, which the server
        // refuses with the already-rewarded toast, so points stay at 20.
        player(2, 5000);
        idle(6);
        waitForToast("该视频已获得过积分");
        assertEquals(20, BackendServer.user(phone).points);
        // A failed source shows the error toast and must never award points, even after ten more
        // seconds.
        player(1, 0);
        assertToast("播放出错");
        idle(10);
        assertEquals(20, BackendServer.user(phone).points);
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        PLVideoPlayerActivity p = player(1, 60000);
        click(p, R.id.play_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        assertEquals(View.GONE, p.findViewById(R.id.play_toolbar).getVisibility());
        // The configuration is switched to landscape so that Back is handled as leaving full
        // screen rather than closing the activity.
        RuntimeEnvironment.setQualifiers("+land");
        p.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        assertEquals(View.VISIBLE, p.findViewById(R.id.play_content).getVisibility());
        assertFalse(p.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        // In portrait, Back finishes the player.
        p.onBackPressed();
        assertTrue(p.isFinishing());
        p = player(1, 60000);
        click(p, R.id.back);
        assertTrue(p.isFinishing());
    }

    @Test
    public void closingThePlayerEndsItsProgressLoop() {
        String url = "https://app-server.example:803/videos/1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        org.robolectric.android.controller.ActivityController<PLVideoPlayerActivity> c =
                org.robolectric.Robolectric.buildActivity(PLVideoPlayerActivity.class, new Intent().putExtra("url", url)).setup();
        idle(2);
        c.pause().stop().destroy();
        idle(2);
        // After destroy, no task is left on the main looper, so the progress loop does not keep
        // re-posting itself.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void technicalSupportShowsHelpAndCustomerService() throws Exception {
        final TechnicalActivity t = open(TechnicalActivity.class);
        // The product of the two lengths is non-zero only when both texts have been loaded.
        waitFor(() -> text(t, R.id.help).length() * text(t, R.id.kefu).length() > 0);
        assertTrue(text(t, R.id.help).contains("400-000-0000"));
        assertTrue(text(t, R.id.kefu).startsWith("客服热线：400-000-0001"));
    }
}
