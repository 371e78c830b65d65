/*
 * The static openers check login, save both goods ids to shared preferences and start the screen.
 * createPresenter builds the presenter and the report helper, and initViews hands both to the
 * player. requestData asks the presenter for the course detail, which comes back through showLive.
 * showLive then either plays a URL or shows a status line through showMessage. The player stays
 * disabled until showLive decides to play. Back, stop and destroy keep the player's mode, pause
 * and release in step with the activity.
 */
package com.melrolor.upward.module.courseLivePlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.LiveCourseDetailBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.utils.CryptoUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;
import com.melrolor.upward.widget.txPlayer.VideoPlayerHelper;

/**
 * 直播课: opens a live course (its course and album goods ids), asks for its detail and, when the user may watch,
 * plays its stream (live: the decrypted FLV pull URL; replay: the decrypted replay URL) in a SuperPlayerView. A live
 * not started or over shows its status; a course not owned shows its lock text and plays nothing. Listening time is
 * sent as learning records; the first start marks the course as played.
 */
public class LivePlayActivity extends BaseActivity implements SuperPlayerView.PlayerViewCallback {
    private SuperPlayerView spvLive;
    private TextView tvTitle;
    private TextView tvTeacher;
    private TextView tvStatus;
    private View llInfo;
    /**
     * Set in createPresenter and given to the player in initViews; it also loads the course
     * detail.
     */
    private LivePlayPresenter presenter;
    private VideoPlayerHelper reportHelper;
    /**
     * Null until showLive runs, so a playback start before that reports no play mark.
     */
    private LiveCourseDetailBean.DataBean detail;
    private String courseGoodsId;
    private String albumGoodsId;

    public static void open(Context context, String courseGoodsId, String albumGoodsId, String source) {
        // A logged-out user is sent to LoginActivity with loginSource "otherLogin", and this
        // screen is not started.
        if (!UserUtils.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("loginSource", "otherLogin");
            LoginActivity.open(context, bundle);
            return;
        }
        context.startActivity(intent(context, courseGoodsId, albumGoodsId, source));
    }

    public static void openForResult(Activity activity, String courseGoodsId, String albumGoodsId, int requestCode) {
        if (!UserUtils.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("loginSource", "otherLogin");
            LoginActivity.open(activity, bundle);
            return;
        }
        // Result callers always get the source "album".
        activity.startActivityForResult(intent(activity, courseGoodsId, albumGoodsId, "album"), requestCode);
    }

    private static Intent intent(Context context, String courseGoodsId, String albumGoodsId, String source) {
        // Both goods ids are written to shared preferences when the intent is built, before the
        // activity starts. This only happens on the logged-in path, because both openers return
        // earlier otherwise.
        SpUtils.put("key_player_album_goods_id", albumGoodsId);
        SpUtils.put("key_player_course_goods_id", courseGoodsId);
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("courseGoodsId", courseGoodsId);
        intent.putExtra("albumGoodsId", albumGoodsId);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_play;
    }

    @Override
    protected LivePlayPresenter createPresenter() {
        // The report helper is created here as well because initViews passes both objects to the
        // player; onDestroy detaches it.
        presenter = new LivePlayPresenter(this);
        reportHelper = new VideoPlayerHelper(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        courseGoodsId = getIntent().getStringExtra("courseGoodsId");
        albumGoodsId = getIntent().getStringExtra("albumGoodsId");
        spvLive = findViewById(R.id.spv_live);
        tvTitle = findViewById(R.id.tv_live_title);
        tvTeacher = findViewById(R.id.tv_live_teacher);
        tvStatus = findViewById(R.id.tv_live_status);
        llInfo = findViewById(R.id.ll_live_info);
        findViewById(R.id.tv_live_back).setOnClickListener(v -> onBackPressed());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        spvLive.setPlayerViewCallback(this);
        spvLive.setLivePlayPresenter(presenter);
        spvLive.setVideoReportPresenter(reportHelper);
        spvLive.setOnVideoStartPlayListener(() -> {
            if (detail != null) presenter.reportPlayMark(detail.getAlbumId(), detail.getCourseId());
        });
        // Playback stays off until showLive finds that the course may be watched.
        spvLive.setPlayEnable(false);
    }

    @Override
    protected void requestData() {
        tvStatus.setText("加载中…");
        presenter.loadCourseDetail(albumGoodsId, courseGoodsId);
    }

    void showLive(LiveCourseDetailBean.DataBean data) {
        detail = data;
        LiveCourseDetailBean.DataBean.LiveBean live = data.getLive();
        // The title falls back to the goods name when the live block is missing or its course name
        // is empty. Only the first teacher is shown, and the teacher text is left untouched when
        // there is no teacher list.
        tvTitle.setText(live != null && !TextUtils.isEmpty(live.getCourseName()) ? live.getCourseName() : data.getGoodsName());
        if (live != null && live.getMainTeacher() != null && !live.getMainTeacher().isEmpty()) {
            tvTeacher.setText(live.getMainTeacher().get(0).getTeacherName());
        }
        if (live != null) spvLive.setCover(live.getDetailImageUrl());

        // The player gets the album and course ids before the access check, so they are set even
        // when nothing plays.
        MediaConfigBean config = new MediaConfigBean();
        config.setAlbumId(data.getAlbumId());
        config.setCourseId(data.getCourseId());
        config.setAlbumGoodsId(data.getAlbumGoodsId());
        config.setCourseGoodsId(data.getCourseGoodsId());
        spvLive.setMediaConfigBean(config);

        // Only the exact string "1" allows watching. Null or any other value stops playback
        // started earlier, disables the player and shows the lock text, or the default buy prompt
        // when there is none.
        if (!"1".equals(data.getCanListen())) {
            spvLive.stopPlay();
            spvLive.setPlayEnable(false);
            showMessage(data.getUserPopInfo() != null && !TextUtils.isEmpty(data.getUserPopInfo().getLockText())
                    ? data.getUserPopInfo().getLockText() : "购买后即可观看");
            return;
        }
        // For example, "processing" with pull URLs plays the decrypted FLV URL. "processing"
        // without them, a missing live block (status "") or any unknown status all fall through to
        // the last branch, which says the live has ended.
        String status = live == null ? "" : live.getStatus();
        try {
            if ("processing".equals(status) && data.getPullUrls() != null) {
                play(CryptoUtils.decryptUrl(data.getPullUrls().getFlv(), AppConfig.signSecret));
            } else if ("replay".equals(status) && data.getReplayUrl() != null) {
                play(CryptoUtils.decryptUrl(data.getReplayUrl().getVideoUrl(), AppConfig.signSecret));
            } else if ("waiting".equals(status)) {
                showMessage("直播未开始");
            } else {
                showMessage("直播已结束");
            }
        } catch (IllegalArgumentException e) {
            showMessage("播放地址无效");
        }
    }

    private void play(String url) {
        tvStatus.setVisibility(View.GONE);
        spvLive.setPlayEnable(true);
        spvLive.resetFlags();
        spvLive.playUrl(url);
    }

    void showMessage(String message) {
        tvStatus.setVisibility(View.VISIBLE);
        // A null or empty message shows the network_not_wrong text instead of a blank status line.
        tvStatus.setText(TextUtils.isEmpty(message) ? getString(R.string.network_not_wrong) : message);
    }

    @Override
    public void onBackPressed() {
        // In play mode 2, a back press only switches the player to mode 1 and keeps the screen
        // open.
        if (spvLive.getPlayMode() == 2) {
            spvLive.getControllerCallback().onSwitchPlayMode(1);
            return;
        }
        // RESULT_OK is set on each real exit, which is what openForResult callers receive.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses a playing stream only when the activity is stopped without finishing; a finishing
        // screen is left to onDestroy's release.
        if (!isFinishing() && spvLive.isPlayingNow()) {
            spvLive.getControllerCallback().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and the helper detached before super.onDestroy runs.
        spvLive.release();
        reportHelper.detachView();
        super.onDestroy();
    }

    @Override
    public void onStartFullScreenPlay() {
        llInfo.setVisibility(View.GONE);
        findViewById(R.id.tv_live_back).setVisibility(View.GONE);
    }

    @Override
    public void onStopFullScreenPlay() {
        llInfo.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_live_back).setVisibility(View.VISIBLE);
        setStatusBar();
    }

    @Override
    public void onClickSmallReturnBtn() {
        // Gives openForResult callers the same result as the back press.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPlayNext() {
        // A live has no next course to go on to.
    }

    @Override
    public void onSubtitleModeChange() {
        // Lives carry no subtitles.
    }

    @Override
    public void OnShareClick() {
    }
}
