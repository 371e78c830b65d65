/*
 * Runs the course player screen: it loads one course through AudioPlayPresenter, builds up to
 * three pages ("预听", "讲解", "练习") from the returned detail, and drives the shared
 * AudioPlayerManager2 singleton, with AudioPlayerManager used for seeking, speed and the progress
 * timer. The usual path is initData, then reloadPlayerState, then loadCourseData's presenter
 * requests, then showData, which rebuilds tabNames and fragments and calls switchTab to load the
 * selected page's media. PlayerListener callbacks then move the seek bar, play icon and paragraph
 * highlights, while every bound click goes through onViewClicked. State is shared through
 * PlayerState statics (speed, play mode), SpUtils and SPUtils preferences, and EventBus events for
 * speed, play mode, login, payment and share results and sticky album lists. A course switch
 * clears the pages and nulls learnFragment first, because loadCourseData fetches only while
 * learnFragment is null.
 */
package com.melrolor.upward.module.courseAudioPlay;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AddTeacherData;
import com.melrolor.upward.beans.AlbumBroadcastBean;
import com.melrolor.upward.beans.CheckOverdueBean;
import com.melrolor.upward.beans.Leson.AudioDetailBean;
import com.melrolor.upward.beans.Leson.CampGuideInfoBean;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.ExplainBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.Leson.PracticeBean;
import com.melrolor.upward.beans.Leson.ReadyListenBean;
import com.melrolor.upward.beans.Leson.UserPopInfoBean;
import com.melrolor.upward.beans.Leson.WordSentenceChildBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.RequestErrorBean;
import com.melrolor.upward.beans.WXShareBean;
import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.beans.WxEvent;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.contract.BaseActivity;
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
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.courseAudioPlay.advancesLearn.AdvancesLearnFragment;
import com.melrolor.upward.module.courseAudioPlay.learn.LearnFragment;
import com.melrolor.upward.module.courseAudioPlay.practice.PracticeFragment;
import com.melrolor.upward.module.courseAudioPlay.share.AudioShareActivity;
import com.melrolor.upward.module.interaction.InteractionMainActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainMine.teacher.MyTeacherActivity;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.AudioDataBuilder;
import com.melrolor.upward.utils.CharUtils;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.CryptoUtils;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.RomUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.CustomSeekBar;
import com.melrolor.upward.widget.CustomVideoView;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.DrawableTextView;
import com.melrolor.upward.widget.InteractionPushView;
import com.melrolor.upward.widget.ShareContentView;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.changeSkin.SkinnableImageButton;
import com.melrolor.upward.widget.changeSkin.SkinnableRelativeLayout;
import com.melrolor.upward.widget.changeSkin.SkinnableTextView;
import com.melrolor.upward.widget.dialog.AddTeacherDialog;
import com.melrolor.upward.widget.dialog.AdvancesSettingDialog;
import com.melrolor.upward.widget.dialog.OverdueDialog;
import com.melrolor.upward.widget.dialog.PopCourseList;
import com.melrolor.upward.widget.dialog.PopCourseSetting;
import com.melrolor.upward.widget.dialog.PopSelectPayChannel;
import com.melrolor.upward.widget.dialog.PopShareSkin;
import com.melrolor.upward.widget.dialog.WordCardPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class AudioPlayActivity extends BaseActivity implements PlayerListener, CustomSeekBar.OnProgressChangedListener, PopupWindow.OnDismissListener, WordCardPopup.OnWordBookClickListener {
    private static final int H_1 = 1;

    private static final int H_2 = 2;

    @BindView(R.id.rl_root)
    SkinnableRelativeLayout rlRoot;
    @BindView(R.id.tv_current_position)
    SkinnableTextView tvCurrentPosition;
    @BindView(R.id.csb_progress)
    CustomSeekBar csbProgress;
    @BindView(R.id.tv_audio_duration)
    SkinnableTextView tvAudioDuration;
    @BindView(R.id.ib_last)
    ImageButton ibLast;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.tv_list)
    TextView tvList;
    @BindView(R.id.tv_speed)
    SkinnableTextView tvSpeed;
    @BindView(R.id.ib_next)
    ImageButton ibNext;
    @BindView(R.id.tv_take_card)
    SkinnableTextView tvTakeCard;
    @BindView(R.id.ll_interaction)
    LinearLayout llInteraction;
    @BindView(R.id.ib_setting)
    ImageButton ibSetting;
    @BindView(R.id.tab_layout)
    TagLayout tlTabs;
    @BindView(R.id.cvp_content)
    CustomViewPager cvpContent;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.rl_ctrl)
    SkinnableRelativeLayout rlCtrl;
    @BindView(R.id.ib_collect)
    SkinnableImageButton ibCollect;
    @BindView(R.id.ib_more)
    SkinnableImageButton ibMore;
    @BindView(R.id.ss_share)
    ShareContentView scvShare;
    @BindView(R.id.cl_speed_setting)
    ConstraintLayout clSpeedSetting;
    @BindView(R.id.tv_speed_80)
    TextView tvSpeed80;
    @BindView(R.id.tv_speed_100)
    TextView tvSpeed100;
    @BindView(R.id.tv_speed_125)
    TextView tvSpeed125;
    @BindView(R.id.tv_speed_150)
    TextView tvSpeed150;
    @BindView(R.id.tv_speed_200)
    TextView tvSpeed200;
    @BindView(R.id.fl_speed_setting)
    FrameLayout flSpeedSetting;
    @BindView(R.id.tv_share_count)
    TextView tvShareCount;
    @BindView(R.id.tv_interactive)
    TextView tvInteractive;
    @BindView(R.id.iv_speed_icon)
    ImageView ivSpeedIcon;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.ipv_input_note)
    InteractionPushView ipvInputNote;
    @BindView(R.id.ll_float)
    LinearLayout llFloat;
    @BindView(R.id.tv_float_title)
    TextView tvFloatTitle;
    @BindView(R.id.dtv_action)
    DrawableTextView dtvAction;
    @BindView(R.id.view_middle)
    View viewMiddle;
    @BindView(R.id.view_setting)
    View viewSetting;
    @BindView(R.id.rl_guide_tips_layout)
    RelativeLayout mRlGuideTipsLayout;
    // 功能引导提示文字
    @BindView(R.id.tv_guide_tips_content)
    AppCompatTextView mTvGuideTipsContent;
    @BindView(R.id.view_top)
    View viewTop;

    /**
     * Title of the selected page. Every page-specific branch switches on these literal titles, so
     * they must match the names showData adds to tabNames; onRestoreInstanceState can replace it
     * from the saved bundle.
     */
    private String currentTab = "讲解";
    /**
     * Page titles in pager order, kept index for index with fragments, so
     * tabNames.indexOf(currentTab) is also the fragment's pager position. showData clears and
     * refills both lists together.
     */
    private final List<String> tabNames = new ArrayList<>();
    protected String albumGoodsId;
    protected String courseGoodsId;
    protected String teacherName;
    private String courseId = "";
    private String albumId = "";
    protected String courseGoodsName;
    private String source;
    private CampGuideInfoBean campGuideInfo;
    private List<Fragment> fragments = new ArrayList<>();
    private AdvancesLearnFragment advancesLearnFragment;
    private LearnFragment learnFragment;
    private PracticeFragment practiceFragment;
    private FragmentAdapter fragmentAdapter;
    private PopCourseSetting courseSettingPopup;
    private AdvancesSettingDialog advancesSettingDialog;
    private PopCourseList courseListPopup;
    private PopShareSkin sharePopup;
    protected LessonDetailBean.DataBean lessonDetail;
    protected AudioPlayPresenter presenter;
    private WordCardPopup wordCardPopup;
    private MediaPlaylistManager playlistManager;
    protected boolean collected;
    /**
     * True from a detail request in loadCourseData until showData handles the answer; while it is
     * true, onViewClicked drops every click except the back button.
     */
    private boolean loadingCourse;
    /**
     * True only when the detail's canListen is "1". When false the player is locked: play, seek,
     * speed and next or previous are refused and progress updates are dropped.
     */
    private boolean canListen;
    private boolean canRead;
    /**
     * Whether the camp guide bar (llFloat) is wanted. switchTab shows it again on the audio pages,
     * and tapping the bar clears this so it stays hidden.
     */
    private boolean showFloat;
    private AddTeacherData addTeacherData;
    /**
     * Set once this screen has switched courses. It stops showData from requesting share info and
     * makes network failures pause the player.
     */
    private boolean needReload;
    /**
     * Becomes true once an album course list has been applied, or the floating player took this
     * playlist; after that, sticky album list events are ignored.
     */
    private boolean albumListLoaded;
    /**
     * Mirrors the player as reported to onPlayStatusChange; togglePlay reads it to choose between
     * pause and play and flips it itself straight away.
     */
    private boolean playing;
    private boolean resumed;
    /**
     * Last audio page that was playing. onTabSelected leaves the audio running when the user
     * returns to this page.
     */
    private String lastPlayingTab;
    /**
     * Set on restore so the next showData still requests share info; showData clears it after that
     * request.
     */
    private boolean restoredState = false;
    /**
     * Each of these marks a share started from this screen (clock-in card or share popup), so the
     * share success event toasts only for shares made here, and once.
     */
    private boolean sharePendingClockIn;
    private boolean sharePendingReward;
    /**
     * Whether the player was playing when the last player-driven course switch began.
     * setCurrentMediaConfig passes it to the playlist and resets it, so only the next media load
     * can resume playback.
     */
    private boolean wasPlayingBeforeChange = false;

    /**
     * Returns true after sending a logged-out user to the login screen with source "otherLogin";
     * callers treat true as "stop here". Returns false when logged in.
     */
    private boolean checkLoginBeforeAction(){
        if(!UserUtils.isLogin()){
            Bundle bundle = new Bundle();
            bundle.putString("loginSource", "otherLogin");
            LoginActivity.open(this, bundle);
            return true;
        }

        return false;
    }

    /**
     * Shows the guide tips one second after creation; the null check skips this when the tips
     * layout is not bound.
     */
    private void scheduleGuideTips(){
        if(mRlGuideTipsLayout != null){
            mRlGuideTipsLayout.postDelayed(this::showGuideTips, 1000);
        }
    }

    /**
     * switchTab and shareCourse call this freely: it closes the note input only while a note is
     * being edited.
     */
    private void hideInputNote(){
        if(ipvInputNote != null && ipvInputNote.isEditing()){
            ipvInputNote.onClose();
        }
    }

    /**
     * Forces a full reload: clearing the pager and nulling learnFragment is what lets
     * loadCourseData send its requests again.
     */
    private void resetFragmentsAndReload(){
        if(fragmentAdapter != null){
            fragmentAdapter.clearFragments(cvpContent);
        }
        learnFragment = null;
        requestAgain();
    }

    /**
     * Stores false under the share guide key, so showGuideTips does not show this guide on later
     * visits.
     */
    private void hideShareGuide(){
        mRlGuideTipsLayout.setVisibility(View.GONE);
        SPUtils.getInstance().put("key_guide_user_share_audio", false);
    }

    /**
     * Reuses the tips view for the clock-in hint with its own background and text, hides it after
     * 5 s and then stores false so it appears once.
     */
    private void showClockInGuide(){
        mRlGuideTipsLayout.setVisibility(View.VISIBLE);
        mRlGuideTipsLayout.setBackgroundResource(R.mipmap.bg_clock_in_tips);
        mTvGuideTipsContent.setText("点我去打卡分享～");
        mRlGuideTipsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlGuideTipsLayout.setVisibility(View.GONE);
                SPUtils.getInstance().put("key_guide_user_clock_in_share", false);
            }
        }, 5000);
    }

    /**
     * Runs 1 s after onCreate. When SPUtils still gives true for the share-audio key, that guide
     * shows for 5 s and the clock-in guide follows 8 s later, otherwise 3 s later. Example: share
     * guide 1–6 s after creation, clock-in guide 9–14 s. The clock-in guide also needs tvTakeCard
     * selected and its own key true.
     */
    private void showGuideTips(){
        try{
            int delay;
            if(SPUtils.getInstance().getBoolean("key_guide_user_share_audio", true)){
                // 音频分享提示
                mRlGuideTipsLayout.setVisibility(View.VISIBLE);
                mRlGuideTipsLayout.postDelayed(this::hideShareGuide, 5000);
                delay = 8;
            }else{
                delay = 3;
            }
            // 打卡分享引导
            boolean redTips = SPUtils.getInstance().getBoolean("key_guide_user_clock_in_share", true);
            if(tvTakeCard != null && tvTakeCard.isSelected() && redTips){
                mRlGuideTipsLayout.postDelayed(this::showClockInGuide, delay * 1000);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Reacts to a tab tap. Moving to an audio page other than the one last playing pauses
     * AudioPlayerManager2, and video is paused on any switch. Example: audio plays on "预听", the
     * user opens "练习", then "预听" again; neither tap pauses, since "练习" is not an audio page and
     * "预听" equals lastPlayingTab. A tap on "讲解" would pause it.
     */
    private void onTabSelected(TextView view, int position, boolean fromUser){
        String tabTitle = view.getText().toString();
        if(("讲解".equals(tabTitle) || "预听".equals(tabTitle)) && !tabTitle.equals(lastPlayingTab)){
            AudioPlayerManager2.INSTANCE.pause();
        }
        if(VideoPlayerManager.INSTANCE.isPlaying()){
            VideoPlayerManager.INSTANCE.pause();
        }
        currentTab = tabTitle;
        switchTab(false);
        AnalyticsTracker.onCourseTabClick(tabTitle);
    }

    private void shareToFriend(String channel){
        AnalyticsTracker.shareCourse(courseGoodsId, courseTitle, teacherName, channel);
    }

    private void payByChannel(String channel){
        presenter.pay(lessonDetail, channel);

        AnalyticsTracker.onBuyCourse(courseGoodsId, courseTitle, teacherName);
    }

    /**
     * The setting button's meaning depends on the page: the course list on "讲解", the preview
     * settings dialog on "预听", nothing on "练习". A locked course (canListen false) gets nothing.
     */
    private void showAdvancesOrCourseList(){
        try{
            if(!canListen){
                return;
            }
            switch(currentTab){
                case "讲解":
                    List<CourseListBean.DataBean> listBeans = playlistManager.getCourseList();
                    CourseListBean.DataBean explainDataBean = null;
                    //只要没有专辑课程列表，就将讲解作为推荐课程显示。
                    if(listBeans.isEmpty() && lessonDetail != null && lessonDetail.getExplain() != null){
                        explainDataBean = new CourseListBean.DataBean();
                        explainDataBean.setCourseGoodsId(lessonDetail.getCourseGoodsId());
                        explainDataBean.setGoodsName(lessonDetail.getExplain().getCourseTitle());
                    }else if(!listBeans.isEmpty()){
                        // The popup is keyed by the album of the first listed course, which
                        // replaces the albumGoodsId read from the intent.
                        albumGoodsId = listBeans.get(0).getAlbumGoodsId();
                    }
                    courseListPopup = new PopCourseList(this, albumGoodsId);
                    courseListPopup.setData(listBeans, explainDataBean);
                    courseListPopup.showPopupWindow();
                    break;
                case "预听":
                    // The dialog is created on demand and dropped on dismiss, so each opening
                    // starts fresh; on dismiss PlayerState.advancesEnabled is applied and the
                    // preview media reloaded only if a setting changed.
                    if(advancesSettingDialog == null){
                        advancesSettingDialog = new AdvancesSettingDialog(this);
                        advancesSettingDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss(){
                                if(advancesSettingDialog.isSettingChanged()){
                                    AudioPlayerManager2.INSTANCE.setAdvancesEnabled(PlayerState.advancesEnabled);
                                    advancesLearnFragment.loadMedia();
                                    AnalyticsTracker.onCoursePreviewSetting(courseGoodsId, courseTitle);
                                }
                                advancesSettingDialog = null;
                            }
                        });
                    }
                    advancesSettingDialog.showPopupWindow();
                    break;
            }

        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Loads the current audio page's media through its fragment; togglePlay calls this when
     * AudioPlayerManager2 reports it is not prepared, just before play(). Nothing happens on "练习".
     */
    private void pauseCurrentTab(){
        switch(currentTab){
            case "讲解":
                if(learnFragment != null){
                    learnFragment.loadMedia();
                }
                break;
            case "预听":
                if(advancesLearnFragment != null){
                    advancesLearnFragment.loadMedia();
                }
                break;
        }
    }

    /**
     * Toggles playback from the play button using the local playing flag. The play branch loads
     * the page's media when the player is not prepared, reapplies the stored speed, tells the
     * explanation page that playback began and sets the quick player to "all"; both branches log
     * an analytics event.
     */
    private void togglePlay(){
        // An interrupted player is resumed and playing is cleared, so the rest of the method takes
        // the play branch. Example: a call cut in while playing was true; one tap resumes and then
        // calls play() rather than pause().
        if(AudioPlayerManager2.INSTANCE.isInterrupted()){
            AudioPlayerManager2.INSTANCE.resumeFromInterrupt();
            playing = false;
        }
        if(playing){
            AudioPlayerManager2.INSTANCE.pause();
            AnalyticsTracker.onCourseExplainClick("暂停", albumGoodsId, courseGoodsId, false);
            playing = false;
        }else{
            if(!AudioPlayerManager2.INSTANCE.isPrepared()){
                pauseCurrentTab();
            }
            playing = true;
            AudioPlayerManager2.INSTANCE.play();
            AudioPlayerManager.INSTANCE.setSpeed(PlayerState.playSpeed);
            if(currentTab.equals("讲解") && learnFragment != null){
                learnFragment.onPlayStart();
            }
            showQuickPlayer();
            AnalyticsTracker.onCourseExplainClick("播放", albumGoodsId, courseGoodsId, false);
        }
    }

    /**
     * Requests the course detail and the album course list, and the album info when logged in. It
     * does nothing while learnFragment exists, which is why each course switch nulls it first; a
     * course without an explanation leaves learnFragment null, so every call fetches again.
     */
    private void loadCourseData(){
        if(learnFragment == null){
            loadingCourse = true;
            presenter.getCourseDetail(courseGoodsId, albumGoodsId);
            presenter.getAlbumCourseList(albumGoodsId, courseGoodsId);
            if(!UserUtils.isLogin()){
                return;
            }
            presenter.getAlbumInfo(albumGoodsId);
        }
    }

    private void updateControlIcons(){
        switch(currentTab){
            case "讲解":
                ibLast.setImageResource(ThemeUtils.getExplainLastIcon());
                ibNext.setImageResource(ThemeUtils.getExplainNextIcon());
                ibSetting.setImageResource(ThemeUtils.getPlayModeIcon());
                break;
            case "预听":
                ibLast.setImageResource(ThemeUtils.getPreviewLastIcon());
                ibNext.setImageResource(ThemeUtils.getPreviewNextIcon());
                ibSetting.setImageResource(ThemeUtils.getPreviewSettingIcon());
                break;
        }
    }

    /**
     * Shows the page named by currentTab and prepares its controls. reload true skips loadMedia on
     * the explanation page, for callers reacting to the player having moved there. Errors go to
     * CrashReport and leave the screen as it was.
     */
    private void switchTab(boolean reload){
        try{
            int index = tabNames.indexOf(currentTab);
            // currentTab can name a page this course lacks, for example a restored "预听" on a
            // course without preview; then nothing changes.
            if(index < 0 || index > fragments.size() - 1){
                return;
            }
            //fragment失效
            Fragment fragment = fragments.get(index);
            if(fragment == null){
                return;
            }
            cvpContent.setCurrentItem(index);
            updateControlIcons();
            switch(currentTab){
                case "预听":
                    rlCtrl.setVisibility(View.VISIBLE);
                    if(advancesLearnFragment != null){
                        AudioPlayerManager2.INSTANCE.setAdvancesEnabled(PlayerState.advancesEnabled);
                        if(canListen){
                            advancesLearnFragment.loadMedia();
                        }else{
                            // A locked course still shows the page's duration, taken from the
                            // fragment instead of the player.
                            tvAudioDuration.setText(TimeUtils.formatTime(advancesLearnFragment.getDuration()));
                        }
                    }
                    if(showFloat){
                        llFloat.setVisibility(View.VISIBLE);
                    }
                    hideInputNote();
                    break;
                case "讲解":
                    rlCtrl.setVisibility(View.VISIBLE);
                    if(learnFragment != null){
                        AudioPlayerManager2.INSTANCE.setAdvancesEnabled(false);
                        if(canListen){
                            ibLast.setEnabled(true);
                            ibNext.setEnabled(true);
                            // Set by loadNewCourse: the first time the new course's explanation
                            // page is shown, playback starts with auto scroll off, and clearing
                            // the flag keeps later switches from restarting it.
                            if(pendingFirstPlay){
                                learnFragment.setAutoScroll(false);
                                AudioPlayerManager2.INSTANCE.play();
                                pendingFirstPlay = false;
                            }
                            if(!reload){
                                learnFragment.loadMedia();
                            }
                        }else{
                            tvAudioDuration.setText(TimeUtils.formatTime(learnFragment.getDuration()));
                        }
                    }
                    if(showFloat){
                        llFloat.setVisibility(View.VISIBLE);
                    }
                    break;
                case "练习":
                    // The practice page has no audio controls, so the control bar and guide bar
                    // are hidden.
                    rlCtrl.setVisibility(View.GONE);
                    llFloat.setVisibility(View.GONE);
                    hideInputNote();
                    break;
            }
            // Keeps the tab strip in step when the switch came from code (restore, playback
            // completion) instead of a tap.
            if(tlTabs != null && !tabNames.isEmpty()){
                tlTabs.setSelected(index);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Writes the speed label, colours every speed chip as unselected and then the one equal to
     * PlayerState.playSpeed as selected, and moves ivSpeedIcon under it with padding. A speed
     * other than 0.8, 1, 1.25, 1.5 or 2 selects no chip and leaves the icon at the left edge.
     */
    private void updateSpeedUi(){
        tvSpeed.setText(getString(R.string.speed, String.valueOf(PlayerState.playSpeed)));
        tvSpeed80.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed100.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed125.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed150.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed200.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        int leftMargin = 0;
        if(PlayerState.playSpeed == 0.8f){
            leftMargin = tvSpeed80.getLeft() + tvSpeed80.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed80.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        }else if(PlayerState.playSpeed == 1f){
            leftMargin = tvSpeed100.getLeft() + tvSpeed100.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed100.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        }else if(PlayerState.playSpeed == 1.25f){
            leftMargin = tvSpeed125.getLeft() + tvSpeed125.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed125.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        }else if(PlayerState.playSpeed == 1.5f){
            leftMargin = tvSpeed150.getLeft() + tvSpeed150.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed150.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        }else if(PlayerState.playSpeed == 2f){
            leftMargin = tvSpeed200.getLeft() + tvSpeed200.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed200.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        }
        // The padding leaves a 12 dp slot centred on the chip. Example at 3 px per dp on a 1080 px
        // screen: chip left 300, width 120, so leftMargin = 300 + 60 − 18 = 342 and right padding
        // = 1080 − 342 − 36 = 702; the slot spans 342 to 378, centred on 360.
        ivSpeedIcon.setPadding(leftMargin, 0, ScreenUtils.getScreenWidth(getApplicationContext()) - leftMargin - ScreenUtils.dp2px(12), 0);
    }

    /**
     * Slides the speed panel in or out over 150 ms together with the dim overlay (viewSetting).
     * Hiding moves the panel 1000 dp down and marks the views GONE or INVISIBLE only when each
     * animation ends.
     */
    private void showSpeedPanel(boolean show){
        try{
            // A second show while the panel is up is ignored, so the animation does not restart.
            if(show && flSpeedSetting.getVisibility() == View.VISIBLE){
                return;
            }
            if(show){
                flSpeedSetting.setVisibility(View.VISIBLE);
                clSpeedSetting.setVisibility(View.VISIBLE);
                // setListener(null) drops the end listener a previous hide left on this animator;
                // ViewPropertyAnimator keeps its listener between animations, so the old
                // onAnimationEnd would otherwise hide the panel as soon as it appears.
                clSpeedSetting.animate().translationY(0).setDuration(150).setListener(null).start();
                viewSetting.setVisibility(View.VISIBLE);
                viewSetting.animate().alpha(1).setDuration(150).setListener(null).start();
                // Posted so the chips are laid out when updateSpeedUi reads their getLeft and
                // getMeasuredWidth.
                clSpeedSetting.post(this::updateSpeedUi);
            }else{
                clSpeedSetting.animate().translationY(ScreenUtils.dp2px(1000)).setDuration(150).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation){

                    }

                    @Override
                    public void onAnimationEnd(Animator animation){
                        flSpeedSetting.setVisibility(View.GONE);
                        clSpeedSetting.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation){

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation){

                    }
                }).start();
                viewSetting.animate().alpha(0).setDuration(150).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator){

                    }

                    @Override
                    public void onAnimationEnd(Animator animator){
                        viewSetting.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator){

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator){

                    }
                }).start();
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private void shareCourse(){
        if(("1").equals(lessonDetail.getIsCopyRight())){
            ToastUtils2.show(this, "版权课程不能分享");
            return;
        }
        if(canListen && canRead){
            hideInputNote();
            WXShareBean bean = new WXShareBean();
            bean.setType(3);
            bean.setImageUrl(lessonDetail.getShareImg());
            bean.setTitle(lessonDetail.getShareMainTitle());
            String description = (TextUtils.isEmpty(lessonDetail.getShareSecondTitle())) ? getString(R.string.share_defult_description) : lessonDetail.getShareSecondTitle();
            bean.setDescription(description);
            bean.setUrl(lessonDetail.getShareUrl());
            String wxShareBean = new Gson().toJson(bean);
            //分享弹出框
            sharePopup = new PopShareSkin(this, wxShareBean, "请朋友听", "每节课最多可被5个好友收听");
            sharePopup.setOnShareListener(channel -> shareToFriend(channel));
            sharePopup.showPopupWindow();
            // Lets the share success event toast for this share.
            sharePendingReward = true;
        }else{
            ToastUtils2.show(this, "未购买当前课程");
        }
    }


    /**
     * Starts the screen for a course. Empty ids are left out of the intent, so initData reads null
     * for them and reloadPlayerState turns a missing album into "0". The detail view is reported
     * to analytics after the start.
     */
    public static void open(Context context, String courseGoodsId, String albumGoodsId, String referrer, String source){
        try{
            Intent intent = new Intent(context, AudioPlayActivity.class);
            if(!TextUtils.isEmpty(albumGoodsId)){
                intent.putExtra("albumGoodsId", albumGoodsId);
            }
            if(!TextUtils.isEmpty(courseGoodsId)){
                intent.putExtra("courseGoodsId", courseGoodsId);
            }
            intent.putExtra("source", source);
            context.startActivity(intent);
            AnalyticsTracker.onCourseDetail(albumGoodsId, courseGoodsId, referrer, source);
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Same as open but started for a result with request code 0, so the caller receives result 1
     * when handlePopInfo finishes this screen on the "专辑列表" path.
     */
    public static void openForResult(Activity activity, String courseGoodsId, String albumGoodsId, String referrer, String source){
        try{
            Intent intent = new Intent(activity, AudioPlayActivity.class);
            if(!TextUtils.isEmpty(albumGoodsId)){
                intent.putExtra("albumGoodsId", albumGoodsId);
            }
            if(!TextUtils.isEmpty(courseGoodsId)){
                intent.putExtra("courseGoodsId", courseGoodsId);
            }
            intent.putExtra("source", source);
            activity.startActivityForResult(intent, 0);
            AnalyticsTracker.onCourseDetail(albumGoodsId, courseGoodsId, referrer, source);
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Variant for a course opened from a share; it differs only in passing shareUserId to
     * analytics.
     */
    public static void open(Context context, String courseGoodsId, String albumGoodsId, String referrer, String shareUserId, String source){
        try{
            Intent intent = new Intent(context, AudioPlayActivity.class);
            if(!TextUtils.isEmpty(albumGoodsId)){
                intent.putExtra("albumGoodsId", albumGoodsId);
            }
            if(!TextUtils.isEmpty(courseGoodsId)){
                intent.putExtra("courseGoodsId", courseGoodsId);
            }
            intent.putExtra("source", source);
            context.startActivity(intent);
            AnalyticsTracker.onCourseDetailShared(albumGoodsId, courseGoodsId, referrer, shareUserId, source);
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Opens the course settings popup after closing any note being edited, with a new popup on
     * each call; on dismiss the explanation page reacts to the settings and refreshSettings
     * reapplies skin, icons, speed and text size.
     */
    private void showCourseSetting(){
        if(ipvInputNote.isEditing()){
            ipvInputNote.hideKeyboard();
            ipvInputNote.onClose();
        }
        courseSettingPopup = new PopCourseSetting(getApplicationContext());
        courseSettingPopup.setData(lessonDetail);
        courseSettingPopup.showPopupWindow();
        courseSettingPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(){
                if(learnFragment != null){
                    learnFragment.onSettingChanged();
                }
                refreshSettings();
            }
        });
    }

    /**
     * Reads the ids and source from the intent, creates the playlist for this album and course,
     * restores the saved speed (default 1) and wires the seek bar before the player state is
     * reloaded.
     */
    @Override
    protected void initData(){
        if(getIntent() != null){
            albumGoodsId = getIntent().getStringExtra("albumGoodsId");
            courseGoodsId = getIntent().getStringExtra("courseGoodsId");
            source = getIntent().getStringExtra("source");
        }
        // The switches on source need a value: a screen opened without one counts as from nowhere.
        if(source == null){
            source = "";
        }
        playlistManager = new MediaPlaylistManager();
        playlistManager.setAlbumId(albumGoodsId);
        playlistManager.setCourseId(courseGoodsId);
        // Read back as a Float, the type onSpeedChanged stores under "speed".
        PlayerState.playSpeed = (Float) SpUtils.get("speed", 1f);
        updateSpeedUi();
        csbProgress.setOnProgressChangedListener(this);
        // The course, the player's state and the lists are loaded once the screen is set up.
        reloadPlayerState();
    }

    public boolean isWordCardShowing(){
        return wordCardPopup != null && wordCardPopup.isShowing();
    }

    /**
     * Opens the interaction screen for this course. rankingTab is "brutal" only for type "rank",
     * and canLearn needs both canListen and canRead equal to "1"; lessonDetail must already be
     * loaded.
     */
    public void jumpToInteractionPage(String type){
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("albumId", albumId);
        bundle.putString("courseGoodsId", courseGoodsId);
        bundle.putString("courseGoodsName", courseGoodsName);
        bundle.putString("albumGoodsId", albumGoodsId);
        bundle.putString("type", type);
        bundle.putString("rankingTab", type.equals("rank") ? "brutal" : "");
        bundle.putBoolean("canLearn", ("1").equals(lessonDetail.getCanListen()) && ("1").equals(lessonDetail.getCanRead()));
        InteractionMainActivity.open(this, bundle);
    }

    /**
     * Also closes the word card on the way to login.
     */
    @Override
    public void jumpToLogin(){
        super.jumpToLogin();
        if(wordCardPopup != null && wordCardPopup.isShowing()){
            wordCardPopup.dismiss();
        }
    }

    @Override
    protected BasePresenter2 createPresenter(){
        presenter = new AudioPlayPresenter(this);
        return presenter;
    }

    /**
     * Switches to another course picked from a list; the same course is ignored. The quick player
     * is turned on, pendingFirstPlay makes switchTab start playback once the new explanation page
     * is shown, and the pages are dropped so reloadPlayerState and loadCourseData fetch the new
     * course.
     */
    public void loadNewCourse(CourseListBean.DataBean nextCourseBean){
        if(TextUtils.equals(nextCourseBean.getCourseGoodsId(), courseGoodsId)){
            return;
        }
        showQuickPlayer();
        pendingFirstPlay = true;
        //修改courseGoodsId，重新请求课程相关数据
        courseGoodsId = nextCourseBean.getCourseGoodsId();
        if(fragmentAdapter != null){
            fragmentAdapter.clearFragments(cvpContent);
        }
        advancesLearnFragment = null;
        learnFragment = null;
        needReload = true;
        reloadPlayerState();
    }

    /**
     * Player-driven course switch: remembers whether audio was playing, pauses, adopts the new
     * ids, drops the pages and fetches the new course, then closes the word card and settings
     * popup of the old course.
     */
    @Override
    public void onLoadingNewCourse(String albumGoodsId, CourseListBean.DataBean courseBean){
        try{
            //暂停当前播放
            wasPlayingBeforeChange = AudioPlayerManager2.INSTANCE.isPlaying();
            AudioPlayerManager2.INSTANCE.pause();

            this.courseGoodsId = courseBean.getCourseGoodsId();
            this.albumGoodsId = albumGoodsId;
            if(fragmentAdapter != null){
                fragmentAdapter.clearFragments(cvpContent);
            }
            advancesLearnFragment = null;
            learnFragment = null;
            needReload = true;
            loadCourseData();
            if(wordCardPopup != null && wordCardPopup.isShowing()){
                wordCardPopup.dismiss();
            }
            if(courseSettingPopup != null && courseSettingPopup.isShowing()){
                courseSettingPopup.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    //锁定播放状态
    public void lockPlayer(){
        // Resets the seek bar and position to zero, disables seeking and shows the lock icon;
        // onPlayProgress and onPlayStatusChange leave these alone while canListen is false.
        csbProgress.setProgress(0);
        csbProgress.setSecondProgress(0);
        tvCurrentPosition.setText("00:00");
        csbProgress.setEnabled(false);
        ibPlay.setImageResource(R.mipmap.ic_lock);
    }

    /**
     * Set by loadNewCourse and consumed by switchTab the first time the new course's explanation
     * page can play.
     */
    private boolean pendingFirstPlay = false;

    /**
     * super gets null instead of the saved bundle, so the base class restores no fragment state;
     * currentTab still arrives through onRestoreInstanceState and showData rebuilds the pages.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(null);
        scheduleGuideTips();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0 && resultCode == 1){
            refreshSettings();
            changeTextSize();
        }
    }

    public void copyContent(){
        if(learnFragment != null){
            learnFragment.copyContent();
        }
    }

    public void changeTextSize(){
        if(advancesLearnFragment != null){
            advancesLearnFragment.changeTextSize();
        }
        if(learnFragment != null){
            learnFragment.changeTextSize();
        }
    }

    /**
     * Brings the screen in line with the course settings after they may have changed (the course
     * settings popup, or a screen opened from here coming back with result 1): the skin, the control
     * icons, the speed shown and the pages' text size.
     */
    protected void refreshSettings(){
        onSkinChanged();
        changeTextSize();
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_player;
    }

    /**
     * Ties this screen to the shared player. It registers as listener, asks for the course config
     * and compares this course with the player's: another course is paused, the same course is
     * adopted (playlist and page) and the play icon synced. Course data is requested in every
     * case; with no course id only that request is made.
     */
    protected void reloadPlayerState(){
        try{
            AudioPlayerManager2.INSTANCE.addPlayerListener(this);
            // An empty album id is replaced by "0" before any request below uses it.
            if(TextUtils.isEmpty(albumGoodsId)){
                albumGoodsId = "0";
            }
            String playingCourseGoodsId = AudioPlayerManager2.INSTANCE.getCourseGoodsId();
            presenter.getCourseConfig(courseGoodsId, albumGoodsId);
            if(TextUtils.isEmpty(courseGoodsId)){
                requestAgain();
                return;
            }
            //如果不是同一首课程，就暂停。
            if(!courseGoodsId.equals(playingCourseGoodsId)){
                if(AudioPlayerManager2.INSTANCE.isPlaying()){
                    AudioPlayerManager2.INSTANCE.pause();
                }
            }else{
                // Coming from the floating player, the player takes this screen's playlist and the
                // album list counts as loaded; from elsewhere this playlist copies the player's
                // media configs and current media.
                switch(source){
                    case "悬浮播放器":
                        AudioPlayerManager2.INSTANCE.setPlaylistManager(playlistManager);
                        albumListLoaded = true;
                        break;
                    default:
                        playlistManager.setMediaConfigs(AudioPlayerManager2.INSTANCE.getMediaConfigMap());
                        playlistManager.setCurrentMedia(AudioPlayerManager2.INSTANCE.getMediaConfig());
                        break;
                }
                // The page opened follows the kind of media the player holds, preview or
                // explanation.
                if(AudioPlayerManager2.INSTANCE.isPreviewMedia()){
                    currentTab = "预听";
                }else if(AudioPlayerManager2.INSTANCE.isExplainMedia()){
                    currentTab = "讲解";
                }
                onPlayStatusChange(AudioPlayerManager2.INSTANCE.isPlaying());

            }
            //请求网络数据，更新ui
            requestAgain();
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void requestAgain(){
        loadCourseData();
    }

    /**
     * Applies a course detail: caches it in the playlist, takes over the ids and flags, locks or
     * unlocks the player, sets clock-in, share count, collect state and guide bar, then rebuilds
     * the pages and shows currentTab. Pages are added in the order "预听", "讲解", "练习", each only
     * when its data is present.
     */
    public void showData(LessonDetailBean courseDetail){
        try{
            LessonDetailBean.DataBean bean = courseDetail.getData();
            playlistManager.cacheLessonDetail(courseDetail);
            courseId = bean.getCourseId();
            albumId = bean.getAlbumId();
            albumGoodsId = bean.getAlbumGoodsId();
            courseGoodsId = bean.getCourseGoodsId();
            courseGoodsName = getExplainTitle(bean.getExplain());
            lessonDetail = bean;
            // An answer has arrived, so the H_1 retry may send again.
            retryInFlight = false;
            // Read as (not from the album list, not from the floating player and no course switch
            // yet) or restored. Example: source "首页" on first load requests share info; source
            // "专辑列表" requests it only after a restore.
            if(!"专辑列表".equals(source) && !"悬浮播放器".equals(source) && !needReload || restoredState){
                presenter.getShareInfo(albumGoodsId, albumId, courseGoodsId, courseId);
                restoredState = false;
            }
            ipvInputNote.setParams(bean.getAlbumId(), bean.getCourseId(), bean.getAlbumGoodsId(), bean.getCourseGoodsId(), courseGoodsName);
            rlCtrl.setVisibility(View.VISIBLE);
            llInteraction.setVisibility(View.VISIBLE);
            loadingCourse = false;
            // Each flag counts as allowed only when it is "1"; any other value, null included,
            // locks.
            canListen = ("1").equals(bean.getCanListen());
            canRead = ("1").equals(bean.getCanRead());
            if(!canListen){
                lockPlayer();
            }else{
                ibPlay.setImageResource(AudioPlayerManager2.INSTANCE.isPlaying() ? R.mipmap.ic_pause : R.mipmap.ic_play);
                csbProgress.setEnabled(true);
            }

            tvTakeCard.setSelected("1".equals(bean.getIsClockIn()));
            // The count view is shown for positive counts only; a zero count leaves it as it was.
            if(bean.getShareNum() > 0){
                tvShareCount.setVisibility(View.VISIBLE);
                tvShareCount.setText(String.valueOf(bean.getShareNum()));
            }
            collectChange("1".equals(bean.getIsCollect()), false);
            campGuideInfo = lessonDetail.getCampGuideInfo();
            if(campGuideInfo != null && !TextUtils.isEmpty(campGuideInfo.getDesc())){
                llFloat.setVisibility(View.VISIBLE);
                tvFloatTitle.setText(campGuideInfo.getDesc());
                dtvAction.setText(campGuideInfo.getOperate());
                showFloat = true;

            }
            //加载fragment
            tabNames.clear();
            fragments.clear();
            ExplainBean explainBean = bean.getExplain();
            ReadyListenBean readyListenBean = bean.getReadyListen();
            PracticeBean practiceBean = bean.getPractice();
            if(readyListenBean != null){
                List<AudioDetailBean> audioDetailBeans = readyListenBean.getAudioDetail();
                if(audioDetailBeans != null && !audioDetailBeans.isEmpty()){
                    tabNames.add("预听");
                    advancesLearnFragment = new AdvancesLearnFragment();
                    fragments.add(advancesLearnFragment);
                }

            }
            if(explainBean != null && explainBean.getExplainDetail() != null && !explainBean.getExplainDetail().isEmpty()){
                tabNames.add("讲解");
                learnFragment = new LearnFragment();
                fragments.add(learnFragment);
                teacherName = explainBean.getTeacherName();
                courseTitle = (TextUtils.isEmpty(explainBean.getCourseTitleTranslate())) ? explainBean.getCourseTitle() : explainBean.getCourseTitleTranslate();
            }else if("讲解".equals(currentTab)){
                if(advancesLearnFragment != null){
                    currentTab = "预听";
                }else{
                    currentTab = "练习";
                }
            }

            if(practiceBean != null){
                tabNames.add("练习");
                practiceFragment = new PracticeFragment();
                fragments.add(practiceFragment);
            }

            setTabList();
            // A new adapter is made for each detail, since tabNames and fragments were just
            // rebuilt.
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
            // There are at most three pages, so a limit of 2 keeps every page alive while another
            // is shown.
            cvpContent.setOffscreenPageLimit(2);
            cvpContent.setAdapter(fragmentAdapter);
            switchTab(false);
            //如果列表已打开，刷新列表
            if(courseListPopup != null && courseListPopup.isShowing()){
                courseListPopup.refresh();
            }
            //如果中断播放，并且还未开始播放
            LogUtils.d(">>>>>>>>>>mHasInterruptPlaying: " + mHasInterruptPlaying);
            // Restarts list playback that a player data error interrupted, once the retried detail
            // has arrived and nothing is playing.
            if(mHasInterruptPlaying && !AudioPlayerManager.INSTANCE.isPlaying() && PlayerState.isListPlaying()){
                AudioPlayerManager2.INSTANCE.play();
                mHasInterruptPlaying = false;
                LogUtils.d(">>>>>>>>>>列表播放，重新开始播放了");
            }

        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Course title used in analytics events: the translated explanation title when present, else
     * the original one.
     */
    private String courseTitle;

    /**
     * Applies an album course list from the presenter or a sticky event: the open course list
     * popup and the playlist take it, and later sticky lists are ignored.
     */
    public void setAlbumCourseList(List<CourseListBean.DataBean> dataBeans){
        if(courseListPopup != null){
            courseListPopup.setAlbumCourseList(dataBeans);
        }
        albumListLoaded = true;
        playlistManager.updateCourseList(dataBeans);
    }

    /**
     * Clears the retry flag so H_1 may try again; after a course switch the player is paused too.
     */
    @Override
    public void noNetwork(RequestErrorBean bean){
        retryInFlight = false;
        if(needReload){
            AudioPlayerManager2.INSTANCE.pause();
        }
        super.noNetwork(bean);
    }

    /**
     * After a course switch the pager is refreshed and playback paused before the dialog appears.
     */
    @Override
    public void showNoNetworkDialog(String message){
        if(needReload){
            if(fragmentAdapter != null){
                fragmentAdapter.notifyDataSetChanged();
            }
            AudioPlayerManager2.INSTANCE.pause();
        }
        super.showNoNetworkDialog(message);
    }

    /**
     * Only the preview page lets the player enable or disable next and previous; on the
     * explanation page these buttons seek 10 s and switchTab enables them.
     */
    @Override
    public void setNextButtonEnable(boolean enable){
        if(currentTab.equals("预听")){
            ibNext.setEnabled(enable);
        }
    }


    @Override
    public void setLastButtonEnable(boolean enable){
        if(currentTab.equals("预听")){
            ibLast.setEnabled(enable);
        }
    }

    /**
     * Replaces the tags and the listener each time showData rebuilds the pages.
     */
    public void setTabList(){
        tlTabs.setTags(tabNames);
        tlTabs.setOnSelectChangeListener((view, position, fromUser) -> onTabSelected(view, position, fromUser));
    }

    @Override
    public boolean isImmersive(){
        return true;
    }

    public LessonDetailBean.DataBean getDataBean(){
        return lessonDetail;
    }


    /**
     * Returns the original title, else the translated one, else an empty string; null gives an
     * empty string. This is the reverse of courseTitle's order in showData.
     */
    protected String getExplainTitle(ExplainBean bean){
        if(bean == null){
            return "";
        }
        //返回课程名称
        if(!TextUtils.isEmpty(bean.getCourseTitle())){
            return bean.getCourseTitle();
        }
        if(!TextUtils.isEmpty(bean.getCourseTitleTranslate())){
            return bean.getCourseTitleTranslate();
        }
        return "";
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        restoredState = true;
        currentTab = savedInstanceState.getString("currentTab");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("currentTab", currentTab);
    }

    /**
     * On each return to the foreground, reconciles the screen with the shared player. If the
     * player still holds this playlist (same creation time) and course, collect state is synced,
     * unprepared media reloaded, and a move from preview to explanation brings the page along.
     * Same playlist but another course: the screen follows the playing course or pauses it.
     * Another playlist: this one is attached, pausing the player first unless it plays this
     * course.
     */
    @Override
    protected void onResume(){
        try{
            super.onResume();
            resumed = true;
            AudioPlayerManager2.INSTANCE.setForeground(true);
            if(playlistManager != null){
                playlistManager.addPlaybackListener(this);
                if(playlistManager.getCreatedTime() == AudioPlayerManager2.INSTANCE.getPlaylistCreatedTime()){
                    //courseGoodsId与播放器中的一致
                    if(courseGoodsId.equals(AudioPlayerManager2.INSTANCE.getCourseGoodsId())){
                        if(AudioPlayerManager2.INSTANCE.getMediaConfig() != null && AudioPlayerManager2.INSTANCE.isCollected() != collected){
                            collectChange(AudioPlayerManager2.INSTANCE.isCollected(), false);
                        }
                        if(!AudioPlayerManager2.INSTANCE.isPrepared()){
                            if(playlistManager != null && playlistManager.getCurrentMedia() != null){
                                setCurrentMediaConfig(playlistManager.getCurrentMedia().getType(), playlistManager.getCurrentMedia());
                            }
                        }
                        MediaConfigBean mediaConfigBean = AudioPlayerManager2.INSTANCE.getMediaConfig();
                        //如果是从预听跳到讲解，则处理此逻辑
                        if("预听".equals(currentTab) && learnFragment != null && mediaConfigBean != null && mediaConfigBean.getType() == 1){
                            MediaConfigBean preTypeConfigBean = AudioPlayerManager2.INSTANCE.getPreviewMediaConfig();
                            if(advancesLearnFragment != null && preTypeConfigBean != null){
                                advancesLearnFragment.onParagraphChange(preTypeConfigBean.getCurrentParagraph(), preTypeConfigBean.getCurrentParagraphOriginal());
                            }
                            currentTab = "讲解";
                            lastPlayingTab = "讲解";
                            switchTab(true);
                            learnFragment.onParagraphChange(mediaConfigBean.getCurrentParagraph(), mediaConfigBean.getCurrentParagraphOriginal());
                        }
                    }else{
                        if(AudioPlayerManager2.INSTANCE.isPlaying()){
                            LessonDetailBean detailBean = AudioPlayerManager2.INSTANCE.getLessonDetail();
                            //如果detailBean不空，并且playingCourseGoodsId不等于当前courseGoodsId
                            if(detailBean != null && !courseGoodsId.equals(detailBean.getData().getCourseGoodsId())){
                                onCourseChange(detailBean);
                            }else{
                                AudioPlayerManager2.INSTANCE.pause();
                            }
                        }
                    }
                }else{
                    boolean playingThisCourse = TextUtils.equals(courseGoodsId, AudioPlayerManager2.INSTANCE.getCourseGoodsId());
                    if(!playingThisCourse){
                        AudioPlayerManager2.INSTANCE.pause();
                    }
                    // The second argument is true when the player holds another course.
                    AudioPlayerManager2.INSTANCE.attachPlaylist(playlistManager, !playingThisCourse);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Video pauses here, audio does not. The screen stops listening while away; reloadPlayerState
     * is where it adds itself to AudioPlayerManager2, and onResume re-adds the playback listener.
     */
    @Override
    protected void onPause(){
        super.onPause();
        resumed = false;
        VideoPlayerManager.INSTANCE.pause();
        AudioPlayerManager2.INSTANCE.removePlayerListener(this);
        if(playlistManager != null){
            playlistManager.removePlaybackListener(this);
        }
    }

    /**
     * Hands the media to the playlist, resuming playback only when a player-driven course switch
     * interrupted playing audio; the flag is then cleared.
     */
    public void setCurrentMediaConfig(int type, MediaConfigBean config){
        playlistManager.playMedia(type, config, wasPlayingBeforeChange);
        wasPlayingBeforeChange = false; // 重置标志位
    }


    /**
     * One handler for all bound controls. Guards run in order: clicks during loading are dropped
     * except back, an open speed panel closes, login-only controls send a logged-out user to
     * login, and the play controls of a locked course are refused.
     */
    @OnClick({R.id.tv_take_card, R.id.ib_setting, R.id.ib_last, R.id.ib_play, R.id.view_setting, R.id.tv_speed_80, R.id.tv_speed_100, R.id.tv_speed_125, R.id.tv_speed_150, R.id.tv_speed_200, R.id.ib_next, R.id.tv_speed, R.id.ib_back, R.id.ib_collect, R.id.ib_share, R.id.rl_ctrl, R.id.ib_more, R.id.ll_interaction, R.id.ll_float})
    public void onViewClicked(View view){
        try{
            int viewId = view.getId();
            if(loadingCourse && viewId != R.id.ib_back){
                return;
            }
            if(viewSetting.getVisibility() == View.VISIBLE){
                showSpeedPanel(false);
            }
            // Cancels the word card close that this tap's ACTION_DOWN scheduled in
            // dispatchTouchEvent, so a tap on play shorter than 150 ms leaves the card open.
            if(viewId == R.id.ib_play){
                uiHandler.removeMessages(H_2);
            }
            //针对未登录情况下上下、下下一首、上一首、播放

            if((viewId == R.id.ib_collect || viewId == R.id.ib_share || viewId == R.id.rl_ctrl || viewId == R.id.ib_next || viewId == R.id.tv_speed || viewId == R.id.ib_setting || viewId ==
                    R.id.ib_last || viewId == R.id.ib_play || viewId == R.id.ib_more) && checkLoginBeforeAction()){
                return;
            }
            //针对未购买整个专辑的时候进行处理
            if(!canListen && (viewId == R.id.ib_next || viewId == R.id.tv_speed || viewId == R.id.ib_last || viewId == R.id.ib_play)){
                // On a locked course only play reacts, with the purchase prompt from the detail's
                // pop info; next, previous and speed do nothing.
                if(viewId == R.id.ib_play){
                    handlePopInfo(lessonDetail.getUserPopInfo());
                }
                return;
            }
            switch(viewId){
                case R.id.tv_take_card:
                    if(tvTakeCard.isSelected()){
                        if(lessonDetail == null){
                            return;
                        }
                        // All three keys are cleared first so a course with fewer share lines does
                        // not keep the previous course's text.
                        SpUtils.put("key_share_course_Layout_album_name", "");
                        SpUtils.put("key_share_course_Layout_question_one", "");
                        SpUtils.put("key_share_course_layout_question_two", "");
                        SpUtils.put("key_share_course_Layout_album_name", lessonDetail.getAlbumGoodsName());
                        if(lessonDetail != null && lessonDetail.getShareLearn() != null && lessonDetail.getShareLearn().size() > 0){
                            SpUtils.put("key_share_course_Layout_question_one", lessonDetail.getShareLearn().get(0));
                            if(lessonDetail.getShareLearn().size() > 1){
                                SpUtils.put("key_share_course_layout_question_two", lessonDetail.getShareLearn().get(1));
                            }
                        }
                        // The clock-in goes to the presenter and the flag lets the share success
                        // event toast; the share screen opens only when a course id is known.
                        presenter.clockIn();
                        sharePendingClockIn = true;
                        if(!TextUtils.isEmpty(courseId)){
                            AudioShareActivity.open(this, courseId);
                        }
                        AnalyticsTracker.onCourseClock(courseGoodsId, courseTitle, teacherName);
                    }else{
                        ToastUtils2.show(this, "当前的学习进度暂时不能分享，\n请继续坚持学习");
                    }
                    break;
                case R.id.ib_setting:
                    //切换advanced选择或者课程列表
                    showAdvancesOrCourseList();
                    break;
                case R.id.ib_last:
                    // Taps within 200 ms of the previous one are ignored.
                    if(ClickUtils.isFastClick(200)){
                        return;
                    }
                    switch(currentTab){
                        case "讲解":
                            // On the explanation page the button seeks 10 000 ms back; on preview
                            // it plays the previous item.
                            AudioPlayerManager.INSTANCE.seekBy(-10000);
                            break;
                        case "预听":
                            AudioPlayerManager2.INSTANCE.playPrevious();
                            break;
                    }
                    AnalyticsTracker.onCourseExplainClick("快退10s", albumGoodsId, courseGoodsId, false);
                    break;
                case R.id.ib_play:
                    togglePlay();
                    break;
                case R.id.ib_next:
                    if(ClickUtils.isFastClick(200)){
                        return;
                    }
                    switch(currentTab){
                        case "讲解":
                            AudioPlayerManager.INSTANCE.seekBy(10000);
                            break;
                        case "预听":
                            AudioPlayerManager2.INSTANCE.playNext();
                            break;
                    }
                    AnalyticsTracker.onCourseExplainClick("快进10s", albumGoodsId, courseGoodsId, false);
                    break;
                case R.id.ib_more:
                    //打开课程设置页面
                    showCourseSetting();
                    break;
                case R.id.view_setting:
                    //关闭弹窗
                    showSpeedPanel(false);
                    break;
                case R.id.ib_share:
                    //分享按钮
                    shareCourse();
                    break;
                case R.id.ib_collect:
                    collectClick();
                    break;
                case R.id.tv_speed:
                    showSpeedPanel(true);
                    break;
                case R.id.ib_back:
                    if(ipvInputNote.getVisibility() == View.VISIBLE){
                        ipvInputNote.onClose();
                        return;
                    }
                    LogUtils.d(">>>>>>>ExoVideoPlayerManager.INSTANCE.isPlaying():" + AudioPlayerManager.INSTANCE.isPlaying(), "mSource:" + source);
                    String mainRefOrigin = source;
                    // While list playback runs and the source is "首页" or "悬浮播放器", back opens
                    // MainActivity without finishing this screen; every other case finishes it.
                    if(PlayerState.isListPlaying() && AudioPlayerManager.INSTANCE.isPlaying()){
                        switch(mainRefOrigin){
                            case "首页":
                            case "悬浮播放器":
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                overridePendingTransition(0, R.anim.hold);
                                LogUtils.d(">>>>>>>列表播放中，直接跳转到首页");
                                break;
                            default:
                                finish();
                                break;
                        }
                    }else{
                        finish();
                    }
                    break;
                case R.id.tv_speed_80:
                    PlayerState.playSpeed = 0.8f;
                    // Speed changes go through EventBus; eventBusDo(String) stores the speed,
                    // applies it to the player and closes the panel.
                    EventBus.getDefault().post("PLAY_SPEED_CHANGE");
                    break;
                case R.id.tv_speed_100:
                    PlayerState.playSpeed = 1f;
                    EventBus.getDefault().post("PLAY_SPEED_CHANGE");
                    break;
                case R.id.tv_speed_125:
                    PlayerState.playSpeed = 1.25f;
                    EventBus.getDefault().post("PLAY_SPEED_CHANGE");
                    break;
                case R.id.tv_speed_150:
                    PlayerState.playSpeed = 1.5f;
                    EventBus.getDefault().post("PLAY_SPEED_CHANGE");
                    break;
                case R.id.tv_speed_200:
                    PlayerState.playSpeed = 2f;
                    EventBus.getDefault().post("PLAY_SPEED_CHANGE");
                    break;
                case R.id.ll_interaction:
                    jumpToInteractionPage("interaction");
                    AnalyticsTracker.onCourseRankClickTab("顶部入口");
                    break;
                case R.id.ll_float:
                    //悬浮图片点击
                    llFloat.setVisibility(View.GONE);
                    showFloat = false;
                    // The bar is dismissed even when it carries no action type.
                    if(campGuideInfo == null || TextUtils.isEmpty(campGuideInfo.getType())){
                        return;
                    }
                    String type = campGuideInfo.getType();
                    switch(type){
                        case "buyCamp":
                        case "buyFVip":
                            WebViewActivity.open(this, campGuideInfo.getOperateUrl());
                            break;
                        case "addAdviser":
                            startActivity(new Intent(this, MyTeacherActivity.class));
                            break;
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    public void showQuickPlayer(){
        SpUtils.put("showPlayer", true);
        AudioPlayerManager2.INSTANCE.setQuickPlayerMode("all");
    }

    /**
     * Applies a collect state to the field, the detail, the open settings popup and the icon. sync
     * true marks a change the user made: the downloaded copy is updated too and a collect is
     * reported to analytics; showData and onResume pass false when they only mirror the detail or
     * player.
     */
    public void collectChange(boolean collected, boolean sync){
        this.collected = collected;
        if(lessonDetail != null){
            lessonDetail.setIsCollect(collected ? "1" : "0");
        }
        if(courseSettingPopup != null && courseSettingPopup.isShowing()){
            courseSettingPopup.setCollected(this.collected);
        }
        if(this.collected){
            ibCollect.setImageResource(R.mipmap.icon_collect_red);
        }else{
            ibCollect.setImageResource(ThemeUtils.getCollectIcon());
        }
        if(sync){
            updateDownloadedCollect(this.collected);
            if(collected){
                AnalyticsTracker.onCourseLike(courseGoodsId, courseTitle, teacherName);
            }
        }
    }

    /**
     * Rewrites the stored copy of a completed download for this user, album and course on the IO
     * pool: the JSON is decrypted, isCollect set to "1" or "0" and encrypted back. Without such a
     * download nothing changes; the ids are read from the fields when the task runs, not when it
     * is queued.
     */
    protected void updateDownloadedCollect(boolean isCollect){
        //同步更新数据库中的课程数据
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run(){
                try{
                    DownloadCourseBeanDao downloadCourseBeanDao = UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao();
                    List<DownloadCourseBean> list = downloadCourseBeanDao.queryBuilder()
                            .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                            .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(albumGoodsId))
                            .where(DownloadCourseBeanDao.Properties.CourseGoodsId.eq(courseGoodsId))
                            .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                            .build()
                            .list();
                    // Only the first matching row is updated.
                    if(!list.isEmpty()){
                        DownloadCourseBean downloadCourseBean = list.get(0);
                        String jsonStr = CryptoUtils.decrypt(downloadCourseBean.getJson());
                        LessonDetailBean bean = new Gson().fromJson(jsonStr, LessonDetailBean.class);
                        bean.getData().setIsCollect(isCollect ? "1" : "0");
                        downloadCourseBean.setJson(CryptoUtils.encrypt(new Gson().toJson(bean)));
                        downloadCourseBeanDao.insertOrReplace(downloadCourseBean);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    /**
     * Asks the presenter for the opposite of the current state; the icon is not changed here.
     */
    public void collectClick(){
        presenter.collect(!collected);

    }

    /**
     * Fills the share card with the code link, course data and the three code images; the
     * explanation cover is used when present, else null. Nothing happens before the detail is
     * loaded.
     */
    public void showShareContent(String codeUrl){
        try{
            if(lessonDetail == null){
                return;
            }
            scvShare.reset();
            String cover = null;
            ExplainBean explainBean = lessonDetail.getExplain();
            if(explainBean != null){
                cover = explainBean.getCourseCoverImg();
            }
            scvShare.setData(codeUrl, courseGoodsId, courseGoodsName, teacherName, cover, lessonDetail.getShareErCodeBlack(), lessonDetail.getShareErCodeWhite(), lessonDetail.getShareErCodeGolden());
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * State 4 ends the word card audio and the explanation page's playback. States 2 and 3 bring
     * the screen to the explanation page when another page is shown and the course has one, with
     * reload true so its media is not loaded again, and close the preview and course settings
     * popups. Other states are ignored.
     */
    @Override
    public void onComplete(int state){
        try{
            switch(state){
                case 4:
                    if(wordCardPopup != null && wordCardPopup.isShowing()){
                        wordCardPopup.onAudioComplete();
                    }
                    if(learnFragment != null){
                        learnFragment.onPlayComplete();
                    }
                    return;
                case 2:
                case 3:
                    if(!currentTab.equals("讲解") && learnFragment != null){
                        currentTab = "讲解";
                        lastPlayingTab = "讲解";
                        switchTab(true);
                        if(advancesSettingDialog != null && advancesSettingDialog.isShowing()){
                            advancesSettingDialog.dismiss();
                            advancesSettingDialog = null;
                        }
                        if(courseSettingPopup != null && courseSettingPopup.isShowing()){
                            courseSettingPopup.dismiss();
                        }
                    }
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Called when the player moves to another course: the old course's popups are closed, and for
     * a different course the pages are cleared and the presenter loads it. A null detail or the
     * current course only closes the popups.
     */
    @Override
    public void onCourseChange(LessonDetailBean detailBean){
        try{
            dismissLoadingDialog();
            if(wordCardPopup != null && wordCardPopup.isShowing()){
                wordCardPopup.dismiss();
            }
            if(courseSettingPopup != null && courseSettingPopup.isShowing()){
                courseSettingPopup.dismiss();
            }
            if(detailBean == null || detailBean.getData().getCourseGoodsId().equals(courseGoodsId)){
                return;
            }
            if(fragmentAdapter != null){
                fragmentAdapter.clearFragments(cvpContent);
            }
            presenter.changeCourse(detailBean);
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * The flag is stored even for a locked course, but the icon keeps its lock.
     */
    @Override
    public void onPlayStatusChange(boolean playing){
        this.playing = playing;
        if(!canListen){
            return;
        }
        if(playing){
            ibPlay.setImageResource(R.mipmap.ic_pause);
            // The practice page has no audio, so it never becomes lastPlayingTab.
            if(!currentTab.equals("练习")){
                lastPlayingTab = currentTab;
            }
        }else{
            ibPlay.setImageResource(R.mipmap.ic_play);
        }
    }

    @Override
    public void onLoading(boolean loading){
        csbProgress.setLoading(loading);
    }

    /**
     * Paragraph changes go only to the page currently shown.
     */
    @Override
    public void onParagraphChange(int current, int total){
        switch(currentTab){
            case "讲解":
                if(learnFragment != null){
                    learnFragment.onParagraphChange(current, total);
                }
                break;
            case "预听":
                if(advancesLearnFragment != null){
                    advancesLearnFragment.onParagraphChange(current, total);
                }
                break;
        }
    }

    @Override
    public void onParagraphEnd(){
    }

    /**
     * On the explanation page a max above 20 selects tvTakeCard, which onViewClicked requires
     * before a clock-in; level is not used there. On preview both values go to its page.
     */
    @Override
    public void onLearnStateChange(int level, int max){

        switch(currentTab){
            case "讲解":
                if(max > 20){
                    tvTakeCard.setSelected(true);
                }
                break;
            case "预听":
                if(advancesLearnFragment != null){
                    advancesLearnFragment.onLearnStateChange(level, max);
                }
                break;
        }
    }

    /**
     * Progress is dropped for a locked course once its detail is known; before the detail arrives
     * progress is still shown.
     */
    @Override
    public void onPlayProgress(int current){
        if(lessonDetail != null && !canListen){
            return;
        }
        csbProgress.setProgress(current);
        tvCurrentPosition.setText(TimeUtils.formatTime(current));
    }

    @Override
    public void onBufferedProgress(int bufferedProgress){
        csbProgress.setSecondProgress(bufferedProgress);
    }

    @Override
    public void onDuration(int duration){
        csbProgress.setMax(duration);
        tvAudioDuration.setText(TimeUtils.formatTime(duration));
    }

    /**
     * Closes the speed panel and highlights the position text while the thumb is held.
     */
    @Override
    public void onThumbDown(View view){
        if(clSpeedSetting.getVisibility() == View.VISIBLE){
            showSpeedPanel(false);
        }
        tvCurrentPosition.setTextColor(getResources().getColor(ThemeUtils.getPositionTextColor(true)));
        switch(view.getId()){
            case R.id.csb_progress:
                // Progress updates stop on AudioPlayerManager at thumb down; the target goes to
                // AudioPlayerManager2 on release.
                AudioPlayerManager.INSTANCE.stopTimer();
                break;
        }
    }

    /**
     * Shows the dragged time only; the player is not moved until onThumbUp.
     */
    @Override
    public void onThumbMove(View view, int progress){
        tvCurrentPosition.setText(TimeUtils.formatTime(progress));
        switch(currentTab){
            case "讲解":
                if(learnFragment != null){
                    learnFragment.setAutoScroll(false);
                }
                break;
        }
    }

    /**
     * The seek happens once, on release, through AudioPlayerManager2.
     */
    @Override
    public void onThumbUp(View view, int progress){
        tvCurrentPosition.setTextColor(getResources().getColor(ThemeUtils.getPositionTextColor(false)));
        AudioPlayerManager2.INSTANCE.seekTo(progress);
    }

    public void showInputNote(){
        ipvInputNote.setMode(false);
    }

    /**
     * Decides what a locked course does on play or buy. A stored add-teacher offer wins: from "已购"
     * the album page opens, from "专辑列表" the screen finishes with result 1, other sources do
     * nothing. Otherwise popType picks a web page, an overdue dialog or the album page.
     */
    protected void handlePopInfo(UserPopInfoBean userPopInfoBean){
        if(addTeacherData != null && addTeacherData.getAddAdviser()){
            switch(source){
                case "已购":
                    Bundle bundle = new Bundle();
                    bundle.putString("albumGoodsId", albumGoodsId);
                    AlbumCourseActivity.open(this, bundle);
                    break;
                case "专辑列表":
                    setResult(1);
                    finish();
                    break;
            }
            return;
        }
        if(userPopInfoBean == null){
            return;
        }
        if(!TextUtils.isEmpty(userPopInfoBean.getPopType())){
            switch(userPopInfoBean.getPopType()){
                case "link":
                    if(!TextUtils.isEmpty(userPopInfoBean.getPopUrl())){
                        WebViewActivity.open(this, userPopInfoBean.getPopUrl());
                    }
                    break;
                case "alert":
                    CheckOverdueBean.DataBean dataBean = new CheckOverdueBean.DataBean();
                    dataBean.setPopInfo(userPopInfoBean.getPopInfo());
                    dataBean.setPopBtn(userPopInfoBean.getPopBtn());
                    dataBean.setPopUrl(userPopInfoBean.getPopUrl());
                    showOverdueDialog(dataBean);
                    break;
                // From the album list the caller is told through result 1 instead of opening the
                // album again; either way this screen finishes.
                case "album":
                    if("专辑列表".equals(source)){
                        setResult(1);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("albumGoodsId", albumGoodsId);
                        AlbumCourseActivity.open(this, bundle);
                    }
                    finish();
                    break;
            }
        }
    }

    /**
     * Purchase entry: needs login and a loaded detail, then follows the same pop info as a locked
     * play tap.
     */
    public void buyCourse(){
        if(checkLoginBeforeAction()){
            return;
        }
        if(lessonDetail == null){
            return;
        }
        handlePopInfo(lessonDetail.getUserPopInfo());
    }

    /**
     * Both pages hear of the popup closing, and an interrupted player that still reports playing
     * is resumed from the interrupt.
     */
    @Override
    public void onDismiss(){

        if(advancesLearnFragment != null){
            advancesLearnFragment.onPopupDismiss();
        }
        if(learnFragment != null){
            learnFragment.onPopupDismiss();
        }
        if(AudioPlayerManager2.INSTANCE.isInterrupted() && AudioPlayerManager2.INSTANCE.isPlaying()){
            AudioPlayerManager2.INSTANCE.resumeFromInterrupt();
        }

    }

    /**
     * Sets the static isCoursePay flag before the popup is made; the chosen channel goes to
     * payByChannel, which pays through the presenter and reports the purchase.
     */
    public void showSelectPayChannel(){
        PopSelectPayChannel.isCoursePay = true;
        PopSelectPayChannel popup = new PopSelectPayChannel(this, true);
        popup.setOnPayListener(payChannel -> payByChannel(payChannel));
        popup.showPopupWindow();
    }

    /**
     * The data is kept even when no adviser is offered, because handlePopInfo checks it later; the
     * dialog and its analytics follow only when getAddAdviser is true.
     */
    public void showAddTeacherDialog(AddTeacherData bean){
        this.addTeacherData = bean;
        if(!addTeacherData.getAddAdviser()){
            return;
        }
        AddTeacherDialog advantageDialog;
        advantageDialog = new AddTeacherDialog("");
        advantageDialog.setData(addTeacherData);
        advantageDialog.show(getSupportFragmentManager(), "addTeacher");
        AnalyticsTracker.onCourseUnlockInviteFriends(String.valueOf(addTeacherData.getActivityId()), addTeacherData.getAlbumGoodsId());
    }

    /**
     * The dialog receives the data serialised as JSON.
     */
    public void showOverdueDialog(CheckOverdueBean.DataBean bean){
        String msg = new Gson().toJson(bean);
        OverdueDialog dialog = new OverdueDialog(msg);
        dialog.show(getSupportFragmentManager(), "overdue");
    }

    /**
     * Opens the word card for a tapped word. A remote lookup of Chinese text is refused, and a tap
     * while a card is open only closes it. The card is bounded between statusBarHeight + 88 dp and
     * screen height − 103 dp; local data is shown at once, otherwise the presenter queries the
     * word.
     */
    public void showWordCard(String text, float[] touchPoint, boolean localData, boolean useLong, WordSentenceChildBean wordSentenceChildBean, String title, String audioId){
        try{
            if(!localData && CharUtils.containsChinese(text)){
                ToastUtils2.show(this, "暂不支持查询中文");
                return;
            }
            if(wordCardPopup != null && wordCardPopup.isShowing()){
                wordCardPopup.dismiss();
                return;
            }
            // Cancels the close scheduled by this same tap's ACTION_DOWN, which would dismiss the
            // new card 150 ms later.
            uiHandler.removeMessages(H_2);
            wordCardPopup = new WordCardPopup(this, touchPoint, PlayerState.statusBarHeight + ScreenUtils.dp2px(45 + 43),
                    ScreenUtils.getScreenHeight(getApplicationContext()) - ScreenUtils.dp2px(88 + 15), useLong, this);
            wordCardPopup.show(rlRoot);
            if(!localData){
                presenter.queryWord(courseId, text, audioId, title, useLong);
            }else{
                wordCardPopup.setLocalData(wordSentenceChildBean);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Needs a card already created by showWordCard.
     */
    public void showWordCardResult(WordCardBean wordCardBean){
        wordCardPopup.showResult(wordCardBean);
    }

    /** The word card's "加入单词本" (or its removal): the server is told, then the card and the text. */
    @Override
    public void onWordBookClick(WordCardBean.DataBean word, boolean add){
        if(checkLoginBeforeAction() || presenter == null){
            return;
        }
        presenter.changeWordBook(word, add);
    }

    public void notifyWordBookError(String message){
        wordCardPopup.showError(message);
    }

    /**
     * The explanation page refreshes its word book marks, and the card, if any, shows whether the
     * word was newly added.
     */
    public void notifyWordBookChanged(boolean isNew){
        if(learnFragment != null){
            learnFragment.refreshWordBook();
        }
        if(wordCardPopup != null){
            wordCardPopup.updateWordBook(isNew);
        }
    }

    // H_2 closes the word card, H_1 retries loading the course after a player data error
    private final Handler uiHandler = new Handler(Looper.myLooper()) {
        private int retryCount = 0;

        @Override
        public void handleMessage(Message msg){
            // Drops other queued messages of the same kind, so several taps or errors in a row act
            // once.
            removeMessages(msg.what);
            switch(msg.what){
                case H_2:
                    if(wordCardPopup != null && wordCardPopup.isShowing()){
                        wordCardPopup.dismiss();
                    }
                    break;
                case H_1:
                    // A retry is sent only while no retry is awaiting its answer (showData and
                    // noNetwork clear the flag), and at most six times for this activity because
                    // retryCount is never reset. The player's pending
                    // course id wins over courseGoodsId, so the retry loads the course the player
                    // was moving to.
                    if(!retryInFlight && retryCount < 6){
                        String targetCourseGoodsId = AudioPlayerManager2.INSTANCE.getPendingCourseGoodsId();
                        if(TextUtils.isEmpty(targetCourseGoodsId)){
                            targetCourseGoodsId = courseGoodsId;
                        }
                        presenter.getCourseDetail(targetCourseGoodsId, AudioPlayActivity.this.albumGoodsId);
                        retryInFlight = true;

                        retryCount++;
                    }
                    break;
            }

        }
    };

    /**
     * A configuration change closes every open popup; the course settings are reset before they
     * are dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        try{
            super.onConfigurationChanged(newConfig);
            if(advancesSettingDialog != null && advancesSettingDialog.isShowing()){
                advancesSettingDialog.dismiss();
            }
            if(wordCardPopup != null && wordCardPopup.isShowing()){
                wordCardPopup.dismiss();
            }
            if(sharePopup != null && sharePopup.isShowing()){
                sharePopup.dismiss();
            }

            if(courseSettingPopup != null && courseSettingPopup.isShowing()){
                courseSettingPopup.resetState();
                courseSettingPopup.dismiss();
            }
            if(courseListPopup != null && courseListPopup.isShowing()){
                courseListPopup.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Each ACTION_DOWN outside an open word card schedules H_2 to close it in 150 ms, and it is
     * scheduled even with no card open; touches inside the card schedule nothing. Every touch is
     * then dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if(wordCardPopup != null && wordCardPopup.isShowing()){
                if(wordCardPopup.getBounds().contains((int) (ev.getX()), (int) (ev.getY()))){
                    return super.dispatchTouchEvent(ev);
                }
            }
            uiHandler.sendEmptyMessageDelayed(H_2, 150);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back is taken, in this order, by a full-screen video on the explanation page (screen mode
     * 9), an open note editor and a showing share card; otherwise default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        try{
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                if(learnFragment != null){
                    if("讲解".equals(currentTab)){
                        CustomVideoView videoView = learnFragment.getVideoView();
                        if(videoView != null){
                            if(videoView.getCurrentScreenMode() == 9){
                                videoView.exitFullScreen();
                                return true;
                            }
                        }
                    }
                }
                if(ipvInputNote.isEditing()){
                    ipvInputNote.onClose();
                    return true;
                }
                if(scvShare.isShowing()){
                    scvShare.hide();
                    return true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters from the player, releases the note input, stops the seek bar's loading state,
     * cancels pending H_1 and H_2 and closes the word card. With tvTakeCard selected and
     * SHOW_EVALUATE_APP not false (default true), the presenter runs checkEvaluateApp.
     */
    @Override
    protected void onDestroy(){
        AudioPlayerManager2.INSTANCE.setForeground(false);
        AudioPlayerManager2.INSTANCE.removePlayerListener(this);
        ipvInputNote.release();
        if(csbProgress.isLoading()){
            csbProgress.setLoading(false);
        }
        uiHandler.removeMessages(H_2);
        uiHandler.removeMessages(H_1);
        if(wordCardPopup != null && wordCardPopup.isShowing()){
            wordCardPopup.dismiss();
        }
        if(presenter != null && lessonDetail != null && tvTakeCard.isSelected() && (Boolean) SpUtils.get("SHOW_EVALUATE_APP", Boolean.TRUE)){
            presenter.checkEvaluateApp();
        }
        if(fragments != null){
            fragments.clear();
        }
        // Last: its unbind clears the bound views used above.
        super.onDestroy();
    }

    /**
     * String events, handled on the main thread; each branch catches its own errors through the
     * shared catch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String event){
        try{
            switch(event){
                case "PLAY_SPEED_CHANGE":
                    onSpeedChanged();
                    break;
                case "EVENT_APP_ON_BACK":
                    LogUtils.d("app退到后台");
                    // When RomUtils.isHuawei() is false and list playback runs, the whole task
                    // moves to the background along with the app.
                    if(!RomUtils.isHuawei() && PlayerState.isListPlaying()){
                        boolean result = moveTaskToBack(true);
                        LogUtils.d(">>>>>>设备不是华为 isFinishing:" + isFinishing(), "moveTaskToBack:" + result);
                    }
                    break;
                case "EVENT_AUDIO_PLAYER_DATA_ERROR":
                    // During list playback a data error schedules a detail retry after 3 s and
                    // marks playback to be restarted in showData.
                    if(PlayerState.isListPlaying()){
                        mHasInterruptPlaying = true;
                        uiHandler.sendEmptyMessageDelayed(H_1, 3000);
                    }

                    break;
                case "PLAY_MODE_CHANGE":
                    // Mode names serve only the analytics event; an unknown mode sends an empty
                    // name.
                    String mode = "";
                    switch(PlayerState.playMode){
                        case 65557:
                            mode = "单篇循环";
                            break;
                        case 65558:
                            mode = "单篇播放";
                            break;
                        case 65559:
                            mode = "列表循环";
                            break;
                        case 65560:
                            mode = "随机播放";
                            break;
                    }

                    LogUtils.d(">>>>>>>>>>>mode:" + mode);
                    MediaConfigBean mediaConfigBean = AudioDataBuilder.buildMediaConfig(lessonDetail, PlayerState.playMode);
                    // In the foreground the new mode's media is played through the playlist;
                    // otherwise it is only stored as current.
                    if(resumed){
                        setCurrentMediaConfig(1, mediaConfigBean);
                    }else{
                        playlistManager.setCurrentMedia(mediaConfigBean);
                    }
                    ibSetting.setImageResource(ThemeUtils.getPlayModeIcon());
                    AnalyticsTracker.onCoursePlayMode(courseGoodsId, courseTitle, mode);
                    break;
                case "EVENT_LOGIN_SUCCESS":
                    // After login the pages are dropped so the detail is fetched again for the
                    // logged-in user.
                    if(fragmentAdapter != null){
                        fragmentAdapter.clearFragments(cvpContent);
                    }
                    learnFragment = null;
                    requestAgain();
                    break;

            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private boolean mHasInterruptPlaying;//是否有中断播放
    /** True while a course detail retry sent by H_1 awaits its answer. */
    private boolean retryInFlight;

    /**
     * Sticky events are delivered on registration; this list is consumed and removed only while no
     * list has been applied, otherwise it stays for other subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAlbumListEvent(CourseListBean courseListBean){
        try{
            if(albumListLoaded){
                return;
            }
            setAlbumCourseList(courseListBean.getData());
            EventBus.getDefault().removeStickyEvent(courseListBean);
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Same rule for an album broadcast, which the presenter turns into a course list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAlbumListFilterEvent(AlbumBroadcastBean albumBroadcastBean){
        try{
            if(albumListLoaded){
                return;
            }
            if(albumBroadcastBean != null){
                presenter.handleAlbumBroadcast(albumBroadcastBean);
                EventBus.getDefault().removeStickyEvent(albumBroadcastBean);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Payment and share results. 65537 shows loading and reloads after 6 s; 65538 and 65539 toast
     * a failure or a cancel and reset the presenter's pay state; 65540 toasts share success only
     * for shares started here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(WxEvent event){
        try{
            switch(event.getCode()){
                case 65537:
                    showLoadingAndDelayReload();
                    break;
                case 65538:
                    ToastUtils2.show(this, "支付失败");
                    presenter.resetPayState();
                    break;
                case 65539:
                    ToastUtils2.show(this, "用户取消支付");
                    presenter.resetPayState();
                    break;
                case 65540:
                    if(sharePendingClockIn){
                        ToastUtils2.show(this, "分享成功");
                        sharePendingClockIn = false;
                    }
                    if(sharePendingReward){
                        ToastUtils2.show(this, "分享成功");
                        sharePendingReward = false;
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * After 6 s the pages are dropped and the course is fetched again.
     */
    protected void showLoadingAndDelayReload(){
        showLoadingDialog();
        rlRoot.postDelayed(this::resetFragmentsAndReload, 6000);
    }

    /**
     * Runs for every speed tap: updates the chips, stores the speed under "speed", applies it to
     * AudioPlayerManager, reports it and closes the panel.
     */
    private void onSpeedChanged(){
        try{
            updateSpeedUi();
            SpUtils.put("speed", PlayerState.playSpeed);
            AudioPlayerManager.INSTANCE.setSpeed(PlayerState.playSpeed);
            AnalyticsTracker.onCourseSpeedPlay(getString(R.string.speed, String.valueOf(PlayerState.playSpeed)));
            showSpeedPanel(false);
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Reapplies the skin to the whole view tree and both audio pages, then the control icons and
     * speed chips, and the settings popup when it is open.
     */
    @Override
    protected void onSkinChanged(){
        changeSkin(rlRoot);
        if(learnFragment != null){
            learnFragment.onSkinChanged();
        }
        if(advancesLearnFragment != null){
            advancesLearnFragment.onSkinChanged();
        }
        updateControlIcons();
        updateSpeedUi();
        if(courseSettingPopup != null && courseSettingPopup.isShowing()){
            courseSettingPopup.setSkinMode(PlayerState.lastIndex);
            courseSettingPopup.refreshSkin();
        }
    }

}
