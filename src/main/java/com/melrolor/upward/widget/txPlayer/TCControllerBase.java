package com.melrolor.upward.widget.txPlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.SubtitleBean;
import com.tencent.liteav.demo.play.controller.IControllerCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the window and full-screen controllers of SuperPlayerView share: the bars over the video (back, title,
 * play/pause, time and seek bar, subtitles, collect, next), the cover, loading and error views, and the forwarding of
 * the user's taps to the player's IControllerCallback. The bars hide 4 s after the last touch while playing; a tap
 * on the video shows or hides them.
 * Play states: 1 playing, 2 paused, 3 loading, 4 ended, 5 error. Play types: 1 VOD, 2 live, 3 live time shift.
 * Subtitle modes: 0 off, 1 Chinese, 2 English, 3 bilingual.
 */
abstract class TCControllerBase extends RelativeLayout {
    private static final long AUTO_HIDE_MS = 4000;

    protected IControllerCallback callback;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoHide = this::hide;

    protected View topBar;
    protected View bottomBar;
    protected TextView tvBack;
    protected TextView tvTitle;
    protected TextView tvCollect;
    protected TextView tvBadge;
    protected TextView tvPlay;
    protected TextView tvCurrent;
    protected TextView tvDuration;
    protected SeekBar seekBar;
    protected TextView tvBackToLive;
    protected TextView tvSubtitleMode;
    protected TextView tvNext;
    protected ImageView ivBackground;
    protected TextView tvCenterPlay;
    protected ProgressBar pbLoading;
    protected TextView tvError;
    protected TextView tvCountDown;
    protected TextView tvSubtitle;

    protected int playState = 2;
    protected int playType = 1;
    protected boolean locked;
    protected boolean controllerEnabled = true;
    protected boolean canBackgroundPlay;
    protected boolean downloadMode;
    protected boolean popMode;
    protected boolean nextMode;
    protected boolean hasSeeked;
    protected boolean collected;
    protected boolean hasSubtitle;
    protected int subtitleMode;
    protected float speed = 1f;
    private boolean dragging;
    private final Map<String, List<SubtitleBean>> subtitles = new HashMap<>();
    private VideoPageElementListener pageElementListener;

    TCControllerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId(), this, true);
        topBar = findViewById(R.id.superplayer_ll_top);
        bottomBar = findViewById(R.id.superplayer_ll_bottom);
        tvBack = findViewById(R.id.superplayer_tv_back);
        tvTitle = findViewById(R.id.superplayer_tv_title);
        tvCollect = findViewById(R.id.superplayer_tv_collect);
        tvBadge = findViewById(R.id.superplayer_tv_badge);
        tvPlay = findViewById(R.id.superplayer_tv_play);
        tvCurrent = findViewById(R.id.superplayer_tv_current);
        tvDuration = findViewById(R.id.superplayer_tv_duration);
        seekBar = findViewById(R.id.superplayer_seekbar);
        tvBackToLive = findViewById(R.id.superplayer_tv_back_to_live);
        tvSubtitleMode = findViewById(R.id.superplayer_tv_subtitle_mode);
        tvNext = findViewById(R.id.superplayer_tv_next);
        ivBackground = findViewById(R.id.superplayer_iv_background);
        tvCenterPlay = findViewById(R.id.superplayer_tv_center_play);
        pbLoading = findViewById(R.id.superplayer_pb_loading);
        tvError = findViewById(R.id.superplayer_tv_error);
        tvCountDown = findViewById(R.id.superplayer_tv_countdown);
        tvSubtitle = findViewById(R.id.superplayer_tv_subtitle);

        setOnClickListener(v -> toggleBars());
        tvBack.setOnClickListener(v -> {
            if (callback != null) callback.onBackPressed(playMode());
        });
        tvPlay.setOnClickListener(v -> togglePlay());
        tvCenterPlay.setOnClickListener(v -> {
            if (controllerEnabled && !locked && callback != null) callback.onResume();
        });
        tvError.setOnClickListener(v -> {
            if (controllerEnabled && callback != null) callback.onResume();
        });
        tvBackToLive.setOnClickListener(v -> {
            if (callback != null) callback.onResumeLive();
        });
        tvSubtitleMode.setOnClickListener(v -> {
            if (callback != null) callback.onSubtitleModeChange();
        });
        tvNext.setOnClickListener(v -> {
            if (controllerEnabled && callback != null) callback.onPlayNext();
        });
        tvCollect.setOnClickListener(v -> {
            if (pageElementListener != null) pageElementListener.onCollectClick(!collected);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) tvCurrent.setText(formatSeconds(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                handler.removeCallbacks(autoHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                // The saved position is restored first; a seek before that would be overwritten by it.
                if (controllerEnabled && !locked && hasSeeked && callback != null) {
                    callback.onSeekTo(bar.getProgress());
                }
                scheduleAutoHide();
            }
        });
        refreshBadge();
        refreshSubtitleButton();
    }

    /** The controller's layout (a merge into this view). */
    protected abstract int layoutId();

    /** The play mode this controller stands for: 1 window, 2 full screen. */
    protected abstract int playMode();

    public void setCallback(IControllerCallback callback) {
        this.callback = callback;
    }

    /** Hides the bars; the video, cover and state views stay. */
    public void hide() {
        handler.removeCallbacks(autoHide);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    public void show() {
        if (locked) return;
        topBar.setVisibility(popMode ? View.GONE : View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        scheduleAutoHide();
    }

    private void toggleBars() {
        if (bottomBar.getVisibility() == View.VISIBLE) hide();
        else show();
    }

    private void scheduleAutoHide() {
        handler.removeCallbacks(autoHide);
        if (playState == 1 && !dragging) handler.postDelayed(autoHide, AUTO_HIDE_MS);
    }

    private void togglePlay() {
        if (!controllerEnabled || locked || callback == null) return;
        if (playState == 1 || playState == 3) callback.onPause();
        else callback.onResume();
        scheduleAutoHide();
    }

    /** Locked until the video shows its first progress: the bars stay hidden and taps do nothing. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) hide();
    }

    /** A course that can't be played (locked, not started) keeps its bars but not its play and seek controls. */
    public void setControllerEnabled(boolean enabled) {
        controllerEnabled = enabled;
        tvPlay.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        tvCenterPlay.setVisibility(enabled && (playState == 2 || playState == 4) ? View.VISIBLE : View.GONE);
    }

    public void setCanBackGroundPlay(boolean enabled) {
        canBackgroundPlay = enabled;
        refreshBadge();
    }

    /** A downloaded course plays offline: marked 本地, without collect. */
    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
        tvCollect.setVisibility(downloadMode ? View.GONE : View.VISIBLE);
        refreshBadge();
    }

    /** In a popup player there is no top bar (no back, title or collect). */
    public void setPopMode(boolean popMode) {
        this.popMode = popMode;
        if (popMode) topBar.setVisibility(View.GONE);
    }

    private void refreshBadge() {
        String text = downloadMode ? "本地" : "";
        if (canBackgroundPlay) text = text.isEmpty() ? "后台播放" : text + " · 后台播放";
        tvBadge.setText(text);
        tvBadge.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            ivBackground.setImageDrawable(null);
            return;
        }
        Glide.with(this).load(url).into(ivBackground);
    }

    public void showBackground() {
        ivBackground.setVisibility(View.VISIBLE);
    }

    public void hideBackground() {
        ivBackground.setVisibility(View.GONE);
    }

    public void setOnVideoPageElementClickListener(VideoPageElementListener listener) {
        this.pageElementListener = listener;
    }

    public void setCollect(boolean collect) {
        collected = collect;
        tvCollect.setText(collect ? "已收藏" : "收藏");
        tvCollect.setSelected(collect);
    }

    /**
     * In this mode SuperPlayerView counts down 3 s at the end and goes on to the next item; the controller offers
     * 下一节 too.
     */
    public void setTimeShiftMode(boolean nextMode) {
        this.nextMode = nextMode;
        tvNext.setVisibility(nextMode ? View.VISIBLE : View.GONE);
    }

    public void updateTitle(String title) {
        tvTitle.setText(title == null ? "" : title);
    }

    public void setHasSeeked(boolean hasSeeked) {
        this.hasSeeked = hasSeeked;
    }

    public void updatePlayState(int state) {
        playState = state;
        tvPlay.setText(state == 1 || state == 3 ? "暂停" : "播放");
        pbLoading.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        tvError.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
        tvCenterPlay.setVisibility(controllerEnabled && (state == 2 || state == 4) ? View.VISIBLE : View.GONE);
        tvCenterPlay.setText(state == 4 ? "重播" : "播放");
        if (state == 1) scheduleAutoHide();
        else handler.removeCallbacks(autoHide);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Back to the state before anything played. */
    public void resetPlayerState() {
        updatePlayState(2);
        seekBar.setProgress(0);
        seekBar.setMax(0);
        tvCurrent.setText(formatSeconds(0));
        tvDuration.setText(formatSeconds(0));
        tvSubtitle.setText("");
        tvSubtitle.setVisibility(View.GONE);
        hideCountDown();
    }

    /** Seconds left before the next item plays. */
    public void updateCountDown(long millisUntilFinished) {
        tvCountDown.setVisibility(View.VISIBLE);
        tvCountDown.setText(String.format(Locale.CHINA, "%d 秒后播放下一节", (millisUntilFinished + 999) / 1000));
    }

    public void hideCountDown() {
        tvCountDown.setVisibility(View.GONE);
    }

    /** The play type sets the time line: a live has no length (no seek bar), a time shift can go back to live. */
    public void updatePlayType(int type) {
        playType = type;
        seekBar.setVisibility(type == 2 ? View.INVISIBLE : View.VISIBLE);
        tvBackToLive.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        if (type == 2) tvDuration.setText("直播");
    }

    /** Current position and length, in seconds. */
    public void updateVideoProgress(long current, long duration) {
        if (dragging) return;
        if (playType != 2) {
            seekBar.setMax((int) Math.max(duration, 0));
            seekBar.setProgress((int) Math.max(current, 0));
            tvDuration.setText(formatSeconds(duration));
        }
        tvCurrent.setText(formatSeconds(current));
    }

    /** The position in milliseconds: picks the subtitle line to show. */
    public void updateProgressMs(int progressMs) {
        String line = subtitleAt(progressMs);
        tvSubtitle.setText(line);
        tvSubtitle.setVisibility(TextUtils.isEmpty(line) ? View.GONE : View.VISIBLE);
    }

    public void setHasSubtitle(boolean hasSubtitle) {
        this.hasSubtitle = hasSubtitle;
        refreshSubtitleButton();
    }

    public void setSubtitleMode(int mode) {
        subtitleMode = mode;
        refreshSubtitleButton();
    }

    /** One language's lines: "chinese", "english" or "center" (both languages in one line set). */
    public void setSubtitles(List<SubtitleBean> lines, String language) {
        if (language == null) return;
        subtitles.put(language, lines);
    }

    private void refreshSubtitleButton() {
        tvSubtitleMode.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
        String[] names = {"字幕关", "中文", "英文", "双语"};
        tvSubtitleMode.setText(subtitleMode >= 0 && subtitleMode < names.length ? names[subtitleMode] : names[0]);
    }

    private String subtitleAt(long ms) {
        if (!hasSubtitle) return "";
        switch (subtitleMode) {
            case 1:
                return lineAt(subtitles.get("chinese"), ms);
            case 2:
                return lineAt(subtitles.get("english"), ms);
            case 3:
                String both = lineAt(subtitles.get("center"), ms);
                if (!both.isEmpty() || subtitles.containsKey("center")) return both;
                String cn = lineAt(subtitles.get("chinese"), ms);
                String en = lineAt(subtitles.get("english"), ms);
                return cn.isEmpty() ? en : en.isEmpty() ? cn : cn + "\n" + en;
            default:
                return "";
        }
    }

    private static String lineAt(List<SubtitleBean> lines, long ms) {
        if (lines == null) return "";
        for (SubtitleBean line : lines) {
            if (ms >= line.getStartTime() && ms < line.getEndTime()) {
                return line.getText() == null ? "" : line.getText();
            }
        }
        return "";
    }

    /** Stops the timers; called from any thread. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    static String formatSeconds(long seconds) {
        if (seconds < 0) seconds = 0;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
