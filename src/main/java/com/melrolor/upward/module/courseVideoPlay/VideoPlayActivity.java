/*
 * Hosts playback of one course video from an album. The static open methods check login and start
 * the screen. initViews builds the player, tabs and note input. initData then asks the presenter
 * for the course detail and list, or for downloads reads the detail from the local database on a
 * worker thread. showCourseDetail is where a detail is applied: it shows the locked purchase panel
 * or plays a live stream, a replay or a local file, and loads subtitles. EventBus subscribers feed
 * in payment results, collect and lock changes, audio focus and background state through the
 * shared fields courseDetail, albumCourseData and the subtitle state.
 */
package com.melrolor.upward.module.courseVideoPlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerVideoId;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumCourseListBean;
import com.melrolor.upward.beans.CheckOverdueBean;
import com.melrolor.upward.beans.CreateCourseOrderBean;
import com.melrolor.upward.beans.EventCollect;
import com.melrolor.upward.beans.Leson.CampGuideInfoBean;
import com.melrolor.upward.beans.Leson.UserPopInfoBean;
import com.melrolor.upward.beans.LiveCourseDetailBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.SubtitleBean;
import com.melrolor.upward.beans.VideoModel;
import com.melrolor.upward.beans.WxEvent;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.contract.FragmentAdapter;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.AudioFocusManager;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.managers.download.FileEncryptor;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainMine.teacher.MyTeacherActivity;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.CryptoUtils;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.DrawableTextView;
import com.melrolor.upward.widget.InteractionPushView;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.dialog.CollectSuccessDialog;
import com.melrolor.upward.widget.dialog.OverdueDialog;
import com.melrolor.upward.widget.dialog.PopSelectPayChannel;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;
import com.melrolor.upward.widget.txPlayer.VideoPlayerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the pager's page-change callbacks to keep the tab strip in step, and the player
 * view's callbacks for full screen, subtitle changes, the return button, playing the next course
 * and sharing.
 */
public class VideoPlayActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SuperPlayerView.PlayerViewCallback {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.viewTop)
    View viewTop;
    @BindView(R.id.mFlPlayerRoot)
    FrameLayout mFlPlayerRoot;
    @BindView(R.id.spvPlayer)
    SuperPlayerView spvPlayer;
    @BindView(R.id.llBuy)
    LinearLayout llBuy;
    @BindView(R.id.tvInteraction)
    TextView tvInteraction;
    @BindView(R.id.rlStatus)
    RelativeLayout rlStatus;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tlTabs)
    TagLayout tlTabs;
    @BindView(R.id.cvpMain)
    CustomViewPager cvpMain;
    @BindView(R.id.ipvInputNote)
    InteractionPushView ipvInputNote;

    @BindView(R.id.ivLock)
    ImageView ivLock;
    @BindView(R.id.tvBuyMessage)
    TextView tvBuyMessage;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.ivGo)
    ImageView ivGo;
    @BindView(R.id.tvBuy)
    TextView tvBuy;

    // 字幕控制按钮（紧凑版）
    @BindView(R.id.dtvSubtitleCtrl)
    DrawableTextView dtvSubtitleCtrl;

    // ========== 字幕显示模式 ==========
    // 0: 字幕关闭  1: 中文字幕  2: 英文字幕  3: 双语字幕
    private int subtitleMode = 0;

    /**
     * Id of the course on screen; set from the intent in initViews and replaced by switchCourse,
     * and compared with collect events so that only this course's changes are applied.
     */
    private String courseGoodsId;

    /**
     * Album id from the intent; showCourseDetail overwrites it with the album id of each detail it
     * receives, so later requests use the value from the detail.
     */
    private String albumGoodsId;


    //================逻辑相关=========================
    private CourseVideoPlayPresenter presenter;
    /**
     * The album's course list from setCourseListData; onPlayNext, switchCourse and the hasNext
     * check in playVideoModel read its selected position, and switchCourse and onPlayNext need it
     * to be non-null.
     */
    private AlbumCourseListBean.DataBean albumCourseData;
    /**
     * Entry source; only the exact value "download" changes behaviour, switching the screen to
     * local playback.
     */
    private String source;
    /**
     * True when the course plays from local downloads: the detail comes from the database, the
     * no-network dialog is suppressed, the bottom tabs stay hidden offline and purchase taps only
     * show a toast.
     */
    private boolean isDownloadMode;
    private DownloadCourseBeanDao downloadCourseDao;
    /**
     * First downloaded record of the current course; its lock flag decides canListen and its
     * encrypt flag decides whether the file is decrypted before playing.
     */
    private DownloadCourseBean currentDownloadBean;
    /**
     * All downloaded records of the current course; a replay plays from the local file only when
     * exactly one record exists.
     */
    private List<DownloadCourseBean> downloadedBeans;
    /**
     * Whether playback may go on in the background; read from preferences in initViews, updated by
     * handleVideoEvent and checked in onStop.
     */
    private boolean canBackgroundPlay;

    @BindView(R.id.tvFloatTitle)
    TextView tvFloatTitle;
    @BindView(R.id.dtvAction)
    DrawableTextView dtvAction;
    @BindView(R.id.llOpenVipFloat)
    LinearLayout mLlOpenVipFloat;

    /**
     * Needs a logged-in user; otherwise login opens instead and this screen is not started. The
     * ids are also saved to preferences, where playVideoModel reads them back for its play
     * analytics event.
     */
    public static void open(Context context, String courseGoodsId, String albumGoodsId, String source) {
        if (!UserUtils.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("loginSource", "otherLogin");
            LoginActivity.open(context, bundle);
            return;
        }
        SpUtils.put("key_player_album_goods_id", albumGoodsId);
        SpUtils.put("key_player_course_goods_id", courseGoodsId);
        Intent i = new Intent(context, VideoPlayActivity.class);
        i.putExtra("courseGoodsId", courseGoodsId);
        i.putExtra("albumGoodsId", albumGoodsId);
        i.putExtra("source", source);
        context.startActivity(i);
    }

    /**
     * Same as the four-argument open, plus a share analytics event sent after the activity is
     * started; no event is sent when the user is sent to login.
     */
    public static void open(Context context, String courseGoodsId, String albumGoodsId, String albumTitle, String courseTitle, String source) {
        if (!UserUtils.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("loginSource", "otherLogin");
            LoginActivity.open(context, bundle);
            return;
        }
        SpUtils.put("key_player_album_goods_id", albumGoodsId);
        SpUtils.put("key_player_course_goods_id", courseGoodsId);
        Intent i = new Intent(context, VideoPlayActivity.class);
        i.putExtra("courseGoodsId", courseGoodsId);
        i.putExtra("albumGoodsId", albumGoodsId);
        i.putExtra("source", source);
        context.startActivity(i);

        AnalyticsTracker.onCourseDetailShared(albumGoodsId, courseGoodsId, albumTitle, courseTitle, source);
    }

    /**
     * Starts the screen for a result and marks it as opened from the album, which stops
     * showCourseDetail from pushing the album id into the detail fragment. No source is passed, so
     * this entry never runs in download mode.
     */
    public static void openForResult(Activity activity, String courseGoodsId, String albumGoodsId, int requestCode) {
        if (!UserUtils.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("loginSource", "otherLogin");
            LoginActivity.open(activity, bundle);
            return;
        }
        SpUtils.put("key_player_album_goods_id", albumGoodsId);
        SpUtils.put("key_player_course_goods_id", courseGoodsId);
        Intent i = new Intent(activity, VideoPlayActivity.class);
        i.putExtra("courseGoodsId", courseGoodsId);
        i.putExtra("albumGoodsId", albumGoodsId);
        i.putExtra("isFromAlbum", true);
        activity.startActivityForResult(i, requestCode);

    }

    /**
     * The screen has no base title bar (title bar id 0) and draws its own back arrow, while still
     * fitting system windows.
     */
    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected boolean shouldFitSystemWindows() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected int getTitleBarId() {
        return 0;
    }

    /**
     * The report helper is created here with the presenter, so it exists before applyMediaConfig
     * hands it to the player.
     */
    @Override
    protected BasePresenter createPresenter() {
        presenter = new CourseVideoPlayPresenter(this);
        videoReportHelper = new VideoPlayerHelper(null);
        return presenter;
    }

    /**
     * Uses albumGoodsId, courseGoodsId and isDownloadMode, so initViews must have read them from
     * the intent first. In download mode the detail comes from the database; otherwise the server
     * detail and the album's overdue check are requested. The course list is requested in both
     * modes with page 1 and size 10000, so the whole album fits one page.
     */
    @Override
    protected void initData() {
        try {
            downloadCourseDao = UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao();
            // 初始化全局默认配置
            initGlobalConfig();

            if (isDownloadMode) {
                loadDownloadCourse(albumGoodsId, courseGoodsId);
                spvPlayer.setDownloadMode(true);
            } else {
                getLiveDetail();
                presenter.checkOverdue(albumGoodsId);//查询专辑数据
            }

            presenter.loadLiveList(albumGoodsId, 1, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Builds the screen in this order: player size, background play setting, intent extras, the
     * four tabs with their pages, then the input and player listeners. An exception is reported to
     * the crash service and leaves the steps after it undone.
     */
    @Override
    protected void initViews() {
        try {
            updatePlayerLayout();

            // Background play is off when the preference was never written.
            canBackgroundPlay = (boolean) SpUtils.get("key_can_background_play", false);
            spvPlayer.setCanBackgroundPlay(canBackgroundPlay);

            courseGoodsId = getIntent().getStringExtra("courseGoodsId");
            albumGoodsId = getIntent().getStringExtra("albumGoodsId");
            source = getIntent().getStringExtra("source");
            // Only the exact source "download" enables download mode; a null source, as from
            // openForResult, leaves it off.
            isDownloadMode = "download".equals(source);

            isFromAlbum = getIntent().getBooleanExtra(
                    "isFromAlbum",
                    false
            );

            // Keeps the display awake while this window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            viewTop.setBackgroundColor(0xff000000);

            //设置Viewpager
            cvpMain.setCanSwipe(false);

            spvPlayer.setPlayerViewCallback(this);

            // The catalog list shown inside the player in full screen; createCatalogView also
            // keeps its adapter and layout manager in fields for setCourseListData.
            spvPlayer.setCatalogView(createCatalogView());

            ArrayList<String> tags = new ArrayList<>();
            tags.add("详情");
            tags.add("目录");
            tags.add("互动");
            tags.add("我的发布");
            // Tab order must match the fragment order below (detail, catalog, interaction, my
            // posts), since onTabSelected and onPageSelected map indexes one to one.
            tlTabs.setTags(tags);

            // Keeps all four pages alive, so switching tabs does not recreate fragments.
            cvpMain.setOffscreenPageLimit(4);
            tlTabs.setOnSelectChangeListener((tv, index, selected) -> onTabSelected(tv, index, selected));
            //viewpager
            List<Fragment> fragments = new ArrayList<>();
            courseDetailFragment = CourseDetailFragment.newInstance(albumGoodsId, courseGoodsId, isDownloadMode);
            fragments.add(courseDetailFragment);

            // The catalog starts without data; setCourseListData fills it when the course list
            // arrives.
            catalogFragment = CatalogFragment.Factory.newInstance(null);
            fragments.add(catalogFragment);
            interactionFragment = new InteractionFragment();

            // The same bundle with the download flag is given to both interaction pages.
            Bundle bundle = new Bundle();
            bundle.putBoolean("download", isDownloadMode);
            interactionFragment.setArguments(bundle);

            fragments.add(interactionFragment);

            Fragment myInteractionFragment = new MyInteractionFragment();
            myInteractionFragment.setArguments(bundle);

            fragments.add(myInteractionFragment);

            // Swiping stays off until the adapter and the page listener are in place.
            cvpMain.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
            cvpMain.setCanSwipe(true);
            cvpMain.addOnPageChangeListener(VideoPlayActivity.this);

            // 设置输入框监听
            ipvInputNote.setInputListener(new InteractionPushView.InputListener() {
                @Override
                public void onInputModeChanged(boolean isInputMode) {
                    // Remembers whether the video was playing when input began, so leaving input
                    // resumes only a video that the input paused.
                    if (isInputMode) {
                        // 进入输入模式：暂停视频
                        wasPlayingBeforeInput = spvPlayer.isPlayingNow();
                        if (spvPlayer.isPlayingNow()) {
                            spvPlayer.getControllerCallback().onPause();
                        }
                    } else {
                        // 退出输入模式：继续播放
                        if (wasPlayingBeforeInput) {
                            spvPlayer.resumePlay();
                        }
                    }
                }

                @Override
                public void onInputTextChanged(String text) {
                }
            });

            // Each playback start may mark a pending resume and reports a play mark; see
            // onVideoStartPlay.
            spvPlayer.setOnVideoStartPlayListener(this::onVideoStartPlay);
            spvPlayer.setOnVideoPageElementClickListener(tempHashMap -> onPageElementCollectClick(tempHashMap));

            spvPlayer.setOnVideoLandScapeFullScreenPlayListener(new SuperPlayerView.FullScreenListener() {
                @Override
                public void onFullScreenChange(boolean isFullScreen) {
                    LogUtils.d(">>>>>>>>onLandScapeVideoFullScreenPlay>>isFullScreen:" + isFullScreen);
                    // Full screen makes the player fill its parent (-1 is match parent); leaving
                    // it restores the 211dp height, 311dp while PlayerState.isDownloading is set,
                    // to both the player and the status overlay, as in the portrait branch of
                    // updatePlayerLayout.
                    if (isFullScreen) {
                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(-1, -1);
                        spvPlayer.setLayoutParams(params);

                    } else {
                        int h = ScreenUtils.dp2px(211);
                        if (PlayerState.isDownloading) {
                            h = ScreenUtils.dp2px(311);
                        }
                        spvPlayer.setLayoutParams(
                                new FrameLayout.LayoutParams(-1, h)
                        );

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, h);
                        rlStatus.setLayoutParams(params);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 根据当前方向更新播放器布局
     */
    private void updatePlayerLayout() {
        int orientation = getResources().getConfiguration().orientation;

        // Portrait uses a fixed height, 311dp instead of 211dp while PlayerState.isDownloading is
        // set; landscape makes both views match the parent. The status overlay always gets the
        // player's size so that it covers the player exactly.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式
            int h = ScreenUtils.dp2px(211);

            if (PlayerState.isDownloading) {
                h = ScreenUtils.dp2px(311);
            }
            spvPlayer.setLayoutParams(
                    new FrameLayout.LayoutParams(-1, h)
            );
            rlStatus.setLayoutParams(new FrameLayout.LayoutParams(-1, h));
        } else {
            // 横屏模式
            spvPlayer.setLayoutParams(
                    new FrameLayout.LayoutParams(-1, -1)
            );

            rlStatus.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        }
    }


    /**
     * Guide banner data from the last detail; onViewClicked reads its type and link when the
     * banner is tapped.
     */
    private CampGuideInfoBean campGuideInfo;
    private CatalogFragment catalogFragment;
    private InteractionFragment interactionFragment;

    /**
     * Checks the network before asking the presenter to change the collect state; offline it only
     * shows the retry toast.
     */
    public void collectClick(boolean isCollect) {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils2.show(this, getString(R.string.net_error_and_retry));
            return;
        }
        presenter.collectCourse(isCollect);
    }

    private CourseDetailFragment courseDetailFragment;

    /**
     * Passed to the player by applyMediaConfig for each course and detached in onDestroy.
     */
    private VideoPlayerHelper videoReportHelper;
    /**
     * Detail of the course on screen; null until showCourseDetail first runs.
     */
    private LiveCourseDetailBean.DataBean courseDetail;


    /**
     * Returns the current detail, or null before any detail has been applied.
     */
    public LiveCourseDetailBean.DataBean getData() {
        return courseDetail;
    }

    /**
     * Keeps the stored copy of a downloaded course in step with a collect change, so the offline
     * detail shows the same state. Runs on a pooled thread because it queries and writes the
     * database. Only the first completed download matching user, album and course is changed: its
     * JSON is decrypted, isCollect set to "1" or "0", encrypted again and written back over the
     * same record. Nothing happens when no completed download exists.
     */
    private void updateCollectStatus(boolean isCollect) {
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadCourseBeanDao downloadCourseDao = UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao();
                    List<DownloadCourseBean> downloadCourseBeans = downloadCourseDao.queryBuilder()
                            .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                            .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(courseDetail.getAlbumGoodsId()))
                            .where(DownloadCourseBeanDao.Properties.CourseGoodsId.eq(courseDetail.getCourseGoodsId()))
                            .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                            .build().list();
                    if (!downloadCourseBeans.isEmpty()) {
                        DownloadCourseBean downloadCourseBean = downloadCourseBeans.get(0);
                        String json = CryptoUtils.decrypt(downloadCourseBean.getJson());
                        LiveCourseDetailBean liveCourseDetailBean = new Gson().fromJson(json, LiveCourseDetailBean.class);
                        liveCourseDetailBean.getData().setIsCollect(isCollect ? "1" : "0");
                        downloadCourseBean.setJson(CryptoUtils.encrypt(new Gson().toJson(liveCourseDetailBean)));
                        downloadCourseDao.insertOrReplace(downloadCourseBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        });

    }

    /**
     * Whether the current course is unlocked, true only when the detail's canListen is exactly
     * "1".
     */
    private boolean canListen;
    /**
     * True between onResume and onPause; handleCollect and onVideoStartPlay check it.
     */
    private boolean isResumed;
    /**
     * Set when the video was playing as the screen stopped, or started while the screen was not
     * resumed; onResume then resets the play mode and resumes the player once.
     */
    private boolean pendingResume;

    /**
     * Applies one course detail to the whole screen; it runs again whenever the course or its lock
     * state changes. It first resets the player mode and media config. It then loads both
     * interaction lists, which differ only in the last flag, and gives the note input the course
     * ids. Last it takes the unlocked path, which plays by live status, or the locked path, which
     * stops playback and shows the purchase panel.
     */
    public void showCourseDetail(LiveCourseDetailBean.DataBean courseDetail) {
        try {
            this.courseDetail = courseDetail;

            // 重置播放器模式，防止卡在 MODE_FLOAT
            spvPlayer.resetPlayMode();

            applyMediaConfig();
            albumGoodsId = courseDetail.getAlbumGoodsId();
            if (!isFromAlbum) {
                courseDetailFragment.setAlbumGoodsId(albumGoodsId);
            }

            presenter.loadInteractionData(courseDetail.getAlbumId(), courseDetail.getCourseId(), 1, 10, false);
            presenter.loadInteractionData(courseDetail.getAlbumId(), courseDetail.getCourseId(), 1, 10, true);

            ipvInputNote.setParams(courseDetail.getAlbumId(), courseDetail.getCourseId(), courseDetail.getAlbumGoodsId(), courseDetail.getCourseGoodsId(), courseDetail.getGoodsName());

            // Switches to the dark player look and hides the status overlay; the branches below
            // show it again where needed.
            ivBack.setImageResource(R.drawable.icon_arrow_down_white);
            mFlPlayerRoot.setBackgroundColor(getResources().getColor(R.color.black));
            rlStatus.setBackgroundColor(getResources().getColor(R.color.black_2));
            rlStatus.setVisibility(View.GONE);

            // region vip引导条
            campGuideInfo = courseDetail.getCampGuideInfo();
            // The guide banner shows only when its description is non-empty; otherwise it stays
            // hidden for this course.
            if (campGuideInfo != null && !TextUtils.isEmpty(campGuideInfo.getDesc())) {
                mLlOpenVipFloat.setVisibility(View.VISIBLE);
                tvFloatTitle.setText(campGuideInfo.getDesc());
                dtvAction.setText(campGuideInfo.getOperate());
            } else {
                mLlOpenVipFloat.setVisibility(View.GONE);
            }
            // endregion

            canListen = "1".equals(courseDetail.getCanListen());

            // Unlocked: the cover and the live status decide what plays. An empty status, or one
            // not listed in the switch, leaves the player as it was.
            if (canListen) {

                LiveCourseDetailBean.DataBean.LiveBean live = courseDetail.getLive();

                spvPlayer.setCover(live.getDetailImageUrl());
                llBuy.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(live.getStatus())) {
                    switch (live.getStatus()) {
                        case "waiting": //未开始
                            spvPlayer.setPlayEnable(false);
                            rlStatus.setVisibility(View.VISIBLE);
                            tvStatus.setText("未开始");
                            break;
                        case "processing": // 直播中
                            // Live: the FLV pull address is decrypted with the app's signing
                            // secret and played, then audio focus is requested. A missing pull
                            // address or a failed decryption leaves the player idle with no
                            // message.
                            LiveCourseDetailBean.DataBean.PullUrlsBean pullUrls = courseDetail.getPullUrls();
                            if (pullUrls != null) {
                                try {
                                    spvPlayer.setPlayEnable(true);
                                    String playUrl = pullUrls.getFlv();

                                    VideoModel videoModel = new VideoModel();
                                    videoModel.videoURL = CryptoUtils.decryptUrl(playUrl, AppConfig.signSecret);
                                    playVideoModel(videoModel);
                                    AudioFocusManager.getInstance(UpWardApplication.getInstance()).requestMusicFocus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // Replay: with exactly one downloaded record the address is a local file
                        // path, which may need decrypting first; otherwise it is decrypted like a
                        // live address. Subtitles are loaded only on this path.
                        case "replay": //回放
                            LiveCourseDetailBean.DataBean.ReplayUrlBean replayUrl = courseDetail.getReplayUrl();
                            if (replayUrl != null) {
                                try {
                                    spvPlayer.setPlayEnable(true);
                                    if (isDownloadMode && downloadedBeans.size() == 1) {
                                        playEncryptedVideo(replayUrl.getVideoUrl());
                                    } else {
                                        VideoModel videoModel = new VideoModel();
                                        videoModel.videoURL = CryptoUtils.decryptUrl(replayUrl.getVideoUrl(), AppConfig.signSecret);
                                        playVideoModel(videoModel);
                                    }

                                    AudioFocusManager.getInstance(UpWardApplication.getInstance()).requestMusicFocus();

                                } catch (Exception e) {
                                    LogUtils.d(">>>>>>showCourseDetail>>>>exception:" + e.toString());
                                }
                            }

                            // 处理字幕
                            LiveCourseDetailBean.DataBean.LiveBean.SrtUrlBean srtUrls = live.getSrtUrls();

                            // Every language with a non-empty address is marked available and its
                            // file fetched; the compact button is hidden, and mode changes arrive
                            // from the player through onSubtitleModeChange.
                            if (srtUrls != null) {

                                spvPlayer.setHasSubtitle(true);
                                dtvSubtitleCtrl.setVisibility(View.GONE);

                                loadSubtitle("english", srtUrls.getEn());
                                loadSubtitle("chinese", srtUrls.getCn());
                                loadSubtitle("center", srtUrls.getMix());


                                // The saved choice defaults to 0, off. If it names a mode this
                                // course lacks, the first available of Chinese, English and
                                // bilingual is used. Example: saved 2 with availability {1,1,0,0}
                                // becomes 1; with only the off slot set it becomes 0.
                                int mode = (int) SpUtils.get(
                                        "subtitle_type",
                                        0
                                );

                                // 1️⃣ 默认 or 用户历史选择
                                subtitleMode = mode;

                                // ✅ 2️⃣ 如果用户历史选择的字幕不可用，兜底
                                if (subtitleMode != 0 && subtitleAvailability[subtitleMode] != 1) {
                                    subtitleMode = subtitleAvailability[1] == 1 ? 1
                                            : subtitleAvailability[2] == 1 ? 2
                                            : subtitleAvailability[3] == 1 ? 3 : 0;
                                }

                                updateSubtitleButton();


                            } else {
                                spvPlayer.setHasSubtitle(false); // 关键：当作"没有外挂字幕"处理
                            }


                            break;

                        // Finished: playback stays enabled and the overlay shows the finished
                        // text.
                        case "finish": // 结束
                            spvPlayer.setPlayEnable(true);
                            rlStatus.setVisibility(View.VISIBLE);
                            tvStatus.setText("直播已结束");
                            break;
                    }
                }

                // Unlocked courses hide the buy button and show the interaction entry.
                tvBuy.setVisibility(View.GONE);
                tvInteraction.setVisibility(View.VISIBLE);

                // Offline in download mode the bottom tabs are left as they are; in every other
                // case they are shown.
                if (isDownloadMode && !NetworkUtils2.isConnected()) {
                    // clear no need action when local play and no network

                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                }

            } else {
                // Locked: playback is stopped and disabled, the lock icon and purchase panel
                // replace the status text, and the lock text from the pop info, when there is one,
                // becomes the buy message. Tapping the panel is handled in onViewClicked.
                spvPlayer.stopPlay();
                llBuy.setVisibility(View.VISIBLE);
                spvPlayer.setPlayEnable(false);
                rlStatus.setVisibility(View.VISIBLE);
                ivLock.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                if (courseDetail.getUserPopInfo() != null) {
                    tvBuyMessage.setText(courseDetail.getUserPopInfo().getLockText());
                }
                tvPrice.setVisibility(View.GONE);
                ivGo.setVisibility(View.VISIBLE);
            }

            // Syncs the player's collect icon from the detail without sending the like analytics
            // event.
            collectChange(TextUtils.equals("1", courseDetail.getIsCollect()), false);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private String getUrlParam(String url, String paramName) {
        String s = url.substring(url.indexOf("?") + 1);
        String[] split = s.split("&");
        for (String p : split) {
            if (p.startsWith(paramName + "=")) {
                return p.replace(paramName + "=", "");
            }
        }
        return "";
    }

    /**
     * In player mode 2 the back key only switches the player to mode 1; in any other mode the
     * player is paused before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (spvPlayer.getPlayMode() == 2) {
            spvPlayer.getControllerCallback().onSwitchPlayMode(1);
        } else {
            spvPlayer.pausePlayer();
            super.onBackPressed();
        }
    }

    /**
     * Entering full screen hides the top bar and bottom tabs, and ends any note being edited by
     * hiding the keyboard and saving it.
     */
    @Override
    public void onStartFullScreenPlay() {
        viewTop.setVisibility(View.GONE);

        // 进入全屏时取消输入框焦点
        if (ipvInputNote.isEditing()) {
            ipvInputNote.hideKeyboard();
            ipvInputNote.onSaveDone();
        }

        rlBottom.setVisibility(View.GONE);
        isFullScreen = true;
    }

    public void onStartFloatWindowPlay() {
    }

    /**
     * Leaving full screen shows the top bar again, and the bottom tabs unless the screen is
     * offline in download mode. It also restores the status bar and refreshes the interaction page
     * 50 ms later.
     */
    @Override
    public void onStopFullScreenPlay() {
        viewTop.setVisibility(View.VISIBLE);
        if (!isDownloadMode || NetworkUtils2.isConnected()) {
            rlBottom.setVisibility(View.VISIBLE);
        }

        isFullScreen = false;

        setStatusBar();

        viewTop.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interactionFragment != null) {
                    interactionFragment.refreshView();
                }
            }
        }, 50);
    }

    @Override
    public void onSubtitleModeChange() {
        switchSubtitleMode();
    }

    /**
     * The player's small return button acts like the back arrow: it closes the note input, pauses,
     * and finishes the screen.
     */
    @Override
    public void onClickSmallReturnBtn() {
        hideInputView();
        spvPlayer.pausePlayer();

        // videoplayer结束
        finish();
    }

    /**
     * Closing the floating player stops playback instead of pausing it.
     */
    public void onClickFloatCloseBtn() {
        spvPlayer.stopPlay();
        hideInputView();
        finish();
    }

    @Override
    public void OnShareClick() {
    }

    /**
     * One handler for the five clickable views; an exception is reported to the crash service
     * instead of escaping the click.
     */
    @OnClick({R.id.llBuy, R.id.tvInteraction, R.id.ivBack, R.id.dtvSubtitleCtrl, R.id.llOpenVipFloat})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                // The guide banner hides itself on tap. The two buy types open its web link and
                // the adviser type opens the teacher page; any other type only hides it.
                case R.id.llOpenVipFloat:
                    mLlOpenVipFloat.setVisibility(View.GONE);
                    if (campGuideInfo != null && !TextUtils.isEmpty(campGuideInfo.getType())) {
                        switch (campGuideInfo.getType()) {
                            case "buyFVip":
                            case "buyCamp":
                                WebViewActivity.open(this, campGuideInfo.getOperateUrl());
                                break;
                            case "addAdviser":
                                startActivity(new Intent(this, MyTeacherActivity.class));
                                break;
                        }
                    }
                    break;
                case R.id.ivBack:
                    hideInputView();
                    spvPlayer.pausePlayer();
                    finish();
                    break;
                case R.id.tvInteraction:
                    ipvInputNote.setMode(false);
                    break;
                case R.id.llBuy:
                    // The buy panel doubles as a retry button when its message is the retry text.
                    // With a network it clears the panel, enables playback and reloads the detail;
                    // without one it shows the network toast. Otherwise the locked course's pop
                    // info decides the action, and nothing happens before a detail has loaded.
                    if ("刷新重试".equals(tvBuyMessage.getText().toString())) {
                        if (!NetworkUtils2.isConnected()) {
                            ToastUtils2.show(this, getString(R.string.net_error_and_retry));
                            return;
                        }
                        tvStatus.setVisibility(View.GONE);
                        llBuy.setVisibility(View.GONE);
                        spvPlayer.setPlayEnable(true);
                        getLiveDetail();
                        return;
                    }
                    if (courseDetail == null) return;

                    handleUserPopInfo(courseDetail.getUserPopInfo());
                    break;
                case R.id.dtvSubtitleCtrl:
                    switchSubtitleMode();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }


    // 状态变量
    private boolean wasPlayingBeforeInput = false;
    /**
     * Set by changeScroll so that exactly the next onStop passes without pausing; onStop clears it
     * every time.
     */
    private boolean skipNextStop;
    /**
     * True only while playback is paused because audio focus was lost, so a focus gain resumes
     * only what the loss paused.
     */
    private boolean pausedByAudioFocus;
    /**
     * Set by the app-on-back string event and cleared in onResume; with background play allowed it
     * keeps onStop from pausing.
     */
    private boolean appInBackground;

    public boolean isCanListen() {
        return canListen;
    }

    /**
     * 隐藏输入框并取消焦点
     */
    private void hideInputView() {
        // Acts only while a note is being edited: hides the keyboard and saves the text.
        if (ipvInputNote.isEditing()) {
            ipvInputNote.hideKeyboard();
            ipvInputNote.onSaveDone();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab strip on the page shown; onTabSelected does the reverse, so swipes and taps
     * stay in step.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtils.d(">>>onPageSelected>>>position:" + position);
        tlTabs.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Selects a page by index, in the same order as the tabs.
     */
    public void setCurrentTab(int index) {
        cvpMain.setCurrentItem(index);
    }

    private LinearLayoutManager catalogLayoutManager;
    private FullScreenVideoCatalogAdapter catalogAdapter;
    /**
     * Which subtitle modes this course offers, indexed like subtitleMode, with 1 meaning
     * available. Slot 0, off, is never cleared, which keeps the search loop in switchSubtitleMode
     * finite. switchCourse resets the array and loadSubtitle fills it.
     */
    private int[] subtitleAvailability = {1, 0, 0, 0};

    /**
     * True between onStartFullScreenPlay and onStopFullScreenPlay; handleCollect uses it to choose
     * a toast over the dialog.
     */
    private boolean isFullScreen;
    /**
     * Set by openForResult; when true showCourseDetail leaves the detail fragment's album id as
     * given at creation.
     */
    private boolean isFromAlbum = false;

    /**
     * Exits by finishing only this screen.
     */
    @Override
    protected void onExit() {
        finish();
    }

    /**
     * Builds the catalog list shown over the player: 300dp wide with a 100dp left margin and a
     * vertical layout manager. The manager and the adapter are kept in fields so setCourseListData
     * can fill and position it. Change animations are turned off, so updating the selected row
     * redraws it in place instead of cross-fading.
     */
    private RecyclerView createCatalogView() {
        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ScreenUtils.dp2px(300), -1);
        lp.leftMargin = ScreenUtils.dp2px(100);
        recyclerView.setLayoutParams(lp);

        recyclerView.setLayoutManager(
                catalogLayoutManager = new LinearLayoutManager(this));

        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(catalogAdapter = new FullScreenVideoCatalogAdapter());

        // Set click listener
        catalogAdapter.setOnItemClickListener(courseGoodsId -> {
                    // A tapped course closes the catalog and is loaded through switchCourse; the
                    // listener's type expects a return value, hence the null.
                    spvPlayer.hideCatalogView();
                    switchCourse(courseGoodsId);
                    return null;
                }
        );
        return recyclerView;
    }

    /**
     * Updates the player's collect icon. Only when events is true and the course becomes collected
     * is a like event sent, with the course name and the first main teacher's name; no event goes
     * out without a live section or a teacher.
     */
    public void collectChange(boolean collect, boolean events) {
        spvPlayer.setCollect(collect);
        if (events && collect && courseDetail != null && courseDetail.getLive() != null) {
            String courseTitle = courseDetail.getLive().getCourseName();
            if (courseDetail.getLive().getMainTeacher() != null && courseDetail.getLive().getMainTeacher().size() > 0) {
                String teacherName = courseDetail.getLive().getMainTeacher().get(0).getTeacherName();
                AnalyticsTracker.onCourseLike(courseGoodsId, courseTitle, teacherName);
            }
        }
    }

    /**
     * Download mode never shows the no-network dialog. Offline, the given text is replaced by the
     * showCloseIcon marker; online it is passed through.
     */
    @Override
    public void showNoNetworkDialog(String text) {
        if (isDownloadMode) {
            return;
        }

        if (!NetworkUtils2.isConnected()) {
            // 没网时强制覆盖
            super.showNoNetworkDialog("showCloseIcon");
        } else {
            // 有网时可以显示多个
            super.showNoNetworkDialog(text);
        }
    }

    /**
     * Login opens while the player is paused for it; doJumpToLogin instead pauses and closes this
     * screen.
     */
    @Override
    public void jumpToLogin() {
        super.jumpToLogin();
        spvPlayer.pauseForLogin();
    }

    @Override
    public void doJumpToLogin() {
        super.doJumpToLogin();
        spvPlayer.pausePlayer();
        finish();
    }


    /**
     * The base loading dialog is suppressed on this screen.
     */
    @Override
    public void showLoadingDialog() {
        // clear no need action
    }

    // 支付结果事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(WxEvent event) {
        // Payment results: one code counts as success and runs onPaySucceeded; the other two show
        // the failure or cancel toast and have the presenter cancel the order. Other codes are
        // ignored.
        switch (event.getCode()) {
            case 65537:
                onPaySucceeded();
                break;
            case 65538:
                ToastUtils2.show(this, "支付失败");
                presenter.cancelOrder();
                break;
            case 65539:
                ToastUtils2.show(this, "用户取消支付");
                presenter.cancelOrder();
                break;

        }
    }

    @Subscribe
    public void changeScroll(MessageEvent<String> event) {
        if (event.getCode() == 73768) {
            skipNextStop = true;
        }
    }

    @Subscribe
    public void handleVideoEvent(MessageEvent<Boolean> event) {
        // Applies the new background play setting when the code matches and hands it to the player
        // at once.
        if (event.getCode() == 73781) {
            canBackgroundPlay = event.getMessage();
            spvPlayer.setCanBackgroundPlay(canBackgroundPlay);
        }
    }

    @Subscribe
    public void handleCollect(MessageEvent<EventCollect> eventCollectMessageEvent) {
        try {
            // Handles collect changes for the current course only. The detail, the stored download
            // copy and the player icon are updated. The one-time success hint is a toast in full
            // screen, or a dialog only while resumed. The preference flag is cleared only once the
            // hint was shown, so a change while paused keeps the hint for a later collect.
            if (eventCollectMessageEvent.getCode() == 73782 && TextUtils.equals(eventCollectMessageEvent.getMessage().getCourseGoodId(), courseGoodsId)) {

                boolean isCollect = eventCollectMessageEvent.getMessage().isCollect();

                courseDetail.setIsCollect(isCollect ? "1" : "0");

                updateCollectStatus(isCollect);

                spvPlayer.setCollect(eventCollectMessageEvent.getMessage().isCollect());

                if ((boolean) SpUtils.get("videoCollectShow", true) && isCollect) {
                    if (isFullScreen) {
                        ToastUtils2.show(getApplicationContext(), "收藏成功");
                        SpUtils.put("videoCollectShow", false);
                    } else {
                        if (isResumed) {
                            new CollectSuccessDialog(this).showPopupWindow();
                            SpUtils.put("videoCollectShow", false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseListEvent(MessageEvent event) {
        // When the event concerns the current course, the download's lock flag is mapped onto
        // canListen ("1" gives "0", anything else "1"), and the whole detail is applied again,
        // which stops or allows playback.
        if (event.getCode() == 73792) {
            DownloadCourseBean downloadCourseBean = (DownloadCourseBean) event.getMessage();
            if (TextUtils.equals(downloadCourseBean.getAlbumGoodsId(), courseDetail.getAlbumGoodsId())
                    && TextUtils.equals(downloadCourseBean.getCourseGoodsId(), courseDetail.getCourseGoodsId())) {
                if ("1".equals(downloadCourseBean.getLock())) {
                    courseDetail.setCanListen("0");
                } else {
                    courseDetail.setCanListen("1");
                }
                showCourseDetail(courseDetail);
            }
        }
    }

    // 切换字幕模式方法
    // 按顺序循环切换: 关闭 → 中文 → 英文 → 双语 → 关闭（跳过不可用的模式）
    private void switchSubtitleMode() {
        subtitleMode = (subtitleMode + 1) % 4; // 循环切换 0→1→2→3→0

        // Skips unavailable modes, wrapping past 3 to 0. Example: from 1 with availability
        // {1,1,0,1} the step gives 2, which is skipped, so the mode becomes 3; from 3 it becomes
        // 0. The result is saved as the next default.
        while (subtitleAvailability[subtitleMode] != 1) {
            subtitleMode++;
            if (subtitleMode > 3) {
                subtitleMode = 0;
            }
        }

        updateSubtitleButton();
        SpUtils.put("subtitle_type", subtitleMode);
    }

    /**
     * Marks a language as available when its address is non-empty, then loads the cached file or
     * downloads it. Languages map to modes as chinese 1, english 2, center 3. Bilingual is also
     * marked once both Chinese and English are available, even with no mixed file.
     */
    private void loadSubtitle(String language, String url) {
        // ✅ 根据语言标记可用性
        switch (language) {
            case "english":
                if (!TextUtils.isEmpty(url)) {
                    subtitleAvailability[2] = 1;
                }
                break;

            case "chinese":
                if (!TextUtils.isEmpty(url)) {
                    subtitleAvailability[1] = 1;
                }
                break;

            case "center":
                if (!TextUtils.isEmpty(url)) {
                    subtitleAvailability[3] = 1;
                }
                break;
        }


        // ✅ 双语可用性
        if (subtitleAvailability[1] == 1 && subtitleAvailability[2] == 1) {
            subtitleAvailability[3] = 1;
        }

        // 没有 URL 就不用下载
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The cache name joins the course id, the language and the absolute hash of the address,
        // so the same address for the same course and language reuses one file. Example: course
        // c1, english, hash -42 gives c1english_42.srt in the video cache directory.
        String path = StoragePaths.exoVideoCacheDir + "/"
                + this.courseGoodsId
                + language
                + "_"
                + Math.abs(url.hashCode())
                + ".srt";

        File file = new File(path);

        // An empty cached file counts as missing and is downloaded again, with the tag subtitle-
        // followed by the language.
        if (file.exists() && file.length() > 0) {
            presenter.loadSubtitle(file, language);
        } else {
            presenter.downloadFile(url, path, "subtitle-" + language, null);
        }
    }


    // 根据当前字幕模式更新按钮文本
    private void updateSubtitleButton() {
        // 根据当前模式更新按钮文本
        switch (subtitleMode) {
            // Labels follow the mode numbers 0 to 3; the player gets the same number after the
            // label changes.
            case 0:
                dtvSubtitleCtrl.setText("字幕关闭");
                break;
            case 1:
                dtvSubtitleCtrl.setText("中文字幕");
                break;
            case 2:
                dtvSubtitleCtrl.setText("英文字幕");
                break;
            case 3:
                dtvSubtitleCtrl.setText("双语字幕");
                break;
        }

        // 通知播放器更新字幕模式
        spvPlayer.setSubtitleMode(subtitleMode);
    }

    @Override
    public void onPlayNext() {
        // Moves to the course after the selected one; at the last course nothing happens. Example:
        // position 4 in a list of 5 gives 5, not below 5, so nothing is switched.
        int index = albumCourseData.getSelectPosition();
        int nextIndex = index + 1;
        if (nextIndex < albumCourseData.getList().size()) {
            switchCourse(albumCourseData.getList().get(nextIndex).getCourseGoodsId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // Clears the pause request that onStop set.
            spvPlayer.setNeedPause(false);

            appInBackground = false;

            isResumed = true;

            // Runs the pending resume once, then clears it.
            if (pendingResume) {
                spvPlayer.resetPlayMode();
                spvPlayer.onActivityResume();
                pendingResume = false;
            }

            // Mode 2 gets a fixed set of system UI flags; every other mode restores the normal
            // status bar.
            if (spvPlayer.getPlayMode() == 2) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(0x1006);
            } else {
                setStatusBar();
            }

            // Pauses the app's audio player if it is playing, so it does not sound over the video.
            if (AudioPlayerManager2.INSTANCE.isPlaying()) {
                AudioPlayerManager2.INSTANCE.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pauses the video unless changeScroll asked to skip this stop, or the app went to the
        // background with background play allowed. A video that was playing is marked so onResume
        // resumes it.
        if (!skipNextStop && !(appInBackground && canBackgroundPlay)) {
            if (spvPlayer.isPlayingNow()) {
                pendingResume = true;
            }
            spvPlayer.getControllerCallback().onPause();
            spvPlayer.setNeedPause(true);
        }

        // The skip covers one stop only.
        skipNextStop = false;
    }

    /**
     * 根据配置更新播放器尺寸
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

            // Landscape is refused when the stored flag says the course needs none, by forcing
            // portrait; otherwise the layout follows the new orientation. The flag defaults to
            // true when it was never stored.
            boolean needLandscape = (Boolean) SpUtils.get("key_current_video_need_landscape", true);

            if (!needLandscape && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                updatePlayerLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // The views are released before super.onDestroy unbinds them.
        spvPlayer.release();

        spvPlayer.stopPlay();

        // 释放输入框资源
        ipvInputNote.release();

        // The helper is detached and dropped, matching its creation in createPresenter.
        if (videoReportHelper != null) {
            videoReportHelper.detachView();
            videoReportHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Accepts only the three language tags that loadSubtitle uses and throws for any other tag.
     */
    public void setSubtitle(List<SubtitleBean> subtitleBeans, String language) {
        if ("center".equals(language) || "english".equals(language) || "chinese".equals(language)) {
            spvPlayer.setSubtitles(subtitleBeans, language);
        } else {
            throw new RuntimeException("tag must be one of these three!");
        }
    }


    public void getLiveDetail() {
        presenter.loadCourseDetail(albumGoodsId, courseGoodsId, false);
    }

    /**
     * Database work runs on a pooled thread; the result is applied on the UI thread by
     * onDownloadDetailLoaded.
     */
    private void loadDownloadCourse(String albumGoodsId, String courseGoodsId) {
        ThreadUtils.getCachedPool().execute(() -> queryDownloadedCourse(albumGoodsId, courseGoodsId));
    }

    private void queryDownloadedCourse(String albumGoodsId, String courseGoodsId) {
        downloadedBeans = downloadCourseDao.queryBuilder()
                .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(albumGoodsId))
                .where(DownloadCourseBeanDao.Properties.CourseGoodsId.eq(courseGoodsId))
                .list();

        // With no stored record for this user, album and course, the course is loaded from the
        // server instead. A record whose decrypted JSON is empty stops here and nothing is shown.
        if (downloadedBeans.isEmpty()) {
            getLiveDetail();
            return;
        }

        currentDownloadBean = downloadedBeans.get(0);

        String json = CryptoUtils.decrypt(currentDownloadBean.getJson());
        if (TextUtils.isEmpty(json)) {
            return;
        }

        LiveCourseDetailBean liveCourseDetailBean = new Gson().fromJson(json, LiveCourseDetailBean.class);
        runOnUiThread(() -> onDownloadDetailLoaded(liveCourseDetailBean));
    }

    private void onDownloadDetailLoaded(LiveCourseDetailBean detail) {
        if (detail == null || detail.getData() == null) {
            return;
        }

        // The download's lock flag decides canListen: "1" locks, anything else unlocks.
        if ("1".equals(currentDownloadBean.getLock())) {
            detail.getData().setCanListen("0");
        } else {
            detail.getData().setCanListen("1");
        }

        // The offline listening limit is reached: the download stays locked until the downloads
        // are checked again.
        if (AudioPlayerManager2.INSTANCE.shouldRefresh()) {
            detail.getData().setCanListen("0");
            AudioPlayerManager2.INSTANCE.reloadPlayer(true, false);
        }

        // Stores whether this course may rotate; onConfigurationChanged reads it back.
        SpUtils.put(
                "key_current_video_need_landscape",
                detail.getData().isLandscape()
        );

        // The detail is applied first because saveCourseIds reads the courseDetail field that
        // showCourseDetail sets. The sticky post keeps the detail for EventBus subscribers that
        // register later.
        showCourseDetail(detail.getData());
        EventBus.getDefault().postSticky(detail.getData());
        presenter.saveCourseIds(courseDetail);
    }

    /**
     * Changes the course in place: updates the selection in the list data, the catalog page and
     * the full-screen catalog, clears subtitle availability, and reloads from the database or the
     * server. Needs albumCourseData, which setCourseListData provides.
     */
    public void switchCourse(String courseGoodsId) {
        this.courseGoodsId = courseGoodsId;

        albumCourseData.setSelectCourseGoodsId(courseGoodsId);
        catalogFragment.updateSelectedCourse();
        catalogAdapter.updateSelection();
        // The next course's subtitles are looked up anew.
        subtitleAvailability = new int[]{1, 0, 0, 0};

        if (isDownloadMode) {
            loadDownloadCourse(albumGoodsId, this.courseGoodsId);
        } else {
            getLiveDetail();
        }
    }

    public void setCourseListData(AlbumCourseListBean.DataBean dataBean) {
        // A refused or empty answer leaves the catalog as it was.
        if (dataBean == null) {
            return;
        }
        albumCourseData = dataBean;

        // The catalog tab gets the course count, e.g. 12 courses shows 目录(12); child 1 is the
        // catalog tab from the tag order set in initViews.
        if (tlTabs.getChildAt(1) != null) {
            ((TextView) tlTabs.getChildAt(1)).setText("目录(" + dataBean.getCourseNum() + ")");
        }

        // The list data is stamped with the current ids before going to the fragment and the
        // adapter, so both can mark the selected course.
        dataBean.setAlbumGoodsId(albumGoodsId);
        dataBean.setSelectCourseGoodsId(courseGoodsId);
        catalogFragment.showData(dataBean);
        catalogAdapter.setData(dataBean, catalogLayoutManager);

        // The course itself was loaded by initData or switchCourse; a list (or a catalog refresh)
        // only tells the player whether another course follows.
        spvPlayer.setHasNext(dataBean.getList() != null && dataBean.getSelectPosition() + 1 < dataBean.getList().size());
    }

    /**
     * Sets the shared player configuration: a five-item cache, hardware acceleration, render mode
     * 1 and the time-shift domain.
     */
    private void initGlobalConfig() {
        // 配置播放参数
        SuperPlayerGlobalConfig instance = SuperPlayerGlobalConfig.getInstance();
        instance.maxCacheItem = 5;
        instance.enableHWAcceleration = true;
        instance.renderMode = 1;
        instance.playShiftDomain = "liteavapp.timeshift.qcloud.com";
    }

    private boolean isVodSuperPlayerUrl(VideoModel videoModel) {
        // 核心判断逻辑：视频地址以txsuperplayer://play_vod开头
        return videoModel.videoURL.startsWith("txsuperplayer://play_vod");
    }

    /**
     * Plays an address in the player's own scheme by reading appId, fileId and psign from its
     * query. A missing appId becomes 0, while a non-numeric one throws, which shows the
     * bad-address toast and returns false. A missing fileId or psign becomes an empty string.
     */
    private boolean playSuperPlayerUrl(VideoModel videoModel, boolean bHasNext) {
        SuperPlayerModel mSelectModel = new SuperPlayerModel();
        String url = videoModel.videoURL;
        String appIdStr = getUrlParam(url, "appId");
        boolean canPlay = false;
        try {
            mSelectModel.appId = appIdStr.equals("") ? 0 : Integer.valueOf(appIdStr);

            SuperPlayerVideoId vid = new SuperPlayerVideoId();
            vid.fileId = getUrlParam(url, "fileId");
            vid.pSign = getUrlParam(url, "psign");
            mSelectModel.videoId = vid;
            spvPlayer.startPlay(mSelectModel, bHasNext);
            canPlay = true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "二维码播放地址错误，请检查！", Toast.LENGTH_SHORT).show();
        }
        return canPlay;
    }

    //播放当前视频数据
    private void playVideoModel(VideoModel videoModel) {
        try {
            // No next course when the list is absent or the selection is its last item. Example:
            // position 4 in a list of 5 gives 5, equal to the size, so hasNext is false.
            boolean hasNext = !(albumCourseData == null || (albumCourseData.getSelectPosition() + 1) == albumCourseData.getList().size());
            SuperPlayerModel videoPlayer = new SuperPlayerModel();
            videoPlayer.appId = videoModel.appid;
            // Three sources, in order: an address in the player's own scheme, handed to
            // playSuperPlayerUrl, after which this method returns before the analytics step; any
            // other address, with its alternative URLs copied; or a file id alone. With neither,
            // an empty model is still started.
            if (!TextUtils.isEmpty(videoModel.videoURL)) {
                if (isVodSuperPlayerUrl(videoModel)) {
                    playSuperPlayerUrl(videoModel, hasNext);
                    return;
                } else {
                    videoPlayer.title = videoModel.title;
                    videoPlayer.url = videoModel.videoURL;
                    videoPlayer.multiURLs = new ArrayList<>();
                    if (videoModel.multiVideoURLs != null) {
                        for (VideoModel.VideoPlayerURL urlSource : videoModel.multiVideoURLs) {
                            videoPlayer.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(urlSource.url, urlSource.title));
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(videoModel.fileid)) {
                SuperPlayerVideoId videoId = new SuperPlayerVideoId();
                videoId.fileId = videoModel.fileid;
                videoPlayer.videoId = videoId;
            }
            spvPlayer.startPlay(videoPlayer, hasNext);
            // Reports the play with the ids that the open methods stored in preferences.
            AnalyticsTracker.onVideoPlayerClick("播放", (String) SpUtils.get("key_player_album_goods_id", ""), (String) SpUtils.get("key_player_course_goods_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Subscribe
    public void onAudioFocusChangeEvent(String event) {
        if (TextUtils.isEmpty(event)) return;

        // Audio focus loss pauses only a playing video and remembers that; a gain resumes only
        // that case. The app-on-back event only marks the background state for onStop.
        switch (event) {
            case "EVENT_AUDIO_FOCUS_LOSS":
                if (spvPlayer.isPlayingNow()) {
                    pausedByAudioFocus = true;
                    spvPlayer.getControllerCallback().onPause();
                }
                break;
            case "EVENT_AUDIO_FOCUS_GAIN":
                if (pausedByAudioFocus) {
                    spvPlayer.getControllerCallback().onResume();
                    pausedByAudioFocus = false;
                }
                break;
            case "EVENT_APP_ON_BACK":
                appInBackground = true;
                break;
        }
    }

    // 支付成功: the course plays, and its detail is asked for again once the order has gone through.
    private void onPaySucceeded() {
        // Playback is allowed at once; onPayCourseSuccess fetches the detail and overdue state
        // again after 6 seconds (6*1000 ms).
        spvPlayer.setPlayEnable(true);
        rlStatus.setVisibility(View.GONE);

        viewTop.postDelayed(()->{
            onPayCourseSuccess();
        },6*1000);

    }

    /**
     * Builds the media config for the current course and passes it to the player along with the
     * report helper. Upload points are set only for a replay with a positive duration; the helper
     * is passed even when no detail exists.
     */
    private void applyMediaConfig() {
        MediaConfigBean mediaConfigBean = new MediaConfigBean();
        if (courseDetail != null) {
            mediaConfigBean.setAlbumId(courseDetail.getAlbumId());
            mediaConfigBean.setCourseId(courseDetail.getCourseId());
            mediaConfigBean.setAlbumGoodsId(courseDetail.getAlbumGoodsId());
            mediaConfigBean.setCourseGoodsId(courseDetail.getCourseGoodsId());

            if (courseDetail.getReplayUrl() != null && courseDetail.getReplayUrl().getDuration() > 0) {
                mediaConfigBean.setUploadPointCounts(calculateUploadPoints(courseDetail.getReplayUrl().getDuration()));
            }
            spvPlayer.setMediaConfigBean(mediaConfigBean);
            // A new course restores its own saved position.
            spvPlayer.resetFlags();
        }
        spvPlayer.setVideoReportPresenter(videoReportHelper);
    }

    /**
     * Makes one slot per 10000 units of duration, using two integer divisions. Example: 125000
     * gives 125, then 12 slots; anything under 10000 gives an empty array.
     */
    private int[] calculateUploadPoints(long duration) {
        int count = (int) ((duration / 1000) / 10);
        int[] points = new int[count];
        return points;
    }

    /**
     * Pauses and closes the screen when the no-network back string event arrives; other strings
     * are ignored here.
     */
    @Subscribe
    public void closePage(String closePage) {
        if (TextUtils.equals(closePage, "video_no_network_back")) {
            spvPlayer.pausePlayer();
            finish();
        }
    }

    /**
     * Plays a downloaded file. First, on a pooled thread, other finished video downloads still
     * recorded as unencrypted are encrypted. A current file recorded as encrypted is decrypted on
     * an IO thread and played on the main thread, with a toast on failure; an unencrypted one is
     * played straight from its path.
     */
    private void playEncryptedVideo(String url) {
        try {
            ThreadUtils.getCachedPool().execute(() -> markEncryptedCourses());

            if (currentDownloadBean.isEncrypt()) {
                Observable
                        .<String>create(emitter -> decryptCourseVideo(url, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onError(Throwable e) {
                                ToastUtils2.show(UpWardApplication.getInstance(), "加载失败");
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onNext(String videoPath) {
                                VideoModel videoModel = new VideoModel();
                                videoModel.videoURL = videoPath;
                                playVideoModel(videoModel);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });
            } else {
                VideoModel videoModel = new VideoModel();
                videoModel.videoURL = url;
                playVideoModel(videoModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Finds this user's completed video downloads recorded as unencrypted, except the current
     * course, and runs FileEncryptor.toggle on each file. A record is saved as encrypted only in
     * the success callback; on error it stays unencrypted, so the same query selects it on the
     * next run.
     */
    private void markEncryptedCourses() {
        try {
            List<DownloadCourseBean> courseBeans = downloadCourseDao.queryBuilder()
                    .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .where(DownloadCourseBeanDao.Properties.Encrypt.eq(false))
                    .where(DownloadCourseBeanDao.Properties.CourseGoodsId.notEq(courseGoodsId))
                    .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                    .where(DownloadCourseBeanDao.Properties.Type.eq("video"))
                    .list();

            if (!courseBeans.isEmpty()) {
                for (DownloadCourseBean courseBean : courseBeans) {
                    // The file path is built from the album and course ids and a name made of
                    // "video", the user id and the course id.
                    String path = StoragePaths.getDownloadFilePath(
                            courseBean.getAlbumGoodsId(),
                            courseBean.getCourseGoodsId(),
                            "video" + UserUtils.getUserId() + courseBean.getCourseGoodsId()
                    );

                    // Each course is saved as encrypted once its file is.
                    FileEncryptor.toggle(path, new FileEncryptor.Callback() {
                        @Override
                        public void onSuccess() {
                            courseBean.setEncrypt(true);
                            downloadCourseDao.insertOrReplace(courseBean);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Runs FileEncryptor.toggle on the current file. On success the record is saved as unencrypted
     * before the path is emitted, so the next playEncryptedVideo plays it directly; errors go to
     * the subscriber's onError.
     */
    private void decryptCourseVideo(String url, ObservableEmitter<String> emitter) throws Exception {
        FileEncryptor.toggle(url, new FileEncryptor.Callback() {
            @Override
            public void onSuccess() {
                currentDownloadBean.setEncrypt(false);
                downloadCourseDao.insertOrReplace(currentDownloadBean);
                emitter.onNext(url);
            }

            @Override
            public void onError(Exception e) {
                emitter.onError(e);
            }
        });
    }


    // 处理支付成功
    private void onPayCourseSuccess() {
        // Reloads the detail and rechecks the album, then posts the EVENT_PAY_COURSE_SUCCESS
        // string to EventBus subscribers.
        getLiveDetail();
        presenter.checkOverdue(albumGoodsId);//查询专辑数据

        EventBus.getDefault().post("EVENT_PAY_COURSE_SUCCESS");
    }

    /**
     * Clears the recharge flag before opening the pay channel popup; the chosen channel goes to
     * the presenter, which creates the order for the current course.
     */
    public void showSelectPayChannel() {
        PopSelectPayChannel.isRecharge = false;
        PopSelectPayChannel popSelectPayChannel = new PopSelectPayChannel(this, true);
        popSelectPayChannel.setOnPayListener(payType -> {
            onPayChannelSelected(payType);
        });
        popSelectPayChannel.showPopupWindow();
    }

    private void onPayChannelSelected(String payType) {
        presenter.createOrder(courseDetail, payType);
    }

    /** Pays the order the server made: WeChat ("WX") or Alipay ("ZFB"); the result comes back as a WxEvent. */
    public void pay(CreateCourseOrderBean.DataBean order) {
        if ("ZFB".equals(order.getPayType())) {
            aliPay(order.getOrderInfo());
        } else {
            MiniProgramManager.INSTANCE.wxPay(order);
        }
    }

    /**
     * A resultStatus of "6001" shows the user-cancel toast and any other the failure toast; either
     * way the order is cancelled.
     */
    @Override
    protected void onAliPayFailed(Map<String, String> result) {
        ToastUtils2.show(this, "6001".equals(result.get("resultStatus")) ? "用户取消支付" : "支付失败");
        presenter.cancelOrder();
    }

    /**
     * The dialog receives its data as JSON.
     */
    public void showOverdueDialog(CheckOverdueBean.DataBean data) {
        new OverdueDialog(new Gson().toJson(data)).show(getSupportFragmentManager(), "overdue");
    }

    /**
     * Download mode only shows a toast. Otherwise popType decides: alert copies text, button and
     * link into an overdue dialog, album opens the album page, and link opens the web page when a
     * link exists. Missing info or an empty type does nothing.
     */
    private void handleUserPopInfo(UserPopInfoBean userPopInfo) {
        try {
            if (isDownloadMode) {
                showToast("权益已失效或无权益");
                return;
            }
            if (userPopInfo == null) return;
            if (TextUtils.isEmpty(userPopInfo.getPopType())) {
                return;
            }
            switch (userPopInfo.getPopType()) {
                case "alert":
                    // 弹窗提示用户
                    CheckOverdueBean.DataBean data = new CheckOverdueBean.DataBean();
                    data.setPopInfo(userPopInfo.getPopInfo());
                    data.setPopBtn(userPopInfo.getPopBtn());
                    data.setPopUrl(userPopInfo.getPopUrl());
                    showOverdueDialog(data);
                    break;
                case "album":
                    // 跳转到专辑详情
                    Bundle bundle = new Bundle();
                    bundle.putString("albumGoodsId", albumGoodsId);
                    AlbumCourseActivity.open(this, bundle);
                    break;
                case "link":
                    // 跳转到h5
                    if (!TextUtils.isEmpty(userPopInfo.getPopUrl())) {
                        WebViewActivity.open(this, userPopInfo.getPopUrl());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Follows a tab tap by showing the page with the same index.
     */
    private void onTabSelected(TextView tv, int index, boolean selected) {
        cvpMain.setCurrentItem(index);
        LogUtils.d(">>>>>setOnSelectChangeListener>>index:" + index);
    }

    /**
     * A playback start while the screen is not resumed is marked for resume. A play mark is
     * reported only for an unlocked course.
     */
    private void onVideoStartPlay() {
        if (!isResumed) {
            pendingResume = true; // 标记待恢复
        }
        if (courseDetail != null && TextUtils.equals(courseDetail.getCanListen(), "1")) {
            presenter.reportPlayMark(courseDetail.getAlbumId(), courseDetail.getCourseId());
        }
    }

    private void onPageElementCollectClick(boolean isCollect) {
        collectClick(isCollect);
    }
}
