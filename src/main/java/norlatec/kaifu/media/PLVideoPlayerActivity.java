/*
 * Plays an on-demand video whose path, title and description come from the launching intent, and
 * awards study points once enough time has passed. onCreate connects every player callback to this
 * activity, configures the player and starts a one-second handler loop. That loop copies the
 * playback position into the seek bar, the time labels and the play/pause icons. When the player
 * first becomes prepared, a countdown of up to five minutes starts, and when it ends a points
 * request is posted for the video's id. The full-screen button and the back key switch between
 * portrait with the toolbar and landscape without it.
 */
package norlatec.kaifu.media;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Sp;
import norlatec.kaifu.util.Time;

import okhttp3.Call;

import org.json.JSONObject;

public class PLVideoPlayerActivity extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PLOnPreparedListener, PLOnErrorListener, PLOnCompletionListener,
        PLOnBufferingUpdateListener, PLOnInfoListener, PLOnVideoSizeChangedListener,
        PLOnSeekCompleteListener
{
    /**
     * play_index shows the current position and play_total the duration, both formatted by
     * Time.getMediaDuration.
     */
    private TextView play_index, play_total;
    private SeekBar play_seek;
    private PLVideoView mVideoView;
    /**
     * play_state is an overlay shown only while playback is stopped; play_status is the toolbar
     * button whose icon flips between play and stop. A click on either one toggles playback.
     */
    private ImageView play_state, play_status;
    /**
     * Stays null until the first onPrepared; it is created only once, so preparing again neither
     * restarts the countdown nor sends a second points request from this activity instance.
     */
    private DownTime downTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only on KitKat and later, where
        // these flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fl_video_view);

        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.play_state).setOnClickListener(this);
        this.findViewById(R.id.play_status).setOnClickListener(this);
        this.findViewById(R.id.play_full_screen).setOnClickListener(this);

        play_seek = (SeekBar)this.findViewById(R.id.play_seek);
        play_seek.setOnSeekBarChangeListener(this);

        play_index = (TextView)this.findViewById(R.id.play_index);
        play_total = (TextView)this.findViewById(R.id.play_total);

        mVideoView = (PLVideoView)this.findViewById(R.id.video_view);
        play_state = (ImageView)this.findViewById(R.id.play_state);
        play_status = (ImageView)this.findViewById(R.id.play_status);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        AVOptions options = new AVOptions();
        //是否直播流，0 -> 非直播
        options.setInteger("live-streaming", 0);
        /**
         * 是否开启硬解
         *      1 -> 硬解
         *      0 -> 软解
         */
        options.setInteger("mediacodec", 0);
        //最大缓存时长
        options.setInteger("max-cache-buffer-duration", 2000);
        /**
         * 是否快速打开，缩短首屏时间
         *      1 -> 开启
         *      0 -> 关闭
         */
        options.setInteger("fast-open", 1);
        //超时时间
        options.setInteger("timeout", 10000);
        /**
         * 设置精确Seek
         *      1 -> 精确 反之 不精确
         */
        options.setInteger("accurate-seek", 1);
        /**
         * 设置日志等级
         */
        options.setInteger("log-level", 5);
        options.setInteger("prefer-format", 2);
        mVideoView.setAVOptions(options);

        /**
         * 设置显示比例模式
         */
        mVideoView.setDisplayAspectRatio(2);
        /**
         * 设置视频路径
         */
        mVideoView.setVideoPath(getIntent().getStringExtra("url"));
        //播放定时器
        play_handler.sendMessageDelayed(play_handler.obtainMessage(1), 1000);
        //初始化标题和内容
        ((TextView)this.findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((TextView)this.findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the user lifts the thumb; onProgressChanged and onStartTrackingTouch do
     * nothing, so dragging alone never moves playback.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking is skipped until the player reports a positive duration.
        if(mVideoView.getDuration() > 0)
        {
            // Maps the bar's 0–100 progress to a time as duration / (100 / progress). For a 200000
            // ms video at progress 50, 100/50 = 2, so the seek goes to 100000 ms. Progress 0 makes
            // the divisor infinite, which gives 0 and seeks to the start.
            mVideoView.seekTo((long)(mVideoView.getDuration() / (100.0 / seekBar.getProgress())));
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id == R.id.back)
        {
            // Calls the base back handling directly, so the back icon closes the screen even in
            // landscape, unlike the back key, which is handled in onBackPressed.
            super.onBackPressed();
        }
        else if (id == R.id.play_state || id == R.id.play_status)
        {
            // Only the player state changes here; the handler tick updates both icons within about
            // a second.
            if (mVideoView.isPlaying())
            {
                mVideoView.pause();
            } else
            {
                mVideoView.start();
            }
        }
        else if (id == R.id.play_full_screen)
        {
            // In portrait the toolbar and text content are hidden before landscape is requested,
            // so the video has the whole screen. Otherwise both are shown again and portrait is
            // requested.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                findViewById(R.id.play_toolbar).setVisibility(View.GONE);
                findViewById(R.id.play_content).setVisibility(View.GONE);
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else
            {
                findViewById(R.id.play_toolbar).setVisibility(View.VISIBLE);
                findViewById(R.id.play_content).setVisibility(View.VISIBLE);
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // In landscape the back key only returns to portrait and restores the hidden views; a
        // second press leaves the screen.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            findViewById(R.id.play_toolbar).setVisibility(View.VISIBLE);
            findViewById(R.id.play_content).setVisibility(View.VISIBLE);
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Playback pauses with the activity and is started again in onResume, which also runs
        // right after the first onCreate.
        mVideoView.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing the pending tick ends the refresh loop, which otherwise re-posts itself every
        // second and keeps touching the player and views.
        play_handler.removeMessages(1);
        mVideoView.stopPlayback();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(downTime != null)
        {
            // Cancelling stops a countdown that is still running from sending the points request
            // after the screen is gone.
            downTime.cancel();
        }
    }

    @Override
    public void onInfo(int what, int extra)
    {

    }

    @Override
    public boolean onError(int errorCode)
    {
        // Only a generic failure toast is shown; the error code is not used.
        Toast.makeText(this, "播放出错", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onCompletion()
    {
        // Rewinds to the start when playback ends; the next handler tick shows whatever play state
        // follows.
        mVideoView.seekTo(0);
        //播放结束
    }

    @Override
    public void onVideoSizeChanged(int width, int height)
    {
    }

    @Override
    public void onPrepared(int preparedTime)
    {
        // Starts playback and rewinds to zero once the source is ready, then shows the total
        // duration.
        mVideoView.start();
        mVideoView.seekTo(0);
        play_total.setText(Time.getMediaDuration(mVideoView.getDuration()));
        if(downTime == null)
        {
            // The countdown lasts for the shorter of five minutes (300000 ms) and the video
            // duration. A 180000 ms clip counts 180000 ms, and a 600000 ms clip counts 300000 ms.
            // It measures time elapsed since preparation, not playback position, and ticks once a
            // second.
            if(5 * 60 * 1000 < mVideoView.getDuration())
            {
                downTime = new DownTime(5 * 60 * 1000, 1000);
            }
            else
            {
                downTime = new DownTime(mVideoView.getDuration(), 1000);
            }
            downTime.start();
        }
    }

    @Override
    public void onBufferingUpdate(int percent)
    {
        // The buffered percentage uses the same 0–100 scale as the main progress and is drawn as
        // the bar's secondary progress.
        play_seek.setSecondaryProgress(percent);
    }

    @Override
    public void onSeekComplete()
    {
    }

    //获取积分倒记时
    private class DownTime extends CountDownTimer
    {

        /**
         * @param millisInFuture A long representing the time in milliseconds
         *                       from {@link #start()} until the countdown is done and {@link
         *                       #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         */
        public DownTime(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ticks are ignored; only the end of the countdown triggers anything.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        @Override
        public void onFinish()
        {
            // Posts the points request with type 4, the video id from the intent (0 if absent) and
            // the stored login token; the outcome is only reported to the user by toast.
            OkHttpUtils.post().url("https://api.example:803/api/jifen/getJfWay")
                    .addParams("type", "4")
                    .addParams("id", getIntent().getIntExtra("id", 0)+"")
                    .addParams("token", Sp.get("token", "").toString())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(getLocalClassName(), e.toString());
                    Toast.makeText(PLVideoPlayerActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try
                    {
                        JSONObject json = new JSONObject(response);
                        // A status of 1 means the points were granted; any other value shows the
                        // server's info text.
                        if(json.optInt("status") == 1)
                        {
                            Toast.makeText(PLVideoPlayerActivity.this, "获得视频学习积分成功", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(PLVideoPlayerActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(getLocalClassName(), e.toString());
                        Toast.makeText(PLVideoPlayerActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //播放进度
    private Handler play_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                // Only message 1 is handled: the refresh tick first posted from onCreate.
                if(msg.what == 1)
                {
                    // While playing, the overlay is hidden, the button shows the stop icon and the
                    // position is refreshed; when stopped, only the icons change.
                    if(mVideoView.isPlaying())
                    {
                        play_state.setVisibility(View.GONE);
                        play_status.setImageResource(R.mipmap.stop);
                        play_index.setText(Time.getMediaDuration(mVideoView.getCurrentPosition()));
                        // Position as a percentage of the duration: at 30000 ms of 120000 ms,
                        // 30000 / 120000 * 100 = 25.
                        play_seek.setProgress((int)((float)mVideoView.getCurrentPosition() / mVideoView.getDuration() * 100.0));
                    }
                    else
                    {
                        play_state.setVisibility(View.VISIBLE);
                        play_status.setImageResource(R.mipmap.play);
                    }
                    // Clearing pending ticks before posting again keeps exactly one tick queued,
                    // so the loop never multiplies.
                    play_handler.removeMessages(1);
                    play_handler.sendMessageDelayed(play_handler.obtainMessage(1), 1000);
                }
            }
            catch (Exception e)
            {
                // An exception thrown before the re-post skips it, so the refresh loop stops after
                // that tick.
                e.printStackTrace();
            }
            return false;
        }
    });
}
