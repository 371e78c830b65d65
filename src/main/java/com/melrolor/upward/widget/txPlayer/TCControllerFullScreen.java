/*
 * Adds the full-screen controls on top of TCControllerBase's shared bars and turns their taps into
 * IControllerCallback calls: leaving full screen (play mode 1), 10 s seeks, snapshot, and the next
 * speed or quality. The speed and quality buttons work out the next value from the speed and
 * quality fields, which change only through setSpeed and updateVideoQuality, so the labels follow
 * those calls rather than the taps. The catalog panel and the custom slot take views from the host
 * and detach them from any earlier parent first. updateVideoProgress extends the base update to
 * show a marked point's description.
 */
package com.melrolor.upward.widget.txPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.tencent.liteav.demo.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.play.bean.TCVideoQuality;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SuperPlayerView's controller in full screen: the shared bars, plus back to window mode, 10 s back and forward,
 * speed (0.75x to 2x, in turn), quality (in turn through the source's list), snapshot, the album's catalog in a side
 * panel, the description of a marked point while it plays, and a place for the host's own views.
 */
public class TCControllerFullScreen extends TCControllerBase {
    /**
     * Tapping steps through these in order, so after 2x comes 0.75x and then 1x again.
     */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f, 0.75f};

    private final TextView tvSpeed;
    private final TextView tvQuality;
    private final TextView tvCatalog;
    private final TextView tvMark;
    private final LinearLayout llCatalog;
    private final FrameLayout flCustom;
    private List<TCVideoQuality> qualities = new ArrayList<>();
    private TCVideoQuality quality;
    private TCPlayImageSpriteInfo imageSpriteInfo;
    private List<TCPlayKeyFrameDescInfo> keyFrames;
    private View catalogView;

    public TCControllerFullScreen(Context context) {
        this(context, null);
    }

    public TCControllerFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvSpeed = findViewById(R.id.superplayer_tv_speed);
        tvQuality = findViewById(R.id.superplayer_tv_quality);
        tvCatalog = findViewById(R.id.superplayer_tv_catalog);
        tvMark = findViewById(R.id.superplayer_tv_mark);
        llCatalog = findViewById(R.id.superplayer_ll_catalog);
        flCustom = findViewById(R.id.superplayer_fl_custom);
        findViewById(R.id.superplayer_tv_exit_fullscreen).setOnClickListener(v -> {
            if (callback != null) callback.onSwitchPlayMode(1);
        });
        findViewById(R.id.superplayer_tv_rewind).setOnClickListener(v -> {
            if (controllerEnabled && !locked && callback != null) callback.onSeekTo10(false);
        });
        findViewById(R.id.superplayer_tv_forward).setOnClickListener(v -> {
            if (controllerEnabled && !locked && callback != null) callback.onSeekTo10(true);
        });
        findViewById(R.id.superplayer_tv_snapshot).setOnClickListener(v -> {
            if (controllerEnabled && callback != null) callback.onSnapshot();
        });
        tvSpeed.setOnClickListener(v -> {
            if (!controllerEnabled || callback == null) return;
            // If the current speed matches no entry (for example 1.75), next stays 0 and the tap
            // asks for 1x. At 1.5 the match is index 2, so the tap asks for index 3, which is 2x.
            // The 0.01 tolerance absorbs float rounding.
            int next = 0;
            for (int i = 0; i < SPEEDS.length; i++) {
                if (Math.abs(SPEEDS[i] - speed) < 0.01f) next = (i + 1) % SPEEDS.length;
            }
            callback.onSpeedChange(SPEEDS[next]);
        });
        tvQuality.setOnClickListener(v -> {
            // With fewer than two qualities there is nothing to step through. If quality is null
            // or not in the list, indexOf gives -1 and next becomes 0, the first entry; the last
            // entry also wraps to 0.
            if (!controllerEnabled || callback == null || qualities.size() < 2) return;
            int next = (qualities.indexOf(quality) + 1) % qualities.size();
            callback.onQualityChange(qualities.get(next));
        });
        tvCatalog.setOnClickListener(v -> {
            // The panel opens only after setCatalogView has supplied a view, and the bars are
            // hidden so they don't cover it.
            if (catalogView == null) return;
            hide();
            llCatalog.setVisibility(View.VISIBLE);
        });
        // A tap on the panel itself, outside the list, closes it.
        llCatalog.setOnClickListener(v -> hideCatalogView());
        // Sets the speed label to 1x and hides the quality button, because the list starts empty.
        setSpeed(1f);
        setVideoQualityList(null);
    }

    @Override
    protected int layoutId() {
        return R.layout.superplayer_controller_fullscreen;
    }

    @Override
    protected int playMode() {
        return 2;
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        // Whole-number speeds lose the decimal: 2.0 shows as "2x" and 1.25 as "1.25x".
        tvSpeed.setText(String.format(Locale.US, "%sx", speed == (int) speed ? String.valueOf((int) speed) : String.valueOf(speed)));
    }

    /** Back to normal speed and the default look, with the catalog closed. */
    public void resetController() {
        setSpeed(1f);
        hideCatalogView();
        tvMark.setVisibility(View.GONE);
    }

    public void addCustomView(View view) {
        // A view can have only one parent, so addView would throw if the view were still attached
        // elsewhere.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        flCustom.addView(view);
    }

    /** Thumbnails of the time line, when the play-info service has them. */
    public void updateImageSpriteInfo(TCPlayImageSpriteInfo info) {
        imageSpriteInfo = info;
    }

    public TCPlayImageSpriteInfo getImageSpriteInfo() {
        return imageSpriteInfo;
    }

    /** Marked points of the video; a point's description shows while the 2 s after it play. */
    public void updateKeyFrameDescInfo(List<TCPlayKeyFrameDescInfo> marks) {
        keyFrames = marks;
        tvMark.setVisibility(View.GONE);
    }

    @Override
    public void updateVideoProgress(long current, long duration) {
        super.updateVideoProgress(current, duration);
        String mark = null;
        if (keyFrames != null) {
            for (TCPlayKeyFrameDescInfo frame : keyFrames) {
                // A point at time 30 shows from 30 up to, but not including, 32. When two windows
                // overlap, the later point in the list wins.
                if (current >= frame.time && current < frame.time + 2) mark = frame.content;
            }
        }
        tvMark.setText(mark == null ? "" : mark);
        tvMark.setVisibility(mark == null ? View.GONE : View.VISIBLE);
    }

    public void setVideoQualityList(List<TCVideoQuality> list) {
        // The list is copied, so later changes to the caller's list don't change what the quality
        // button steps through.
        qualities = list == null ? new ArrayList<>() : new ArrayList<>(list);
        tvQuality.setVisibility(qualities.size() > 1 ? View.VISIBLE : View.GONE);
    }

    public void updateVideoQuality(TCVideoQuality videoQuality) {
        // The list's own entry with the same index is preferred, so indexOf in the quality tap can
        // find it. A quality that isn't in the list is kept as given, and the next tap then goes
        // to the first entry. Null resets the label to 清晰度.
        quality = null;
        if (videoQuality != null) {
            for (TCVideoQuality q : qualities) {
                if (q.index == videoQuality.index) quality = q;
            }
            if (quality == null) quality = videoQuality;
        }
        tvQuality.setText(quality == null || quality.title == null ? "清晰度" : quality.title);
    }

    /** The album's course list, opened with 目录. */
    public void setCatalogView(RecyclerView view) {
        // The old catalog is removed even when view is null, and null also hides the 目录 button.
        llCatalog.removeAllViews();
        catalogView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            llCatalog.addView(view);
        }
        tvCatalog.setVisibility(view == null ? View.GONE : View.VISIBLE);
    }

    public void hideCatalogView() {
        llCatalog.setVisibility(View.GONE);
    }
}
