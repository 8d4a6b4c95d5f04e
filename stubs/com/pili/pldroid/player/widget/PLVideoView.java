// Stand-in for the Pili player's PLVideoView (com.pili.pldroid.player.widget): a view that plays through
// Android's MediaPlayer onto a SurfaceView (its only child) and hands the player's events to the Pili listeners.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

public class PLVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private MediaPlayer player;
    private boolean prepared, startWhenPrepared;
    private SurfaceHolder holder;
    private long openTime;
    private PLOnPreparedListener onPrepared;
    private PLOnInfoListener onInfo;
    private PLOnCompletionListener onCompletion;
    private PLOnVideoSizeChangedListener onVideoSizeChanged;
    private PLOnErrorListener onError;
    private PLOnBufferingUpdateListener onBufferingUpdate;
    private PLOnSeekCompleteListener onSeekComplete;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surface.getHolder().addCallback(this);
    }

    /** The player opens at once and shows its picture once the surface is there. */
    private void open(String path) {
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onVideoSizeChanged != null && mp.getVideoWidth() > 0)
                    onVideoSizeChanged.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                if (onPrepared != null)
                    onPrepared.onPrepared((int) (SystemClock.elapsedRealtime() - openTime));
                if (startWhenPrepared && !mp.isPlaying())
                    mp.start();
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekComplete != null)
                    onSeekComplete.onSeekComplete();
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChanged != null)
                    onVideoSizeChanged.onVideoSizeChanged(width, height);
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdate != null)
                    onBufferingUpdate.onBufferingUpdate(percent);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startWhenPrepared = false;
                if (onCompletion != null)
                    onCompletion.onCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                // MediaPlayer's own error code is handed on here, unlike Pili's view, which
                // reports its own error codes; the listener's answer is ignored because the stub
                // always returns true.
                if (onError != null)
                    onError.onError(what);
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (onInfo != null)
                    onInfo.onInfo(what, extra);
                return true;
            }
        });
        try {
            mp.setDataSource(getContext(), Uri.parse(path));
            if (holder != null)
                mp.setDisplay(holder);
            mp.setScreenOnWhilePlaying(true);
            mp.prepareAsync();
        } catch (Exception e) {
            if (onError != null)
                onError.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null)
            player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (player != null)
            player.setDisplay(null);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onError = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    /**
     * This stub ignores every option, unlike Pili's view, which applies the options to the player
     * it opens.
     */
    public void setAVOptions(AVOptions options) {
    }

    /** the picture fills the view whatever the ratio asked */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setVideoPath(String path) {
        stopPlayback();
        openTime = SystemClock.elapsedRealtime();
        open(path);
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared)
            player.start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying())
            player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(long msec) {
        if (prepared)
            player.seekTo((int) msec);
    }

    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        if (player != null)
            player.release();
        player = null;
        prepared = startWhenPrepared = false;
    }
}
