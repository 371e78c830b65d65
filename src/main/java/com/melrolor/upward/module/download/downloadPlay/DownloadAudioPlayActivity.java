/*
 * Plays a course that was downloaded earlier, reading its lesson from stored DownloadCourseBean
 * records instead of the network. A lesson's JSON is taken from an in-memory list or the database,
 * decrypted with CryptoUtils, parsed into a LessonDetailBean and posted to the presenter. showData
 * then builds the 预听, 讲解 and 练习 tabs and their fragments in the view pager. Playback runs through
 * the shared AudioPlayerManager2, which this page listens to directly while resumed and through
 * courseListManager while paused. currentTab2 decides which fragment gets player events and what
 * the last, next and setting buttons do. isLoadingCourse blocks most clicks from initData until
 * showData has run.
 */
package com.melrolor.upward.module.download.downloadPlay;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.DownloadActionBean;
import com.melrolor.upward.beans.Leson.AudioDetailBean;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.ExplainBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.Leson.PracticeBean;
import com.melrolor.upward.beans.Leson.ReadyListenBean;
import com.melrolor.upward.beans.Leson.UserPopInfoBean;
import com.melrolor.upward.beans.Leson.WordSentenceChildBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.RequestErrorBean;
import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.contract.FragmentAdapter;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.managers.AudioPlayerManager;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.MediaPlaylistManager;
import com.melrolor.upward.managers.PlayerListener;
import com.melrolor.upward.managers.VideoPlayerManager;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseAudioPlay.advancesLearn.AdvancesLearnFragment;
import com.melrolor.upward.module.courseAudioPlay.learn.LearnFragment;
import com.melrolor.upward.module.courseAudioPlay.practice.PracticeFragment;
import com.melrolor.upward.module.interaction.InteractionMainActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.utils.AudioDataBuilder;
import com.melrolor.upward.utils.CharUtils;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.CryptoUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.StatusBarUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.CustomSeekBar;
import com.melrolor.upward.widget.CustomVideoView;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.InteractionPushView;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.dialog.AdvancesSettingDialog;
import com.melrolor.upward.widget.dialog.PopCourseList;
import com.melrolor.upward.widget.dialog.PopCourseSetting;
import com.melrolor.upward.widget.dialog.WordCardPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * 音频播放
 */

public class DownloadAudioPlayActivity extends AudioPlayActivity implements PlayerListener, CustomSeekBar.OnProgressChangedListener, PopupWindow.OnDismissListener {

    //状态栏以上部分
    @BindView(R.id.rl_top) RelativeLayout          rlTop;
    //根布局
    @BindView(R.id.rl_root) RelativeLayout         rlRoot;
    //中间部分
    @BindView(R.id.cvp_content) CustomViewPager    cvpContent;
    //播放控制部分
    @BindView(R.id.rl_ctrl) RelativeLayout         rlCtrl;
    //智能点评
    @BindView(R.id.tv_interactive) TextView tvInteractive;
    //取卡片
    @BindView(R.id.tv_take_card) TextView          tvTakeCard;
    //分享
    @BindView(R.id.ib_share) ImageButton           ibShare;
    /**
     * The share count beside the share button; initData hides both, and showData shows the count
     * only while the button is visible.
     */
    @BindView(R.id.tv_share_count) TextView        tvShareCount;
    //课程设置
    @BindView(R.id.ib_more) ImageButton            ibMore;
    //课程列表/预听设置
    @BindView(R.id.ib_setting) ImageButton         ibSetting;
    //课程列表
    @BindView(R.id.tv_list) TextView               tvList;
    //课程进度条
    @BindView(R.id.csb_progress) CustomSeekBar     csbProgress;
    //当前播放时间
    @BindView(R.id.tv_current_position) TextView   tvCurrentPosition;
    //音频总时间
    @BindView(R.id.tv_audio_duration) TextView     tvAudioDuration;
    //快退
    @BindView(R.id.ib_last) ImageButton            ibLast;
    //播放暂停
    @BindView(R.id.ib_play) ImageButton            ibPlay;
    //快进
    @BindView(R.id.ib_next) ImageButton            ibNext;
    //输入
    @BindView(R.id.ipv_input_note) InteractionPushView ipvInputNote;
    //语速按钮
    @BindView(R.id.tv_speed) TextView              tvSpeed;
    /**
     * The five speed choices; updateSpeedUi highlights the one equal to PlayerState.playSpeed, and
     * a tap sets that speed.
     */
    @BindView(R.id.tv_speed_80) TextView           tvSpeed80;
    @BindView(R.id.tv_speed_100) TextView          tvSpeed100;
    @BindView(R.id.tv_speed_125) TextView          tvSpeed125;
    @BindView(R.id.tv_speed_150) TextView          tvSpeed150;
    @BindView(R.id.tv_speed_200) TextView          tvSpeed200;
    /**
     * The pointer under the chosen speed; updateSpeedUi pads it from both sides so it sits beneath
     * the highlighted label.
     */
    @BindView(R.id.iv_speed_icon) ImageView        ivSpeedIcon;
    //语速布局
    @BindView(R.id.fl_speed_setting) FrameLayout   flSpeedSetting;
    /**
     * The sliding speed panel inside flSpeedSetting; showSpeedPanel moves it in and out with a 150
     * ms translation.
     */
    @BindView(R.id.cl_speed_setting) ConstraintLayout clSpeedSetting;
    @BindView(R.id.view_middle) View               viewMiddle;
    /**
     * The backdrop behind the speed panel, faded with it; onViewClicked uses its visibility to
     * tell whether the panel is open, and a tap on it closes the panel.
     */
    @BindView(R.id.view_setting) View              viewSetting;
    //tab
    @BindView(R.id.tl_tabs) TagLayout              tlTabs;

    /**
     * Tab titles kept in the same order as fragments2, so a title's index is also its pager
     * position; showData refills both lists together.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments2 = new ArrayList<>();

    /**
     * The preview and explanation fragments of the current lesson; null when the lesson has no
     * such tab or after a course change cleared the pager.
     */
    private AdvancesLearnFragment advancesLearnFragment2;
    private LearnFragment         learnFragment2;

    private PopCourseSetting coursesSettingPopup;
    private PopCourseList courseListPopup2;

    private WordCardPopup     wordCardPopup2;
    private AdvancesSettingDialog advancesSettingDialog2;

    /**
     * Both flags come from the lesson's "1"/other strings in showData; canListen2 false locks the
     * player and makes play, seek and speed taps show a notice or do nothing.
     */
    private boolean canListen2;
    private boolean canRead2;
    /**
     * Mirrors the player's state through onPlayStatusChange; togglePlay reads it to choose between
     * pausing and playing.
     */
    private boolean isPlaying;
    /**
     * True between onResume and onPause; a play-mode change applies the new config to the screen
     * only while resumed.
     */
    private boolean isResumed;

    /**
     * Set once a new course starts loading; showNoNetworkDialog then refreshes the pager and
     * pauses the player.
     */
    private boolean needsReload;
    /**
     * Set by loadNewCourse; the next switch to the 讲解 tab starts playback once and clears it.
     */
    private boolean needsLearnRefresh;
    /**
     * Whether audio was playing when onLoadingNewCourse paused it; setCurrentMediaConfig passes it
     * to the playlist once and resets it.
     */
    private boolean wasPlayingBeforeLoad;
    /**
     * Cleared when the player already holds this page's course, so the next onResume attaches the
     * playlist without pausing; onResume sets it back to true afterwards.
     */
    private boolean shouldReloadPlayer = true;

    /**
     * The playlist built from the downloaded courses; its created time, compared with the
     * player's, tells onResume whether the player still uses this list.
     */
    private MediaPlaylistManager    courseListManager;
    private FragmentAdapter      fragmentAdapter2;

    private String albumId2 = "";
    private String courseId2 = "";
    private String courseTitle2;
    /**
     * Starts on 讲解; showData and switchTab move it to an existing tab when the lesson lacks this
     * one.
     */
    private String currentTab2 = "讲解";
    /**
     * The tab that was current when playback last started; selecting a different audio tab pauses
     * the player.
     */
    private String lastTab;
    private String source2;

    private DownloadCourseBeanDao             downloadDao;
    /**
     * Downloaded records of this album kept in memory, so loadCourseDetail can find a lesson
     * without querying the database again.
     */
    private List<DownloadCourseBean> downloadedCourses;
    private DownloadCourseBean       currentDownloadBean;
    /**
     * True while a lesson is being loaded; onViewClicked ignores all taps but back and retry until
     * showData clears it.
     */
    private boolean         isLoadingCourse;
    private boolean         courseMatched;

    private DownloadAudioPlayPresenter presenter2;

    /**
     * A one-shot 150 ms timer started on each touch outside the word card; when it finishes, the
     * card is dismissed, unless the play button or a new card cancelled it first.
     */
    private CountDownTimer touchHideTimer = new CountDownTimer(150, 150) {
        @Override public void onTick(long l) {

        }

        @Override public void onFinish() {
            //隐藏卡片
            if (wordCardPopup2 != null && wordCardPopup2.isShowing()) {
                wordCardPopup2.dismiss();
            }
        }
    };

    /**
     * Receives a lesson and rebuilds the page around it: ids and goods info are taken from the
     * data, the player is locked or enabled from canListen, and the tab list, fragments and pager
     * are built again from scratch. The pager ends on currentTab2 or its fallback, and an open
     * course list is refreshed so it shows the new current course.
     */
    @Override public void showData(final LessonDetailBean bean) {
        final LessonDetailBean.DataBean data = bean.getData();
        // The playlist keeps the full lesson so the player can be handed it later.
        courseListManager.cacheLessonDetail(bean);
        courseId2 = data.getCourseId();
        albumId2 = data.getAlbumId();
        albumGoodsId = data.getAlbumGoodsId();
        courseGoodsId = data.getCourseGoodsId();
        courseGoodsName = getExplainTitle(data.getExplain());
        //设置course data
        lessonDetail = data;

        //显示控制条
        rlCtrl.setVisibility(View.VISIBLE);

        // Loading ends here, so the tabs and controls start taking clicks again and the load state
        // is hidden.
        isLoadingCourse = false;
        showLoadState(false, null);

        canListen2 = "1".equals(data.getCanListen());
        canRead2 = "1".equals(data.getCanRead());

        if (!canListen2) {
            lockPlayer();
        } else {
            AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
            // For a playable lesson the play icon follows what the shared player is doing now,
            // since audio may already be running from an earlier page.
            ibPlay.setImageResource(audioManager2.isPlaying() ? R.mipmap.ic_pause : R.mipmap.ic_play);
            csbProgress.setEnabled(true);
        }

        tvTakeCard.setSelected("1".equals(data.getIsClockIn()));

        //设置分享数
        // Shown only with its button, which a downloaded course hides.
        if (data.getShareNum() > 0 && ibShare.getVisibility() == View.VISIBLE) {
            tvShareCount.setVisibility(View.VISIBLE);
            tvShareCount.setText(String.valueOf(data.getShareNum()));
        }
        //是否收藏
        collectChange("1".equals(data.getIsCollect()), false);
        //添加学习tab
        tabTitles.clear();
        fragments2.clear();
        ExplainBean explain = data.getExplain();
        ReadyListenBean readyListen = data.getReadyListen();
        PracticeBean practice = data.getPractice();
        if (readyListen != null) {
            List<AudioDetailBean> audioBeans = readyListen.getAudioDetail();
            if (audioBeans != null && !audioBeans.isEmpty()) {
                tabTitles.add("预听");
                advancesLearnFragment2 = new AdvancesLearnFragment();
                fragments2.add(advancesLearnFragment2);
            }
        }
        //讲解数据
        if (explain != null && explain.getExplainDetail() != null && !explain.getExplainDetail().isEmpty()) {
            tabTitles.add("讲解");
            learnFragment2 = new LearnFragment();
            fragments2.add(learnFragment2);
            teacherName = explain.getTeacherName();
            courseTitle2 = TextUtils.isEmpty(explain.getCourseTitleTranslate()) ? explain.getCourseTitle() : explain.getCourseTitleTranslate();
        } else {
            // When the lesson has no explanation but the page wanted 讲解, it falls to 预听 if a
            // preview fragment exists, otherwise to 练习; a lesson lacking practice as well is then
            // fixed by switchTab's own fallback.
            if ("讲解".equals(currentTab2)) {
                //如果没有讲解
                if (advancesLearnFragment2 != null) {
                    currentTab2 = "预听";
                } else {
                    currentTab2 = "练习";
                }
            }
        }
        //练习数据
        if (practice != null) {
            tabTitles.add("练习");
            PracticeFragment practiceFragment = new PracticeFragment();
            fragments2.add(practiceFragment);
        }
        //设置tab data
        setTabList();
        //viewPager
        fragmentAdapter2 = new FragmentAdapter(getSupportFragmentManager(), fragments2);
        // With at most three tabs, keeping two pages on each side of the current one keeps every
        // fragment alive while switching.
        cvpContent.setOffscreenPageLimit(2);
        cvpContent.setAdapter(fragmentAdapter2);
        // A non-animated switch, so the current audio tab hands its media to the player for the
        // new lesson.
        switchTab(false);
        //如果列表正在显示，则刷新列表
        if (courseListPopup2 != null && courseListPopup2.isShowing()) {
            courseListPopup2.refresh();
        }
    }

    /**
     * Moves the pager to currentTab2 and sets up the controls for it. On 预听 the learning steps
     * follow PlayerState.advancesEnabled; on 讲解 they are turned off. A playable lesson reloads the
     * tab's media, while a locked one only shows the fragment's duration. On 练习 the control bar is
     * hidden. animated is true only for the switches made by onResume and onComplete.
     */
    private void switchTab(boolean animated) {
        // A currentTab2 missing from tabTitles falls back to 讲解, else to the first title.
        int toIndex = tabTitles.indexOf(currentTab2);
        if (toIndex < 0 && !tabTitles.isEmpty()) {
            currentTab2 = tabTitles.contains("讲解") ? "讲解" : tabTitles.get(0);
            toIndex = tabTitles.indexOf(currentTab2);
        }
        cvpContent.setCurrentItem(toIndex);
        switch (currentTab2) {
            case "预听":
                rlCtrl.setVisibility(View.VISIBLE);
                ibLast.setImageResource(ThemeUtils.getLastIconAlt());
                ibNext.setImageResource(ThemeUtils.getNextIconAlt());
                ibSetting.setImageResource(ThemeUtils.getSettingIconAlt());
                //按钮
                if (advancesLearnFragment2 != null) {
                    AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
                    // The preview plays with the learning steps as PlayerState.advancesEnabled says,
                    // while the explanation tab below always turns them off.
                    audioManager2.setAdvancesEnabled(PlayerState.advancesEnabled);
                    if (canListen2) {
                        advancesLearnFragment2.loadMedia();
                    } else {
                        tvAudioDuration.setText(TimeUtils.formatTime(advancesLearnFragment2.getDuration()));
                    }
                }
                break;
            case "讲解":
                rlCtrl.setVisibility(View.VISIBLE);
                ibLast.setImageResource(ThemeUtils.getLastIcon());
                ibNext.setImageResource(ThemeUtils.getNextIcon());
                ibSetting.setImageResource(ThemeUtils.getSettingIcon());

                if (learnFragment2 != null) {
                    AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
                    //强制设置不循环
                    audioManager2.setAdvancesEnabled(false);
                    if (canListen2) {
                        //按钮
                        ibLast.setEnabled(true);
                        ibNext.setEnabled(true);
                        //player
                        if (needsLearnRefresh) {
                            learnFragment2.setAutoScroll(false);
                            audioManager2.play();
                            needsLearnRefresh = false;
                        }

                        // Non-animated switches hand the explanation audio to the player again (not
                        // started). The animated switches from onResume and onComplete leave it running.
                        if (!animated) {
                            learnFragment2.loadMedia();
                        }
                    } else {
                        tvAudioDuration.setText(TimeUtils.formatTime(learnFragment2.getDuration()));
                    }
                }
                break;
            case "练习":
                rlCtrl.setVisibility(View.GONE);
                break;
        }
        //设置tab选中
        if (tlTabs != null && !tabTitles.isEmpty()) tlTabs.setSelected(tabTitles.indexOf(currentTab2));
    }

    /**
     * Finds the lesson of courseGoodsId and posts it to the presenter. The in-memory list is
     * searched first; failing that, the database is asked for a completed download of this user,
     * album and course, and its first match is added to the list for later calls. For example, a
     * course opened from the list is found in memory, while one reached before the list arrived
     * comes from the database once and then from memory.
     */
    private void loadCourseDetail() {
        // Clicks wait (all but back and retry) until showData has the lesson.
        isLoadingCourse = true;
        showLoadState(true, getString(R.string.download_play_loading));
        String json = "";
        //优先从内存中获取
        if (downloadedCourses != null) for (DownloadCourseBean bean : downloadedCourses) {
            if (TextUtils.equals(courseGoodsId, bean.getCourseGoodsId())) {
                //获取json数据
                json = CryptoUtils.decrypt(bean.getJson());
                break;
            }
        }
        if (TextUtils.isEmpty(json)) {
            //内存中没有获取到，则从数据库中获取
            if (downloadDao == null) {
                downloadDao = UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao();
            }
            List<DownloadCourseBean> albumBeans = downloadDao.queryBuilder()
                    .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(albumGoodsId))
                    .where(DownloadCourseBeanDao.Properties.CourseGoodsId.eq(courseGoodsId))
                    .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                    .list();
            if (!albumBeans.isEmpty()) {
                json = CryptoUtils.decrypt(albumBeans.get(0).getJson());
                if (downloadedCourses == null) {
                    downloadedCourses = new ArrayList<>();
                }
                downloadedCourses.add(albumBeans.get(0));
            }
        }
        if (!TextUtils.isEmpty(json)) {
            LessonDetailBean bean = new Gson().fromJson(json, LessonDetailBean.class);
            presenter2.postResult("getCourseDetail", bean);
        } else {
            // Nothing readable was found: the load state turns into a retry, and isLoadingCourse
            // stays true so only back and retry respond.
            showToast("json数据为空");
            showLoadFailed();
        }
    }

    /** The load state over the page: shown while the lesson loads (text when given), hidden once it is shown. */
    private void showLoadState(boolean show, String text) {
        // The load state view may be absent from the layout, so its visibility is only set when
        // found; a null text keeps the previous message.
        View state = findViewById(R.id.ll_load_state);
        if (state != null) state.setVisibility(show ? View.VISIBLE : View.GONE);
        if (text != null) ((TextView) findViewById(R.id.ld_state_text)).setText(text);
    }

    /** The downloaded lesson could not be read: a tap on the load state tries again. */
    public void showLoadFailed() {
        showLoadState(true, getString(R.string.download_play_failed));
    }

    /**
     * Replaces the in-memory download list and rebuilds the playlist from it: the player receives
     * the playlist's created time before the list is updated, and the raw records are saved in the
     * player too.
     */
    private void applyCourseList(List<DownloadCourseBean> downloadCourseBeans) {
        downloadedCourses = downloadCourseBeans;
        List<CourseListBean.DataBean> newList = buildCourseList();
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        audioManager2.setCreatedTime(courseListManager.getCreatedTime());
        courseListManager.updateCourseList(newList);
        audioManager2.saveCourseList(downloadedCourses);
    }

    /**
     * Builds one playlist entry per downloaded record, in the list's order. Before that, the
     * player's current course is compared with courseGoodsId: a different course is paused, while
     * the same course makes the playlist reuse the player's media configs, picks the tab from the
     * kind of media playing, and syncs the play button. The record matching courseGoodsId is also
     * shown again through showDownloadedCourse.
     */
    private List<CourseListBean.DataBean> buildCourseList() {
        //课程id，用于判断服务中音频是否是当前课程
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        String currentCourseId = audioManager2.getCourseGoodsId();
        if (!TextUtils.isEmpty(courseGoodsId)) {
            if (!courseGoodsId.equals(currentCourseId)) {
                //不是当前课程，则停止
                if (audioManager2.isPlaying()) audioManager2.pause();
            } else {
                shouldReloadPlayer = false;
                //是当前课程，则同步文件数据
                courseListManager.setMediaConfigs(audioManager2.getMediaConfigMap());
                courseListManager.setCurrentMedia(audioManager2.getMediaConfig());
                //已经匹配课程
                courseMatched = true;
                //根据播放模式来决定当前tab
                if (audioManager2.isPreviewMedia()) {
                    currentTab2 = "预听";
                } else if (audioManager2.isExplainMedia()) {
                    currentTab2 = "讲解";
                }
                //加载播放状态
                onPlayStatusChange(audioManager2.isPlaying());
            }
        } else {
            showToast("课程id为空");
        }

        List<CourseListBean.DataBean> newList = new ArrayList<>();
        for (DownloadCourseBean downloadCourseBean : downloadedCourses) {
            if (TextUtils.equals(courseGoodsId, downloadCourseBean.getCourseGoodsId())) {
                showDownloadedCourse(downloadCourseBean);
            }
            newList.add(new CourseListBean.DataBean(downloadCourseBean));
        }
        return newList;
    }

    /**
     * Posts the stored lesson with its rights taken from the record: a lock of "1" sets canListen
     * to "0" and leaves canRead as stored; any other value sets both to "1". An empty decrypted
     * JSON posts nothing.
     */
    private void showDownloadedCourse(DownloadCourseBean currentBean) {
        //赋值
        currentDownloadBean = currentBean;
        //根据数据显示课程
        String json = CryptoUtils.decrypt(currentBean.getJson());
        if (!TextUtils.isEmpty(json)) {
            LessonDetailBean bean = new Gson().fromJson(json, LessonDetailBean.class);
            if ("1".equals(currentBean.getLock())) {
                bean.getData().setCanListen("0");
            } else {
                bean.getData().setCanListen("1");
                bean.getData().setCanRead("1");
            }
            presenter2.postResult("getCourseDetail", bean);
        }
    }

    /**
     * Reads the album, course and source from the intent that open or openForResult built, then
     * builds the playlist and hides clock-in and share, which a downloaded course does not use.
     * The saved speed, defaulting to 1, is applied before the first load.
     */
    @Override protected void initData() {
        albumGoodsId = getIntent().getStringExtra("albumGoodsId");
        courseGoodsId = getIntent().getStringExtra("courseGoodsId");
        //数据来源
        source2 = getIntent().getStringExtra("source");
        //创建音频播放列表
        courseListManager = new MediaPlaylistManager();
        courseListManager.setAlbumId(albumGoodsId);
        courseListManager.setCourseId(courseGoodsId);
        //隐藏打卡
        tvTakeCard.setVisibility(View.GONE);
        //隐藏右上角
        ibShare.setVisibility(View.GONE);
        tvShareCount.setVisibility(View.GONE);

        //底部输入框状态栏边距
        StatusBarUtils.applyTopInset(ipvInputNote, 0, 0);
        //获取用户设置过的语速
        PlayerState.playSpeed = (Float) SpUtils.get("speed", 1f);
        //更新语速UI
        updateSpeedUi();
        //进度条滑动事件
        csbProgress.setOnProgressChangedListener(this);
        // Clicks wait (all but back and retry) until showData has the lesson.
        isLoadingCourse = true;
        // The course, the player's state and the list are loaded once the screen is set up.
        reloadPlayerState();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_download_play;
    }

    /**
     * The same presenter instance serves as presenter2 here and as the parent's presenter.
     */
    @Override protected BasePresenter2 createPresenter() {
        presenter2 = new DownloadAudioPlayPresenter(this);
        // The player's own calls (word book, collect, pay) reach the same presenter.
        presenter = presenter2;
        return presenter2;
    }

    /**
     * Resets all five labels to the normal color, then highlights the one equal to playSpeed and
     * centers the pointer under it. The left padding is the label's left plus half its width minus
     * 6 dp, half the 12 dp pointer; the right padding takes the rest of the screen. At 3x density
     * with a label at left 300 px and 80 px wide on a 1080 px screen: left = 300 + 40 - 18 = 322,
     * right = 1080 - 322 - 36 = 722.
     */
    private void updateSpeedUi() {
        tvSpeed.setText(getString(R.string.speed, String.valueOf(PlayerState.playSpeed)));
        //颜色重置回去
        tvSpeed80.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed100.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed125.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed150.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed200.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        int padding = 0;
        // Exact float comparison works here only because playSpeed is assigned from these same
        // literals. A stored speed outside the list leaves padding at 0 and no label highlighted.
        if (PlayerState.playSpeed == 0.8f) {
            padding = tvSpeed80.getLeft() + tvSpeed80.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed80.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (PlayerState.playSpeed == 1f) {
            padding = tvSpeed100.getLeft() + tvSpeed100.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed100.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (PlayerState.playSpeed == 1.25f) {
            padding = tvSpeed125.getLeft() + tvSpeed125.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed125.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (PlayerState.playSpeed == 1.5f) {
            padding = tvSpeed150.getLeft() + tvSpeed150.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed150.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (PlayerState.playSpeed == 2f) {
            padding = tvSpeed200.getLeft() + tvSpeed200.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed200.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        }
        ivSpeedIcon.setPadding(padding, 0, ScreenUtils.getScreenWidth(getApplicationContext()) - padding - ScreenUtils.dp2px(12), 0);
    }

    /**
     * Showing does nothing when the panel is already visible; otherwise it slides up and the
     * backdrop fades in over 150 ms. Hiding slides it 1000 dp down and fades the backdrop, and
     * only at the end of the animations are the views hidden, so the panel stays visible while it
     * moves out.
     */
    private void showSpeedPanel(boolean isShow) {
        if (isShow && flSpeedSetting.getVisibility() == View.VISIBLE) return;
        if (isShow) {
            flSpeedSetting.setVisibility(View.VISIBLE);
            clSpeedSetting.setVisibility(View.VISIBLE);
            clSpeedSetting.animate().translationY(0).setDuration(150).setListener(null).start();
            viewSetting.setVisibility(View.VISIBLE);
            viewSetting.animate().alpha(1f).setDuration(150).setListener(null).start();
            //延时调整语速条间距，否则布局还没有就绪
            clSpeedSetting.post(new Runnable() {
                @Override public void run() {
                    updateSpeedUi();
                }
            });
        } else {
            clSpeedSetting.animate().translationY(ScreenUtils.dp2px(1000)).setDuration(150).setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {

                }

                @Override public void onAnimationEnd(Animator animation) {
                    flSpeedSetting.setVisibility(View.GONE);
                    clSpeedSetting.setVisibility(View.INVISIBLE);
                }

                @Override public void onAnimationCancel(Animator animation) {

                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            }).start();
            viewSetting.animate().alpha(0f).setDuration(150).setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {

                }

                @Override public void onAnimationEnd(Animator animation) {
                    viewSetting.setVisibility(View.INVISIBLE);
                }

                @Override public void onAnimationCancel(Animator animation) {

                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    /**
     * Runs when PLAY_SPEED_CHANGE arrives through eventBusDo after a speed tap: the UI is updated,
     * the speed is saved under "speed" for the next initData, applied to the player, logged and
     * the panel closes.
     */
    private void onSpeedChanged() {
        updateSpeedUi();
        SpUtils.put("speed", PlayerState.playSpeed);
        AudioPlayerManager.INSTANCE.setSpeed(PlayerState.playSpeed);
        AnalyticsTracker.onCourseSpeedPlay(getString(R.string.speed, String.valueOf(PlayerState.playSpeed)));
        showSpeedPanel(false);
    }

    private void onDownloadedCoursesLoaded(List<DownloadCourseBean> downloadedBeans) {
        applyCourseList(downloadedBeans);
    }

    /**
     * Runs on the io pool, called from reloadPlayerState: it queries this user's completed
     * downloads of the album sorted by Sort, then moves to the UI thread, since applying the list
     * touches the player and the views.
     */
    private void loadDownloadedCourses() {
        DownloadCourseBeanDao downloadDao = UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao();
        final List<DownloadCourseBean> downloadCourseBeans = downloadDao.queryBuilder()
                .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(albumGoodsId))
                .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                .orderAsc(DownloadCourseBeanDao.Properties.Sort).list();
        //在主线程执行
        runOnUiThread(() -> onDownloadedCoursesLoaded(downloadCourseBeans));
    }

    /**
     * 弹窗隐藏时，恢复页面及挂起的播放
     */
    @Override public void onDismiss() {
        // Each existing fragment is told that the popup closed; then an interrupted player that
        // still reports playing resumes, while an interrupted but paused one stays paused.
        if (advancesLearnFragment2 != null) {
            advancesLearnFragment2.onPopupDismiss();
        }
        if (learnFragment2 != null) {
            learnFragment2.onPopupDismiss();
        }
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        if (audioManager2.isInterrupted()) {
            //恢复播放
            if (audioManager2.isPlaying()) audioManager2.resumeFromInterrupt();
        }
    }

    /**
     * Returns true when no user is logged in and the login page was opened, telling the caller to
     * stop handling the tap.
     */
    private boolean checkLoginBeforeAction() {
        if (UserUtils.isLogin()) return false;
        Bundle bundle = new Bundle();
        bundle.putString("loginSource", "otherLogin");
        LoginActivity.open(this, bundle);
        return true;
    }

    @Override
    @OnClick({R.id.tv_take_card, R.id.ib_setting, R.id.ib_last, R.id.ib_play, R.id.view_setting, R.id.tv_speed_80,
            R.id.tv_speed_100, R.id.tv_speed_125, R.id.tv_speed_150, R.id.tv_speed_200, R.id.ib_next, R.id.tv_speed,
            R.id.ib_back, R.id.ib_collect, R.id.ib_share, R.id.rl_ctrl, R.id.ib_more, R.id.ld_state_text,
            R.id.ld_state_icon})
    public void onViewClicked(View view) {
        // The gates below run in order: the loading check, closing an open speed panel, keeping
        // the word card on a play tap, the login check for player actions, and the canListen
        // check; only a tap that passes all of them reaches its own branch.
        int id = view.getId();
        // While a course is loading, every click except back and the load state's retry is
        // ignored.
        if (isLoadingCourse && id != R.id.ib_back && id != R.id.ld_state_text && id != R.id.ld_state_icon) return;
        //隐藏语速设置面板
        if (viewSetting.getVisibility() == View.VISIBLE) {
            showSpeedPanel(false);
        }
        if (id == R.id.ib_play) {
            // The touch that pressed play has already started touchHideTimer in
            // dispatchTouchEvent; cancelling it keeps an open word card from being dismissed.
            touchHideTimer.cancel();
        }
        if (id == R.id.ib_collect || id == R.id.ib_share || id == R.id.rl_ctrl || id == R.id.ib_next
                || id == R.id.tv_speed || id == R.id.ib_setting || id == R.id.ib_last || id == R.id.ib_play
                || id == R.id.ib_more) {
            if (checkLoginBeforeAction()) return;
        }

        //未购买，控制正确显示提示
        if (!canListen2 && (id == R.id.ib_next || id == R.id.tv_speed || id == R.id.ib_last || id == R.id.ib_play)) {
            //显示提示
            if (id == R.id.ib_play) handlePopInfo(lessonDetail.getUserPopInfo());
            return;
        }

        if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.ld_state_text || id == R.id.ld_state_icon) {
            //重新加载课程
            loadCourseDetail();
        } else if (id == R.id.ib_collect) {
            collectClick();
        } else if (id == R.id.rl_ctrl || id == R.id.ib_share || id == R.id.tv_take_card) {
            // The control bar only keeps its taps from the page below; share and clock-in are
            // hidden for a downloaded course.
            return;
        } else if (id == R.id.view_setting) {
            showSpeedPanel(false);
        } else if (id == R.id.ib_last) {
            // Taps within 200 ms of the previous one are dropped. On 预听 the button goes to the
            // previous preview item; on 讲解 it seeks back 10 000 ms; on any other tab only the
            // analytics event is logged.
            if (ClickUtils.isFastClick(200)) return;
            //快退10s
            switch (currentTab2) {
                case "预听":
                    AudioPlayerManager2.INSTANCE.playPrevious();
                    break;
                case "讲解":
                    AudioPlayerManager.INSTANCE.seekBy(-10 * 1000);
                    break;
            }
            AnalyticsTracker.onCourseExplainClick("快退10s", albumGoodsId, courseGoodsId, false);
        } else if (id == R.id.ib_more) {
            //显示设置 popup
            showCourseSetting();
        } else if (id == R.id.ib_next) {
            // Same 200 ms guard; 预听 goes to the next item and 讲解 seeks 10 000 ms forward.
            if (ClickUtils.isFastClick(200)) return;
            //快进10s
            switch (currentTab2) {
                case "预听":
                    AudioPlayerManager2.INSTANCE.playNext();
                    break;
                case "讲解":
                    AudioPlayerManager.INSTANCE.seekBy(10 * 1000);
                    break;
            }
            AnalyticsTracker.onCourseExplainClick("快进10s", albumGoodsId, courseGoodsId, false);
            //播放或暂停
        } else if (id == R.id.ib_play) {
            togglePlay();
            //课程列表或者预听设置
        } else if (id == R.id.ib_setting) {
            showAdvancesOrCourseList();
        } else if (id == R.id.tv_speed) {
            showSpeedPanel(true);
        } else if (id == R.id.tv_speed_100) {
            // Each speed tap only stores the value and posts PLAY_SPEED_CHANGE; eventBusDo then
            // runs onSpeedChanged, which saves, applies and closes the panel.
            PlayerState.playSpeed = 1f;
            EventBus.getDefault().post("PLAY_SPEED_CHANGE");
        } else if (id == R.id.tv_speed_125) {
            PlayerState.playSpeed = 1.25f;
            EventBus.getDefault().post("PLAY_SPEED_CHANGE");
        } else if (id == R.id.tv_speed_150) {
            PlayerState.playSpeed = 1.5f;
            EventBus.getDefault().post("PLAY_SPEED_CHANGE");
        } else if (id == R.id.tv_speed_200) {
            PlayerState.playSpeed = 2.0f;
            EventBus.getDefault().post("PLAY_SPEED_CHANGE");
        } else if (id == R.id.tv_speed_80) {
            PlayerState.playSpeed = 0.8f;
            EventBus.getDefault().post("PLAY_SPEED_CHANGE");
        }
    }

    /**
     * An open note editor is saved and its keyboard closed first; a new settings popup is built on
     * each call and given the current lesson.
     */
    private void showCourseSetting() {
        //如果正在编辑笔记，则收起输入框
        if (ipvInputNote.isEditing()) {
            ipvInputNote.hideKeyboard();
            ipvInputNote.onSaveDone();
        }
        coursesSettingPopup = new PopCourseSetting(getApplicationContext());
        coursesSettingPopup.setData(lessonDetail);
        coursesSettingPopup.showPopupWindow();
    }

    /**
     * On a locked lesson nothing opens. 讲解 opens a fresh course list over the playlist's entries
     * with an empty DataBean; 预听 opens the preview settings; 练习 opens nothing.
     */
    private void showAdvancesOrCourseList() {
        if (!canListen2) return;
        switch (currentTab2) {
            //课程列表
            case "讲解":
                List<CourseListBean.DataBean> courses = courseListManager.getCourseList();
                courseListPopup2 = new PopCourseList(this, albumGoodsId);
                CourseListBean.DataBean dataBean = new CourseListBean.DataBean();
                //设置更新
                courseListPopup2.setData(courses, dataBean);
                courseListPopup2.showPopupWindow();
                break;
            case "预听":
                //预听设置
                if (advancesSettingDialog2 == null) {
                    advancesSettingDialog2 = new AdvancesSettingDialog(this);
                    advancesSettingDialog2.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override public void onDismiss() {
                            if (advancesSettingDialog2.isSettingChanged()) {
                                AudioPlayerManager2.INSTANCE.setAdvancesEnabled(PlayerState.advancesEnabled);
                                advancesLearnFragment2.loadMedia();
                                AnalyticsTracker.onCoursePreviewSetting(courseGoodsId, courseTitle2);
                            }
                            advancesSettingDialog2 = null;
                        }
                    });
                }
                advancesSettingDialog2.showPopupWindow();
                break;
        }
    }

    /**
     * Hands the current audio tab's media to its fragment again; togglePlay and onResume call this
     * before starting when the player reports it is not prepared.
     */
    private void pauseCurrentTab() {
        switch (currentTab2) {
            case "预听":
                if (advancesLearnFragment2 != null) advancesLearnFragment2.loadMedia();
                break;
            case "讲解":
                if (learnFragment2 != null) learnFragment2.loadMedia();
                break;
        }
    }

    //播放或暂停
    private void togglePlay() {
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        if (audioManager2.isInterrupted()) {
            audioManager2.resumeFromInterrupt();
            isPlaying = false;
        }
        if (isPlaying) {
            audioManager2.pause();
            AnalyticsTracker.onCourseExplainClick("暂停", albumGoodsId, courseGoodsId, false);
            isPlaying = false;
        } else {
            if (!audioManager2.isPrepared()) {
                pauseCurrentTab();
            }
            isPlaying = true;
            audioManager2.play();
            // The stored speed is set again on each start, after play is called.
            AudioPlayerManager.INSTANCE.setSpeed(PlayerState.playSpeed);
            if (currentTab2.equals("讲解")) if (learnFragment2 != null) learnFragment2.onPlayStart();
            //显示播放器
            showQuickPlayer();
            AnalyticsTracker.onCourseExplainClick("播放", albumGoodsId, courseGoodsId, false);
        }
    }

    /**
     * Registers this page with the player and loads the download list according to source2, then
     * asks the presenter for the course. It then compares the player's current course with
     * courseGoodsId as buildCourseList does: another course is paused, while the same one lets the
     * playlist reuse the player's configs and sets the tab and play button from the player, and
     * clears shouldReloadPlayer.
     */
    @Override protected void reloadPlayerState() {
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        //注册播放监听
        audioManager2.registerListener(this);
        // An absent album id becomes "0" before it is used in loading.
        if (TextUtils.isEmpty(albumGoodsId)) albumGoodsId = "0";
        // The floating-player source reads completed downloads from the database, inside the task
        // given to the io pool. loadDownloadedCourses then hands the result to the UI thread. The
        // download source reads the list saved in SpUtils instead. Other sources load no list
        // here.
        if ("悬浮播放器".equals(source2)) {
            ThreadUtils.getIoPool().execute(() -> {
                loadDownloadedCourses();
            });
        } else if ("下载".equals(source2)) {
            //同步课程列表
            List<DownloadCourseBean> downloadCourseBeans = GsonUtils.fromJson(
                    SpUtils.getString("key_download_course_list"),
                    GsonUtils.getListType(DownloadCourseBean.class));
            // Nothing saved (no list page opened this course): the list stays as the database gives it.
            if (downloadCourseBeans != null) applyCourseList(downloadCourseBeans);
        }
        presenter2.loadCourse(courseGoodsId, albumGoodsId);

        //课程id，用于判断服务中音频是否是当前课程
        String currentCourseId = audioManager2.getCourseGoodsId();
        if (!TextUtils.isEmpty(courseGoodsId)) {
            if (!courseGoodsId.equals(currentCourseId)) {
                //不是当前课程，则停止
                if (audioManager2.isPlaying()) audioManager2.pause();
            } else {
                shouldReloadPlayer = false;
                //是当前课程，则同步文件数据
                courseListManager.setMediaConfigs(audioManager2.getMediaConfigMap());
                courseListManager.setCurrentMedia(audioManager2.getMediaConfig());
                //已经匹配课程
                courseMatched = true;
                //根据播放模式来决定当前tab
                if (audioManager2.isPreviewMedia()) {
                    currentTab2 = "预听";
                } else if (audioManager2.isExplainMedia()) {
                    currentTab2 = "讲解";
                }
                //加载播放状态
                onPlayStatusChange(audioManager2.isPlaying());
            }
        }
    }

    @Override protected void onExit() {
        finish();
    }

    /**
     * A course picked from the list replaces the current one: the same course is ignored,
     * otherwise the quick player is shown, the old fragments are dropped and the lesson loads,
     * with needsLearnRefresh set so the new explanation starts playing when its tab is shown.
     */
    @Override public void loadNewCourse(CourseListBean.DataBean newCourse) {
        //如果就是当前课程，则不用刷新
        if (TextUtils.equals(newCourse.getCourseGoodsId(), courseGoodsId)) return;
        showQuickPlayer();

        //其他课程，则需要刷新
        needsLearnRefresh = true;
        //切换课程id
        courseGoodsId = newCourse.getCourseGoodsId();
        if (fragmentAdapter2 != null) fragmentAdapter2.clearFragments(cvpContent);
        advancesLearnFragment2 = null;
        learnFragment2 = null;
        needsReload = true;
        loadCourseDetail();
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        // The player reloads only when it reports it needs to.
        if (audioManager2.shouldRefresh()) {
            audioManager2.reloadPlayer(true, false);
        }
    }

    @Override public void requestAgain() {

    }

    @Override protected void onPause() {
        super.onPause();
        isResumed = false;
        VideoPlayerManager.INSTANCE.pause();
        // While in the background, the page leaves AudioPlayerManager2's registered pages and
        // hears the player through courseListManager. onResume moves it back.
        courseListManager.addPlaybackListener(this);
        AudioPlayerManager2.INSTANCE.unregisterListener(this);
    }

    /**
     * Three cases follow. When the player still uses this page's playlist (same created time) and
     * the same course, collect state and preparation are synced, and an explanation playing in the
     * background moves the page to 讲解. When the playlist matches but the course differs, a playing
     * course elsewhere becomes this page's course, otherwise the player pauses. When the playlist
     * differs, the new one is attached.
     */
    @Override protected void onResume() {
        super.onResume();
        isResumed = true;
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        audioManager2.setForeground(true);
        courseListManager.removePlaybackListener(this);
        audioManager2.registerListener(this);
        if (courseListManager.getCreatedTime() == audioManager2.getPlaylistCreatedTime()) {
            if (TextUtils.equals(courseGoodsId, audioManager2.getCourseGoodsId())) {
                // 收藏状态同步：如果播放服务中的状态与本地状态不一致，以播放服务为准
                if (audioManager2.getMediaConfig() != null && audioManager2.isCollected() != collected) {
                    collectChange(audioManager2.isCollected(), false);
                }
                if (!audioManager2.isPrepared()) pauseCurrentTab();
                //根据播放模式来处理界面状态切换
                MediaConfigBean currentConfig = audioManager2.getMediaConfig();

                //同步在前台时，服务中处于讲解播放，则切换到讲解界面
                if ("预听".equals(currentTab2) && learnFragment2 != null && currentConfig != null && currentConfig.getType() == 1) {
                    MediaConfigBean lastPreCofig = audioManager2.getPreviewMediaConfig();
                    if (advancesLearnFragment2 != null && lastPreCofig != null) {
                        advancesLearnFragment2.onParagraphChange(lastPreCofig.getCurrentParagraph(), lastPreCofig.getCurrentParagraphOriginal());
                    }
                    currentTab2 = "讲解";
                    lastTab = currentTab2;
                    switchTab(true);
                    learnFragment2.onParagraphChange(currentConfig.getCurrentParagraph(), currentConfig.getCurrentParagraphOriginal());
                }
            } else {
                //不是当前课程，正在播放时，切换到播放中的课程，否则暂停
                if (audioManager2.isPlaying()) {
                    LessonDetailBean detailBean = audioManager2.getLessonDetail();
                    // A different course that is playing is taken over through onCourseChange; if
                    // the player has no lesson, or its lesson is this course, it is paused
                    // instead.
                    if (detailBean != null && !TextUtils.equals(courseGoodsId, detailBean.getData().getCourseGoodsId())) {
                        onCourseChange(detailBean);
                    } else {
                        audioManager2.pause();
                    }
                }
                if (audioManager2.shouldRefresh()) {
                    audioManager2.reloadPlayer(true, false);
                }
            }
        } else {
            // shouldReloadPlayer is false only when reloadPlayerState or buildCourseList found the
            // player already on this course; then it keeps playing while the new list is attached.
            // The flag is set back to true so later resumes pause before attaching.
            if (shouldReloadPlayer) audioManager2.pause();
            //列表更新了，绑定新的播放列表
            audioManager2.attachPlaylist(courseListManager, shouldReloadPlayer);
            shouldReloadPlayer = true;
            if (audioManager2.shouldRefresh()) {
                audioManager2.reloadPlayer(true, false);
            }
        }
    }

    @Override public void changeTextSize() {
        if (advancesLearnFragment2 != null) advancesLearnFragment2.changeTextSize();
        if (learnFragment2 != null) learnFragment2.changeTextSize();
    }

    @Override public void notifyWordBookError(String errorMsg) {
        // Reached after a word query started from the word card, which creates wordCardPopup2.
        wordCardPopup2.showError(errorMsg);
    }

    @Override public void notifyWordBookChanged(boolean wordBookState) {
        if (learnFragment2 != null) learnFragment2.refreshWordBook();
        if (wordCardPopup2 != null) wordCardPopup2.updateWordBook(wordBookState);
    }

    @Override public void noNetwork(RequestErrorBean errorBean) {

    }

    @Override public void copyContent() {
        if (learnFragment2 != null) learnFragment2.copyContent();
    }

    /**
     * The duration sets both the bar's maximum and the total-time label, so seek values share its
     * scale.
     */
    @Override public void onDuration(int ms) {
        csbProgress.setMax(ms);
        tvAudioDuration.setText(TimeUtils.formatTime(ms));
    }

    @Override public boolean isWordCardShowing() {
        return wordCardPopup2 != null && wordCardPopup2.isShowing();
    }

    @Override public void onPlayProgress(int ms) {
        // Progress of a locked lesson is dropped so the bar stays at the zero lockPlayer set;
        // before any lesson arrives, progress is still shown.
        if (lessonDetail != null && !canListen2) return;
        csbProgress.setProgress(ms);
        tvCurrentPosition.setText(TimeUtils.formatTime(ms));
    }

    @Override public void onParagraphEnd() {

    }

    @Override public void collectClick() {
        // Asks the presenter for the opposite of the current collected state; collectChange later
        // updates the icon.
        presenter2.collect(!collected);
    }

    @Override public void collectChange(boolean isCollected, boolean collectFailed) {
        // The parent updates collected first, so an open settings popup receives the new value.
        super.collectChange(isCollected, collectFailed);
        if (coursesSettingPopup != null && coursesSettingPopup.isShowing()) {
            coursesSettingPopup.setCollected(collected);
        }
    }

    @Override public void lockPlayer() {
        // Resets the bar and time and disables seeking, and the play icon turns into a lock until
        // an allowed lesson enables it again.
        csbProgress.setProgress(0f);
        csbProgress.setSecondProgress(0f);
        tvCurrentPosition.setText("00:00");
        csbProgress.setEnabled(false);
        ibPlay.setImageResource(R.mipmap.ic_lock);
    }

    /**
     * Types 2 and 3 move the page to 讲解 when it exists and is not current, with an animated switch
     * that leaves the audio running, and close the preview settings and course settings if shown.
     * Type 4 tells an open word card and the explanation fragment that their audio ended. Other
     * types do nothing.
     */
    @Override public void onComplete(int type) {
        if (type == 2 || type == 3) {
            if (!currentTab2.equals("讲解") && learnFragment2 != null) {
                currentTab2 = "讲解";
                lastTab = currentTab2;
                switchTab(true);
                //关闭之前的界面
                if (advancesSettingDialog2 != null && advancesSettingDialog2.isShowing()) {
                    advancesSettingDialog2.dismiss();
                    advancesSettingDialog2 = null;
                }

                if (coursesSettingPopup != null && coursesSettingPopup.isShowing()) {
                    coursesSettingPopup.dismiss();
                }
            }
        } else if (type == 4) {
            //如果词卡正在显示，通知其音频结束
            if (wordCardPopup2 != null && wordCardPopup2.isShowing()) {
                wordCardPopup2.onAudioComplete();
            }
            if (learnFragment2 != null) learnFragment2.onPlayComplete();
        }
    }

    @Override public void onCourseChange(LessonDetailBean bean) {
        // Open popups are closed first; only a lesson of another course clears the pager and is
        // handed to the presenter.
        dismissLoadingDialog();
        if (wordCardPopup2 != null && wordCardPopup2.isShowing()) {
            wordCardPopup2.dismiss();
        }
        if (coursesSettingPopup != null && coursesSettingPopup.isShowing()) {
            coursesSettingPopup.dismiss();
        }
        if (bean != null && !bean.getData().getCourseGoodsId().equals(courseGoodsId)) {
            if (fragmentAdapter2 != null) fragmentAdapter2.clearFragments(cvpContent);
            presenter2.changeCourse(bean);
        }
    }

    /**
     * Pressing the bar closes the speed panel and highlights the time; on the course bar,
     * AudioPlayerManager's timer stops while the thumb is held.
     */
    @Override public void onThumbDown(View view) {
        //进度条拖动时，关闭设置
        if (clSpeedSetting.getVisibility() == View.VISIBLE) {
            showSpeedPanel(false);
        }
        tvCurrentPosition.setTextColor(getResources().getColor(ThemeUtils.getTimeTextColor(true)));
        if (view.getId() == R.id.csb_progress) {
            AudioPlayerManager.INSTANCE.stopTimer();
        }
    }

    @Override public void onThumbMove(View view, int seconds) {
        // The time label follows the thumb without seeking; on 讲解 auto scroll is turned off so the
        // text does not jump while dragging.
        tvCurrentPosition.setText(TimeUtils.formatTime(seconds));
        //设置学习页面seek
        if ("讲解".equals(currentTab2)) if (learnFragment2 != null) learnFragment2.setAutoScroll(false);
    }

    @Override public void onThumbUp(View view, int seconds) {
        // The seek happens only on release, with the thumb value on the same scale as the maximum
        // set in onDuration.
        tvCurrentPosition.setTextColor(getResources().getColor(ThemeUtils.getTimeTextColor(false)));
        AudioPlayerManager2.INSTANCE.seekTo(seconds);
    }

    @Override public void onPlayStatusChange(boolean isPlaying) {
        // The flag is kept even for a locked lesson, so togglePlay stays in step; only the icon is
        // skipped. A start records the current tab as lastTab.
        this.isPlaying = isPlaying;
        if (!canListen2) return;
        if (isPlaying) {
            ibPlay.setImageResource(R.mipmap.ic_pause);
            lastTab = currentTab2;
        } else {
            ibPlay.setImageResource(R.mipmap.ic_play);
        }
    }

    @Override public void onBufferedProgress(int progress) {
        csbProgress.setSecondProgress(progress);
    }

    @Override public void onLoading(boolean isLoading) {
        csbProgress.setLoading(isLoading);
    }

    /**
     * Paragraph events go only to the fragment of the current tab; on 练习 they are dropped.
     */
    @Override public void onParagraphChange(int paragraph, int sentence) {
        switch (currentTab2) {
            case "预听":
                if (advancesLearnFragment2 != null) advancesLearnFragment2.onParagraphChange(paragraph, sentence);
                break;
            case "讲解":
                if (learnFragment2 != null) learnFragment2.onParagraphChange(paragraph, sentence);
                break;
        }
    }

    /**
     * The preview fragment gets the learning state; on 讲解, a remainingTimes above 20 marks the
     * clock-in label selected.
     */
    @Override public void onLearnStateChange(int mode, int remainingTimes) {
        switch (currentTab2) {
            case "预听":
                if (advancesLearnFragment2 != null) advancesLearnFragment2.onLearnStateChange(mode, remainingTimes);
                break;
            case "讲解":
                if (remainingTimes > 20) {
                    tvTakeCard.setSelected(true);
                }
                break;
        }

    }

    /**
     * Loading a course of a possibly different album: the player is paused and its state
     * remembered for setCurrentMediaConfig, the ids are switched, the old fragments dropped and
     * the lesson loaded; open word and setting popups are closed.
     */
    @Override public void onLoadingNewCourse(String newAlbumId, CourseListBean.DataBean newCourse) {
        //切换课程时，先暂停音频，并且记录当前的播放状态
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        wasPlayingBeforeLoad = audioManager2.isPlaying();
        audioManager2.pause();


        courseGoodsId = newCourse.getCourseGoodsId();
        albumGoodsId = newAlbumId;
        if (fragmentAdapter2 != null) fragmentAdapter2.clearFragments(cvpContent);
        advancesLearnFragment2 = null;
        learnFragment2 = null;
        needsReload = true;
        loadCourseDetail();

        //界面切换时，如果词卡界面显示，则直接隐藏
        if (wordCardPopup2 != null && wordCardPopup2.isShowing()) {
            wordCardPopup2.dismiss();
        }
        //界面切换时，如果课程设置界面在显示，则直接隐藏
        if (coursesSettingPopup != null && coursesSettingPopup.isShowing()) {
            coursesSettingPopup.dismiss();
        }
    }

    /**
     * Chinese words are refused unless the request comes from the bottom bar. A tap while a card
     * is open only closes it. The new card lies between the status bar plus 88 dp and the screen
     * height minus 103 dp; a bottom-bar request shows the given bean, while a word is queried
     * through the presenter and answered in showWordCardResult.
     */
    @Override public void showWordCard(String word, float[] pos, boolean byBottomBar, boolean inWordBook, WordSentenceChildBean bean, String title, String titleTranslate) {
        //如果不是句子，且为中文，则屏蔽中文
        if (!byBottomBar && CharUtils.containsChinese(word)) {
            ToastUtils2.show(this, "暂不支持查询中文");
            return;
        }
        //如果正在显示
        if (wordCardPopup2 != null && wordCardPopup2.isShowing()) {
            wordCardPopup2.dismiss();
            return;
        }

        touchHideTimer.cancel();
        // The card's pending hide timer was cancelled above, so the touch that opened it does not
        // close it.
        wordCardPopup2 = new WordCardPopup(this, pos, PlayerState.statusBarHeight + ScreenUtils.dp2px(88), ScreenUtils.getScreenHeight(getApplicationContext()) - ScreenUtils.dp2px(103), inWordBook, this);
        wordCardPopup2.show(rlRoot);
        //区分单词还是句子
        if (byBottomBar) {
            wordCardPopup2.setLocalData(bean);
        } else {
            presenter2.queryWord(courseId2, word, titleTranslate, title, inWordBook);
        }
    }

    @Override public void showWordCardResult(WordCardBean cardBean) {
        wordCardPopup2.showResult(cardBean);
    }

    @Override public void showNoNetworkDialog(String message) {
        // While a new course is loading, the pager is refreshed and playback paused before the
        // parent shows the dialog.
        if (needsReload && fragmentAdapter2 != null) {
            fragmentAdapter2.notifyDataSetChanged();
            AudioPlayerManager2.INSTANCE.pause();
        }
        super.showNoNetworkDialog(message);
    }

    //EventBus 消息监听
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String event) {
        String msg;
        switch (event) {
            case "PLAY_SPEED_CHANGE":
                onSpeedChanged();
                break;
            case "EVENT_LOGIN_SUCCESS":
                // After login the explanation fragment is dropped and the lesson reloads, picking
                // up the user's rights.
                if (fragmentAdapter2 != null) fragmentAdapter2.clearFragments(cvpContent);
                learnFragment2 = null;
                loadCourseDetail();
                break;
            case "PLAY_MODE_CHANGE":
                // The known play modes get a label for analytics; any other mode logs an empty
                // label.
                int playMode = PlayerState.playMode;
                switch (playMode) {
                    case 65557:
                        msg = "单篇循环";
                        break;
                    case 65558:
                        msg = "单篇播放";
                        break;
                    case 65559:
                        msg = "列表循环";
                        break;
                    default:
                        msg = "";
                        break;
                }
                // A config for the new mode is built from the current lesson; while resumed it
                // goes through setCurrentMediaConfig with index 1, updating the bar too, otherwise
                // only the playlist gets it.
                MediaConfigBean currentConfig = AudioDataBuilder.buildMediaConfig(lessonDetail, playMode);
                //更新播放设置
                if (isResumed) {
                    setCurrentMediaConfig(1, currentConfig);
                } else {
                    courseListManager.setCurrentMedia(currentConfig);
                }
                ibSetting.setImageResource(ThemeUtils.getSettingIcon());
                AnalyticsTracker.onCoursePlayMode(courseGoodsId, courseTitle2, msg);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one openForResult used; a result of 1 refreshes the settings and
        // the text size of both fragments.
        if (requestCode == 0 && resultCode == 1) {
            refreshSettings();

            if (advancesLearnFragment2 != null) advancesLearnFragment2.changeTextSize();
            if (learnFragment2 != null) learnFragment2.changeTextSize();
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // A press inside an open word card passes on without starting the hide timer; any other
        // press starts the 150 ms timer, so the card closes unless the tap cancels it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //如果显示词卡，且点击了词卡，则交给词卡处理
            if (wordCardPopup2 != null && wordCardPopup2.isShowing()) {
                Rect rect = wordCardPopup2.getBounds();
                boolean resultRect = rect.contains((int) event.getRawX(), (int) event.getRawY());
                if (resultRect) {
                    return super.dispatchTouchEvent(event);
                }
            }
            touchHideTimer.start();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // On 讲解, back first leaves the explanation video's screen mode 9 and consumes the key;
            // otherwise it acts as usual.
            if (learnFragment2 != null && "讲解".equals(currentTab2)) {
                CustomVideoView GSYVideoPlayer = learnFragment2.getVideoView();
                //全屏时，返回键先退出全屏
                if (GSYVideoPlayer != null && GSYVideoPlayer.getCurrentScreenMode() == 9) {
                    GSYVideoPlayer.exitFullScreen();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void showQuickPlayer() {
        // Stores that the quick player should show and sets the player's quick-player mode to
        // "all".
        SpUtils.put("showPlayer", true);
        AudioPlayerManager2.INSTANCE.setQuickPlayerMode("all");
    }

    @Override public LessonDetailBean.DataBean getDataBean() {
        return lessonDetail;
    }

    /**
     * Shows the saved position of the audio, stored in SpUtils under its audioId with 0 as
     * default, against its duration, then plays it in the playlist. For example, a stored 65000
     * with a duration of 300000 puts the thumb at 65000 of 300000 and formats both labels.
     */
    @Override public void setCurrentMediaConfig(int index, MediaConfigBean currentConfig) {
        //更新界面音频数据
        int playTime = (Integer) SpUtils.get(currentConfig.getAudioId(), 0);
        csbProgress.setMax(currentConfig.getDuration());
        csbProgress.setProgress(playTime);
        tvCurrentPosition.setText(TimeUtils.formatTime(playTime));
        tvAudioDuration.setText(TimeUtils.formatTime(currentConfig.getDuration()));

        //更新播放列表状态
        courseListManager.playMedia(index, currentConfig, wasPlayingBeforeLoad);
        //用过一次后清空状态
        wasPlayingBeforeLoad = false;
    }

    @Override protected void handlePopInfo(UserPopInfoBean userPopInfoBean) {
        // A downloaded course shows the same short notice whatever the user's rights info holds.
        showToast("权益已失效或无权益");
    }

    /**
     * The tab and the playlist as JSON are saved so onRestoreInstanceState can rebuild them.
     */
    @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The album list is the one courseListManager holds, as JSON.
        outState.putString("albumList", courseListManager == null ? "" : new Gson().toJson(courseListManager.getCourseList()));
        outState.putString("currentTab", currentTab2);
    }

    @Override protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String albumListJson = savedInstanceState.getString("albumList");
        // The restored tab is applied before the playlist is replaced with the saved one.
        currentTab2 = savedInstanceState.getString("currentTab");
        switchTab(false);
        Gson gson = new Gson();
        //播放列表
        List<CourseListBean.DataBean> datas = gson.fromJson(albumListJson, new TypeToken<List<CourseListBean.DataBean>>() {
        }.getType());
        if (courseListManager != null) courseListManager.updateCourseList(datas);
    }

    @Override
    public void setNextButtonEnable(boolean enable) {
        // Only the preview tab lets the player enable or disable the step buttons; on 讲解 they stay
        // as switchTab set them.
        if (currentTab2.equals("预听")) ibNext.setEnabled(enable);
    }

    @Override
    public void setLastButtonEnable(boolean enable) {
        if (currentTab2.equals("预听")) ibLast.setEnabled(enable);
    }

    @Override public void jumpToLogin() {
        super.jumpToLogin();
        // An open word card is closed when the parent sends the user to login.
        if (wordCardPopup2 != null && wordCardPopup2.isShowing()) wordCardPopup2.dismiss();
    }

    /**
     * Starts this page; empty ids are left out of the intent, which reloadPlayerState turns into
     * album "0" and buildCourseList reports as an empty course id.
     */
    public static void open(Context context, String courseId, String albumGoodsId, String courseTitle, String source) {
        Intent intent = new Intent(context, DownloadAudioPlayActivity.class);
        if (!TextUtils.isEmpty(albumGoodsId)) {
            intent.putExtra("albumGoodsId", albumGoodsId);
        }
        if (!TextUtils.isEmpty(courseId)) {
            intent.putExtra("courseGoodsId", courseId);
        }
        intent.putExtra("source", source);
        context.startActivity(intent);
        AnalyticsTracker.onCourseDetail(albumGoodsId, courseId, courseTitle, source);
    }

    /**
     * Same as open, but with request code 0, which onActivityResult checks.
     */
    public static void openForResult(Activity activity, String courseId, String albumGoodsId, String courseTitle, String source) {
        Intent intent = new Intent(activity, DownloadAudioPlayActivity.class);
        if (!TextUtils.isEmpty(albumGoodsId)) {
            intent.putExtra("albumGoodsId", albumGoodsId);
        }
        if (!TextUtils.isEmpty(courseId)) {
            intent.putExtra("courseGoodsId", courseId);
        }
        intent.putExtra("source", source);
        activity.startActivityForResult(intent, 0);
        AnalyticsTracker.onCourseDetail(albumGoodsId, courseId, courseTitle, source);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseListEvent(MessageEvent event) {
        // Only events with code 73792 carrying a download record are handled, and only for this
        // page's course once a lesson is shown. A lock of "1" makes the lesson unplayable and
        // locks the player; other values set both rights to "1" in the lesson.
        if (event.getCode() == 73792) {
            DownloadCourseBean courseBean = (DownloadCourseBean) event.getMessage();
            // The re-check tells of every downloaded course: only this screen's course counts here.
            if (lessonDetail == null || !TextUtils.equals(courseBean.getCourseGoodsId(), courseGoodsId)) return;
            if ("1".equals(courseBean.getLock())) {
                lessonDetail.setCanListen("0");
                canListen2 = false;
                lockPlayer();
            } else {
                lessonDetail.setCanListen("1");
                lessonDetail.setCanRead("1");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadActionEvent(DownloadActionBean actionBean) {
        actionBean.getBean();
        String action = actionBean.getAction();
        // Only "add" is handled: an open course list is rebuilt, which through buildCourseList
        // also posts this page's lesson again.
        switch (action) {
            case "add":
                if (courseListPopup2 != null && courseListPopup2.isShowing()) courseListPopup2.setData(buildCourseList(), new CourseListBean.DataBean());
                break;
        }
    }

    @Override protected void onDestroy() {
        // The page leaves the player's foreground state and listener set, and lets go of its views,
        // before super.onDestroy runs (its unbind clears the bound views).
        AudioPlayerManager2 audioManager2 = AudioPlayerManager2.INSTANCE;
        audioManager2.setForeground(false);
        audioManager2.unregisterListener(this);
        if (csbProgress.isLoading()) csbProgress.setLoading(false);
        // The timer is cancelled so its finish does not reach a card already dismissed.
        touchHideTimer.cancel();
        if (wordCardPopup2 != null && wordCardPopup2.isShowing()) {
            wordCardPopup2.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Opens the interaction page with the lesson's ids and names; canLearn needs both rights to be
     * "1", and type "rank" opens on the "brutal" ranking tab.
     */
    @Override public void jumpToInteractionPage(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId2);
        bundle.putString("albumId", albumId2);
        bundle.putString("courseGoodsId", courseGoodsId);
        bundle.putString("courseGoodsName", courseGoodsName);
        bundle.putString("albumGoodsId", albumGoodsId);
        bundle.putString("type", type);
        bundle.putString("rankingTab", type.equals("rank") ? "brutal" : "");
        boolean canLearn = "1".equals(lessonDetail.getCanListen()) && "1".equals(lessonDetail.getCanRead());
        bundle.putBoolean("canLearn", canLearn);
        InteractionMainActivity.open(DownloadAudioPlayActivity.this, bundle);
    }

    /**
     * The strip is filled from tabTitles and its listener set again on each showData.
     */
    @Override public void setTabList() {
        tlTabs.setTags(tabTitles);
        tlTabs.setOnSelectChangeListener((view, index, select) -> {
            onTabSelected2(view, index, select);
        });
    }

    /**
     * Selecting an audio tab other than the one that started playback pauses the player; 练习 leaves
     * audio running. A playing video is paused, then the tab switches without animation, so its
     * media reloads.
     */
    private void onTabSelected2(TextView textView, int index, boolean select) {
        String selectedText = textView.getText().toString();
        //如果选择的不是当前音频tab，则音频停止
        if (("讲解".equals(selectedText) || "预听".equals(selectedText))) {
            if (!selectedText.equals(lastTab)) AudioPlayerManager2.INSTANCE.pause();
        }
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.INSTANCE;
        if (videoPlayerManager.isPlaying()) videoPlayerManager.pause();
        //显示界面
        currentTab2 = selectedText;
        switchTab(false);
        AnalyticsTracker.onCourseTabClick(selectedText);
    }
}
