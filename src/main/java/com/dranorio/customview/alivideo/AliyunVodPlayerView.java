package com.dranorio.customview.alivideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * Player view over the Aliyun player stand-in: a surface in a black frame. It keeps the play auth
 * or local source it is given, is prepared (and starts) once it has one and auto-play is on, and
 * counts the time played as the position. Nothing is decoded, so playback never reaches its end:
 * the completion and circle-start listeners are kept but do not fire.
 */
public class AliyunVodPlayerView extends FrameLayout {
    private AliyunPlayAuth authInfo;
    private AliyunLocalSource localSource;
    private boolean autoPlay;
    private boolean circlePlay;
    private boolean prepared;
    private boolean playing;
    // Position in ms when the current run started, and the uptime at that moment.
    private int position;
    private long startedAt;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnCircleStartListener onCircleStartListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A new video: playback starts over from 0. */
    public void setAuthInfo(AliyunPlayAuth auth) {
        authInfo = auth;
        localSource = null;
        reset();
        prepareIfReady();
    }

    public void setLocalSource(AliyunLocalSource source) {
        localSource = source;
        authInfo = null;
        reset();
        prepareIfReady();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        prepareIfReady();
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener listener) {
        onCircleStartListener = listener;
    }

    /** Position in ms. */
    public int getCurrentPosition() {
        return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
    }

    public void seekTo(int ms) {
        position = ms;
        startedAt = SystemClock.uptimeMillis();
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    /** Full turns the screen to landscape and Small back to portrait. */
    public void changeScreenMode(AliyunScreenMode mode) {
        screenMode = mode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Pauses, keeping the position. */
    public void onStop() {
        position = getCurrentPosition();
        playing = false;
    }

    /** Carries on from the kept position if a prepared video was auto-playing. */
    public void onResume() {
        if (prepared && autoPlay && !playing) {
            start();
        }
    }

    /** Releases the video. */
    public void onDestroy() {
        authInfo = null;
        localSource = null;
        reset();
    }

    private void prepareIfReady() {
        boolean hasSource = localSource != null ? localSource.getSource() != null
                : authInfo != null && authInfo.getVid() != null;
        if (prepared || !autoPlay || !hasSource) {
            return;
        }
        prepared = true;
        start();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    private void start() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
    }

    private void reset() {
        prepared = false;
        playing = false;
        position = 0;
    }
}
