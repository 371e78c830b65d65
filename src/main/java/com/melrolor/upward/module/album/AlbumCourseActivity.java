/*
 * Builds the album page from two presenter calls. getAlbumInfo fills the header and bottom bar,
 * and creates the two tab fragments only on its first answer. loadFirstPage then requests courses
 * using the page's own AlbumFilterBean. Each page returns through onCourseListLoaded, which
 * extends the courses list, recomputes lastLearnPosition and forwards the page to the course
 * fragment over EventBus. The download picker shares the presenter, and its answers are told apart
 * by their filter object. Sorting, filtering, returning from a course and purchase or login events
 * all restart from page 1.
 */
package com.melrolor.upward.module.album;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumBroadcastBean;
import com.melrolor.upward.beans.AlbumCourseInfoBean;
import com.melrolor.upward.beans.AlbumCourseListBean;
import com.melrolor.upward.beans.AlbumFilterBean;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.beans.CreateCourseOrderBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.homepage.HomeFamousTeacherBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.teacher.TeacherInfoActivity;
import com.melrolor.upward.utils.TabEntity;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.dialog.ActivitiesRulesDialog;
import com.melrolor.upward.widget.dialog.PopDownloadSelect;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The album page, opened with the album's albumGoodsId: its cover, name, tags and price, the tabs
 * 简介 (AlbumIntroFragment) and 课程 (AlbumCourseNoPayFragment: the course list, page by page,
 * sorted and filtered here), the last-studied course marked with a shortcut to it, and the bottom
 * bar: buy (an order is created and its payment checked on AddTeacherActivity), continue
 * learning, add to the desk. The views come from the committed AlbumCourseActivity_ViewBinding
 * (rvAlbumCourse is bound but the list lives in the course tab). The course list pages reach the
 * list fragment as MessageEvents: 73753 a first page (replaces), 73733 a further page (appends).
 */
public class AlbumCourseActivity extends BaseActivity {
    /**
     * A returned page with fewer rows than this ends paging; see onCourseListLoaded.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Tab indexes match the order of the tabs added in initView and of the fragments added in
     * showAlbumInfo, so a tab index is also a pager item index.
     */
    private static final int TAB_INTRO = 0;
    private static final int TAB_COURSES = 1;

    CustomViewPager cvpContent;
    CommonTabLayout tabLayout;
    ImageView ivBack;
    ImageView ivEmptyBack;
    ImageView ivCommonRight;
    ImageView ivDownload;
    AppBarLayout appBarLayout;
    TextView tvTitle;
    View llBottom;
    ImageView ivAlbumBg;
    ImageView iconIsVideoTag;
    TextView tvAlbumName;
    View viewTop;
    TextView tvAlbumTag;
    TextView tvAlbumInfo;
    TagLayout tlTags;
    TextView tvAlbumCourseNum;
    TextView tvAlbumCourseSort;
    TextView tvAlbumCourseFilter;
    TextView tvClearFilter;
    RecyclerView rvAlbumCourse;
    TextView tvEmptyContent;
    LinearLayout llEmpty;
    TextView tvPayPrice;
    TextView tvOriginalPrice;
    TextView tvBuyNow;
    RelativeLayout rlAlbumPrice;
    ImageView ivAddDeskFlag;
    TextView tvAddDeskBtn;
    LinearLayout llAlbumAddDesk;
    ConstraintLayout clActivitiesBottom;
    TextView tvOriginalBuy;
    TextView tvActivities;
    ConstraintLayout clActivities;
    TextView tvActivitiesProgress;
    TextView tvActivitiesDetails;
    LinearLayout llAlbumMenu;
    ImageView ivLastLearn;
    LinearLayout llTopBar;
    LinearLayout llTopDetail;
    LinearLayout rlNoContent;
    FrameLayout flTop;
    SmartRefreshLayout refreshLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    FrameLayout loading;
    TextView tvAlbumVideoTitle;
    RecyclerView rvAlbumVideo;
    RelativeLayout rlVideoRoot;
    SuperPlayerView spvAlbum;

    private CourseListPresenter presenter;
    private String albumGoodsId;
    private String fromPage;
    /**
     * Null until the first showAlbumInfo. Its nullness marks whether the album ever loaded:
     * showNoContent, onViewClicked, onActivityResult and the analytics calls all branch on it.
     */
    private AlbumCourseInfoBean.DataBean albumData;
    /** The page's own course list request: sort, filter and page. */
    private final AlbumFilterBean courseFilter = new AlbumFilterBean();
    /** The courses loaded so far, in the order shown. */
    private final List<AlbumInfoCourseBean> courses = new ArrayList<>();
    /**
     * An index into courses; -1 means no loaded course carries the last-studied mark.
     */
    private int lastLearnPosition = -1;
    /** True once the user scrolled the course list: the page no longer jumps to the last-studied course by itself. */
    private boolean hasSet;
    /**
     * The most recently opened download picker. Presenter answers whose filter is not courseFilter
     * go to it.
     */
    private PopDownloadSelect downloadSelect;
    /**
     * Filled once, on the first showAlbumInfo; its size also tells postToList whether the course
     * fragment exists yet.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /** A guide video was playing when the page was left: it plays on when the page shows again. */
    private boolean guideVideoPaused;

    /**
     * The bundle is expected to carry albumGoodsId and, optionally, fromPage; see initData.
     */
    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AlbumCourseActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_course;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new CourseListPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        // OR-ing the flag adds a strike-through and keeps the paint's other flags.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Only load-more is enabled; reloading page 1 is done in code.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> {
            // The page number advances before the request. onCourseListFailed steps it back, so
            // after a failed page 2 the next load-more asks for page 2 again.
            courseFilter.currentPage++;
            presenter.getCourseList(courseFilter);
        });
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity(getString(R.string.album_tab_intro), 0, 0));
        tabs.add(new TabEntity(getString(R.string.album_tab_courses), 0, 0));
        tabLayout.setTabData(tabs);
        // The pager is switched from the tab listener, and onTabChanged then updates the
        // sort/filter menu and the shortcut for that tab.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                cvpContent.setCurrentItem(position);
                onTabChanged(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        rvAlbumVideo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void initData() {
        // Missing extras become an empty bundle, so albumGoodsId is null and the empty-state
        // branch below is taken.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        albumGoodsId = extras.getString("albumGoodsId");
        fromPage = extras.getString("fromPage", "");
        // The filter is set up before the id check so that it is complete whichever branch
        // follows.
        courseFilter.albumGoodsId = albumGoodsId;
        courseFilter.sortType = "asc";
        courseFilter.pageSize = PAGE_SIZE;
        // Without an id no request is made; requestAgain does nothing in this state either.
        if (TextUtils.isEmpty(albumGoodsId)) {
            showNoContent(getString(R.string.album_not_found));
            return;
        }
        loading.setVisibility(View.VISIBLE);
        presenter.getAlbumInfo(albumGoodsId);
    }

    @Override
    public void requestAgain() {
        if (TextUtils.isEmpty(albumGoodsId)) return;
        loading.setVisibility(View.VISIBLE);
        presenter.getAlbumInfo(albumGoodsId);
    }

    /** The album arrived: header, bottom bar and the two tabs; then the first page of its courses. */
    public void showAlbumInfo(AlbumCourseInfoBean.DataBean data) {
        // Decided before albumData is overwritten. Later answers, after a purchase or login,
        // refresh the views and courses but keep the existing fragments and their state.
        boolean firstTime = albumData == null;
        albumData = data;
        loading.setVisibility(View.GONE);
        rlNoContent.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        tvTitle.setText(data.getAlbumGoodsName());
        tvAlbumName.setText(data.getAlbumGoodsName());
        Glide.with(this).load(data.getAlbumCoverUrl()).placeholder(R.mipmap.default_img2).error(R.mipmap.default_img2).into(ivAlbumBg);
        iconIsVideoTag.setVisibility("live".equals(data.getAlbumFlag()) ? View.VISIBLE : View.GONE);
        // Example: difficulty "A" with course count text "12" gives "A · 12"; an empty difficulty
        // gives just "12".
        String tag = TextUtils.isEmpty(data.getAlbumDifficulty()) ? data.getCourseNumChar() : data.getAlbumDifficulty() + " · " + data.getCourseNumChar();
        tvAlbumTag.setText(tag);
        tlTags.setTags(data.getAlbumTags() == null ? new ArrayList<>() : data.getAlbumTags());
        tvAlbumCourseNum.setText(data.getCourseNumChar());
        // The download icon shows only when canDownload is "1"; onViewClicked still checks
        // ownership.
        ivDownload.setVisibility("1".equals(data.getCanDownload()) ? View.VISIBLE : View.GONE);
        showTeacher(data);
        showGuideVideos(data);
        showBottomBar(data);
        if (firstTime) {
            fragments.clear();
            fragments.add(AlbumIntroFragment.newInstance(data));
            fragments.add(AlbumCourseNoPayFragment.newInstance(data));
            // With two pages, a limit of 1 keeps both fragments alive while switching tabs.
            cvpContent.setOffscreenPageLimit(1);
            cvpContent.setAdapter(new AlbumCourseViewPageAdapter(getSupportFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments));
            // The page opens on the course tab, and the tab strip is set to match because
            // setCurrentItem alone does not move it.
            cvpContent.setCurrentItem(TAB_COURSES);
            tabLayout.setCurrentTab(TAB_COURSES);
            AnalyticsTracker.onAlbumDetail(albumGoodsId, data.getAlbumGoodsName(), fromPage);
        }
        // Runs on every album answer, first or not, so marks and ownership changes reach the list.
        loadFirstPage();
    }

    private void showTeacher(AlbumCourseInfoBean.DataBean data) {
        List<HomeFamousTeacherBean> teachers = data.getMainTeachers();
        View teacherRow = findViewById(R.id.rl_album_teacher);
        if (teachers == null || teachers.isEmpty()) {
            teacherRow.setVisibility(View.GONE);
            return;
        }
        teacherRow.setVisibility(View.VISIBLE);
        StringBuilder names = new StringBuilder();
        for (HomeFamousTeacherBean teacher : teachers) {
            // Names are joined with "、": two teachers X and Y show as "X、Y".
            if (names.length() > 0) names.append("、");
            names.append(teacher.getTeacherName());
        }
        ((TextView) findViewById(R.id.tv_album_teacher)).setText(names);
    }

    /** The album's guide videos: a row of covers; the one tapped plays in the page's player. */
    private void showGuideVideos(AlbumCourseInfoBean.DataBean data) {
        List<AlbumCourseInfoBean.DataBean.GoodsGuideVideoBean> videos = data.getGoodsGuideVideos();
        boolean hasVideos = videos != null && !videos.isEmpty();
        tvAlbumVideoTitle.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
        rvAlbumVideo.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
        if (!hasVideos) return;
        BaseQuickAdapter<AlbumCourseInfoBean.DataBean.GoodsGuideVideoBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<AlbumCourseInfoBean.DataBean.GoodsGuideVideoBean, BaseViewHolder>(R.layout.item_album_guide_video, new ArrayList<>(videos)) {
                    @Override
                    protected void convert(BaseViewHolder holder, AlbumCourseInfoBean.DataBean.GoodsGuideVideoBean item) {
                        Glide.with(getContext()).load(item.getListCover()).placeholder(R.mipmap.default_img4)
                                .error(R.mipmap.default_img4).into((ImageView) holder.getView(R.id.iv_guide_cover));
                    }
                };
        adapter.setOnItemClickListener((a, view, position) -> {
            AlbumCourseInfoBean.DataBean.GoodsGuideVideoBean video = videos.get(position);
            // The player area stays hidden until the first guide video is tapped.
            rlVideoRoot.setVisibility(View.VISIBLE);
            spvAlbum.setCover(video.getListCover());
            spvAlbum.playUrl(video.getVideoUrl());
        });
        rvAlbumVideo.setAdapter(adapter);
    }

    /**
     * buyButtonStatus "buy": the price and the buy button (and, with an unlock activity running,
     * the original-price buy and the activity's prepaid buy); "learn" (owned): continue learning and
     * add to desk.
     */
    private void showBottomBar(AlbumCourseInfoBean.DataBean data) {
        // Anything other than "buy", including a null status, counts as owned.
        boolean owned = !"buy".equals(data.getBuyButtonStatus());
        AlbumCourseInfoBean.DataBean.AlbumActivityInfoBean activity = data.getAlbumActivityInfo();
        // The activity bar needs all three: not owned, activity info present and album activity
        // status 1.
        boolean activityOn = !owned && activity != null && data.getAlbumActivityStatus() == 1;
        // When not owned, exactly one of the price bar and the activity bar shows; when owned,
        // neither does.
        rlAlbumPrice.setVisibility(!owned && !activityOn ? View.VISIBLE : View.GONE);
        clActivitiesBottom.setVisibility(activityOn ? View.VISIBLE : View.GONE);
        // The activity progress block depends only on the activity's own status, so it can show on
        // an owned album too.
        clActivities.setVisibility(activity != null && activity.getActivityStatus() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_continue_learn).setVisibility(owned ? View.VISIBLE : View.GONE);
        llAlbumAddDesk.setVisibility(View.VISIBLE);
        tvPayPrice.setText(getString(R.string.album_price, data.getSalePrice()));
        tvOriginalPrice.setText(TextUtils.isEmpty(data.getScribingPrice()) ? "" : getString(R.string.album_price, data.getScribingPrice()));
        tvOriginalBuy.setText(getString(R.string.album_original_buy, data.getSalePrice()));
        if (activity != null) {
            tvActivities.setText(getString(R.string.album_activity_buy, String.valueOf(activity.getActivityGoodsPrice())));
            tvActivitiesProgress.setText(getString(R.string.album_activity_progress, activity.getInviteSuccessUserNum(), activity.getInviteUserNum()));
        }
        // isAddDesk "1" means already on the desk.
        updateDeskButton("1".equals(data.getIsAddDesk()));
    }

    private void updateDeskButton(boolean onDesk) {
        ivAddDeskFlag.setSelected(onDesk);
        tvAddDeskBtn.setText(onDesk ? R.string.album_on_desk : R.string.album_add_desk);
        // Disabled once on the desk, so the add request cannot be sent again from this button.
        llAlbumAddDesk.setEnabled(!onDesk);
    }

    /** The album could not be had: the empty state with its reason, and back. */
    public void showNoContent(String message) {
        loading.setVisibility(View.GONE);
        // Once the album has loaded, an error only raises a toast and the page stays as it is; the
        // full empty state is only for a page that never loaded.
        if (albumData != null) {
            showToast(message);
            return;
        }
        rlNoContent.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        tvEmptyContent.setText(TextUtils.isEmpty(message) ? getString(R.string.album_not_found) : message);
    }

    private void loadFirstPage() {
        // Resetting the no-more flag lets load-more work again after a filter or sort that had
        // ended paging.
        courseFilter.currentPage = 1;
        refreshLayout.setNoMoreData(false);
        presenter.getCourseList(courseFilter);
    }

    /** A page of courses: for the page's list, or for the download picker's (its own filter). */
    public void onCourseListLoaded(AlbumCourseListBean bean, AlbumFilterBean filter) {
        // Compared by reference: only the exact courseFilter object counts as this page's request;
        // any other filter object's page goes to the picker, or is dropped if none is open.
        if (filter != courseFilter) {
            if (downloadSelect != null) downloadSelect.onCourseListLoaded(bean);
            return;
        }
        refreshLayout.finishLoadMore();
        // A missing data or list is treated as an empty page, which also ends paging below.
        List<AlbumInfoCourseBean> page = bean.getData() == null || bean.getData().getList() == null
                ? new ArrayList<>() : bean.getData().getList();
        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getCourseNumChar())) {
            tvAlbumCourseNum.setText(bean.getData().getCourseNumChar());
        }
        // Decided from the request's page number, so a page-1 answer replaces everything even
        // after later pages were shown.
        boolean first = filter.currentPage <= 1;
        if (first) courses.clear();
        courses.addAll(page);
        // Example with pageSize 30: 30 rows leaves load-more on; 12 rows turns it off. A last page
        // of exactly 30 needs one more, empty, request to end.
        if (page.size() < filter.pageSize) refreshLayout.finishLoadMoreWithNoMoreData();
        // Recomputed over all loaded pages, so the mark replaces any value set through
        // setLastLearnPosition.
        lastLearnPosition = findLastStudied();
        // The list fragment replaces its rows with a first page and appends a further one; it then
        // sets lastLearnPosition itself (the course in the player wins over the last studied).
        postToList(new MessageEvent<>(first ? 73753 : 73733, new ArrayList<>(page)));
        // Until the user scrolls, the list opens at the last-studied course.
        if (first && !hasSet && lastLearnPosition > 0) postToList("string_jump_to_position");
        // The shortcut shows only on the course tab and only when a last-studied course is among
        // the loaded rows.
        setLastLearnVisible(lastLearnPosition >= 0 && getCurrentTabIndex() == TAB_COURSES);
    }

    /**
     * Posts a page to the course list fragment; before the pager has made that fragment (it does so
     * on its next layout), the post waits for that layout.
     */
    private void postToList(Object event) {
        // Before the first showAlbumInfo, fragments is empty, so the post is deferred.
        Fragment list = fragments.size() > TAB_COURSES ? fragments.get(TAB_COURSES) : null;
        if (list != null && list.getView() != null) EventBus.getDefault().post(event);
        else cvpContent.post(() -> EventBus.getDefault().post(event));
    }

    private int findLastStudied() {
        // The first marked course wins. A mark on a page not yet loaded is not found, giving -1.
        for (int i = 0; i < courses.size(); i++) {
            if ("1".equals(courses.get(i).getIsLastStudy())) return i;
        }
        return -1;
    }

    public void onCourseListFailed(AlbumFilterBean filter, String message) {
        if (filter != courseFilter) {
            if (downloadSelect != null) downloadSelect.hideLoading();
            showToast(message);
            return;
        }
        // Steps back only past page 1, so page numbers never go below 1.
        if (filter.currentPage > 1) filter.currentPage--;
        // Ends the load-more spinner as a failed load.
        refreshLayout.finishLoadMore(false);
        showToast(message);
    }

    public void onDeskAdded() {
        updateDeskButton(true);
        showToast(getString(R.string.album_on_desk));
        if (albumData != null) {
            // Analytics records only the first teacher, or an empty name when there is none.
            String teacher = albumData.getMainTeachers() == null || albumData.getMainTeachers().isEmpty()
                    ? "" : albumData.getMainTeachers().get(0).getTeacherName();
            AnalyticsTracker.onAlbumDeskAdd(albumGoodsId, albumData.getAlbumGoodsName(), teacher);
        }
    }

    /** The order exists: the payment and then its check go on on AddTeacherActivity. */
    public void onOrderCreated(CreateCourseOrderBean.DataBean order) {
        // The share code is empty when the album has no activity info.
        String shareCode = albumData != null && albumData.getAlbumActivityInfo() != null ? albumData.getAlbumActivityInfo().getShareCode() : "";
        AddTeacherActivity.open(this, order, shareCode, albumGoodsId);
    }

    /**
     * An activityId of 0 means an ordinary purchase; tv_activities passes the activity's id.
     */
    private void buy(int activityId) {
        if (!UserUtils.isLogin()) {
            jumpToLogin();
            return;
        }
        String[] channels = {getString(R.string.pay_wechat), getString(R.string.pay_alipay)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.pay_choose_channel)
                .setItems(channels, (dialog, which) -> presenter.createOrder(albumGoodsId, which == 0 ? "WX" : "ZFB", activityId))
                .show();
        // Recorded when the dialog is shown, whether or not a channel is then picked.
        if (albumData != null) {
            String teacher = albumData.getMainTeachers() == null || albumData.getMainTeachers().isEmpty()
                    ? "" : albumData.getMainTeachers().get(0).getTeacherName();
            AnalyticsTracker.onBuyAlbum(teacher, albumGoodsId, albumData.getAlbumGoodsName());
        }
    }

    /** Opens a course of the album: the audio player, or for a live album its video or live room. */
    private void openCourse(AlbumInfoCourseBean course) {
        // The course's own type is used unless it is empty, in which case the album flag is used.
        // Example: type "" on a "live" album with isVideo "1" opens VideoPlayActivity. A non-live
        // type opens the audio player.
        if ("live".equals(TextUtils.isEmpty(course.getType()) && albumData != null ? albumData.getAlbumFlag() : course.getType())) {
            if ("1".equals(course.getIsVideo())) VideoPlayActivity.openForResult(this, course.getCourseGoodsId(), albumGoodsId, 0);
            else LivePlayActivity.openForResult(this, course.getCourseGoodsId(), albumGoodsId, 0);
            return;
        }
        // A sticky post stays in EventBus, so a subscriber that registers after the new activity
        // starts still receives the loaded list.
        EventBus.getDefault().postSticky(getCourseListBean());
        // Request code 0 is what onActivityResult checks for.
        AudioPlayActivity.openForResult(this, course.getCourseGoodsId(), albumGoodsId, course.getCourseGoodsName(), "专辑列表");
    }

    private void showFilterChoices() {
        String[] choices = getResources().getStringArray(R.array.album_course_filters);
        new AlertDialog.Builder(this)
                .setTitle(R.string.album_filter_title)
                .setItems(choices, (dialog, which) -> {
                    // Choice 0 is the clear entry of the filter array.
                    if (which == 0) {
                        clearFilter();
                        return;
                    }
                    AlbumFilterBean.AlbumFilter filter = new AlbumFilterBean.AlbumFilter();
                    // 1 not finished, 2 finished, 3 unlocked only
                    filter.studyStatus = which == 3 ? 0 : which;
                    filter.unlock = which == 3;
                    courseFilter.filter = filter;
                    // choice also selects the empty-view text in createEmptyView.
                    courseFilter.choice = true;
                    tvAlbumCourseFilter.setText(choices[which]);
                    tvClearFilter.setVisibility(View.VISIBLE);
                    loadFirstPage();
                })
                .show();
    }

    private void clearFilter() {
        courseFilter.filter = null;
        courseFilter.choice = false;
        tvAlbumCourseFilter.setText(R.string.album_filter_title);
        tvClearFilter.setVisibility(View.GONE);
        loadFirstPage();
    }

    private void onTabChanged(int position) {
        // The sort and filter menu belongs to the course list, so it shows only on that tab.
        llAlbumMenu.setVisibility(position == TAB_COURSES ? View.VISIBLE : View.GONE);
        setLastLearnVisible(position == TAB_COURSES && lastLearnPosition >= 0);
    }

    private void shareAlbum() {
        if (albumData == null) return;
        if ("1".equals(albumData.getIsCopyRight())) {
            showToast("版权专辑不能分享");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        String title = TextUtils.isEmpty(albumData.getShareMainTitle()) ? albumData.getAlbumGoodsName() : albumData.getShareMainTitle();
        String text = TextUtils.isEmpty(albumData.getShareSecondTitle()) ? title : title + "\n" + albumData.getShareSecondTitle();
        send.putExtra(Intent.EXTRA_TEXT, text);
        // resolveActivity checks that some app can take the text before the chooser starts; the
        // share analytics below is recorded either way.
        if (send.resolveActivity(getPackageManager()) != null) startActivity(Intent.createChooser(send, "分享到"));
        else showToast("没有可分享的应用");
        String teacher = albumData.getMainTeachers() == null || albumData.getMainTeachers().isEmpty()
                ? "" : albumData.getMainTeachers().get(0).getTeacherName();
        AnalyticsTracker.onAlbumShare(albumGoodsId, albumData.getAlbumGoodsName(), teacher, "系统分享");
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Back works in every state, including the empty state shown before any album data.
        if (id == R.id.iv_back || id == R.id.iv_empty_back) {
            finish();
        } else if (albumData == null) {
            // nothing else works before the album is loaded
        } else if (id == R.id.iv_common_right) {
            shareAlbum();
        } else if (id == R.id.iv_download) {
            if (!UserUtils.isLogin()) {
                jumpToLogin();
            } else if (!"buy".equals(albumData.getBuyButtonStatus())) {
                downloadSelect = new PopDownloadSelect(this, presenter, courseFilter, albumData);
                downloadSelect.showPopupWindow();
            } else {
                showToast(getString(R.string.album_download_after_buy));
            }
        } else if (id == R.id.tv_album_info) {
            tabLayout.setCurrentTab(TAB_INTRO);
            cvpContent.setCurrentItem(TAB_INTRO);
            onTabChanged(TAB_INTRO);
        } else if (id == R.id.tv_album_course_sort) {
            // Any value other than "asc" flips to "asc", then the list restarts from page 1.
            courseFilter.sortType = "asc".equals(courseFilter.sortType) ? "desc" : "asc";
            tvAlbumCourseSort.setText("asc".equals(courseFilter.sortType) ? R.string.album_sort_asc : R.string.album_sort_desc);
            loadFirstPage();
        } else if (id == R.id.tv_album_course_filter) {
            showFilterChoices();
        } else if (id == R.id.tv_clear_filter) {
            clearFilter();
        } else if (id == R.id.tv_buy_now || id == R.id.tv_original_buy) {
            buy(0);
        } else if (id == R.id.tv_activities) {
            // Missing activity info sends 0, the same as an ordinary purchase.
            buy(albumData.getAlbumActivityInfo() == null ? 0 : albumData.getAlbumActivityInfo().getActivityId());
        } else if (id == R.id.tv_activities_details) {
            new ActivitiesRulesDialog(getString(R.string.album_activity_rules)).setContent(albumData.getGuideContent())
                    .show(getSupportFragmentManager(), "activityRules");
        } else if (id == R.id.ll_album_add_desk) {
            if (!UserUtils.isLogin()) jumpToLogin();
            else presenter.addDesk(albumGoodsId);
        } else if (id == R.id.iv_last_learn) {
            if (getCurrentTabIndex() != TAB_COURSES) {
                tabLayout.setCurrentTab(TAB_COURSES);
                cvpContent.setCurrentItem(TAB_COURSES);
            }
            // Collapsing the app bar before the event gives the list the screen for the scroll
            // that the string event requests.
            appBarLayout.setExpanded(false);
            EventBus.getDefault().post("string_click_jump_to_position");
            setLastLearnVisible(false);
        } else if (id == R.id.rl_album_teacher) {
            List<HomeFamousTeacherBean> teachers = albumData.getMainTeachers();
            if (teachers == null || teachers.isEmpty()) return;
            // Only the first teacher is opened, matching the analytics calls.
            HomeFamousTeacherBean teacher = teachers.get(0);
            Bundle bundle = new Bundle();
            bundle.putString("teacherId", teacher.getTeacherId());
            bundle.putString("teacherName", teacher.getTeacherName());
            bundle.putString("teacherIcon", teacher.getAvatarUrl());
            bundle.putString("fromPage", "专辑");
            TeacherInfoActivity.open(this, bundle);
        } else if (id == R.id.tv_continue_learn) {
            if (courses.isEmpty()) return;
            // Falls back to the first loaded course when none carries the last-studied mark.
            openCourse(courses.get(lastLearnPosition >= 0 ? lastLearnPosition : 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a course: the marks (last studied, finished) are read again; result 1 means the
        // course wants the album bought.
        if (requestCode == 0 && albumData != null) {
            loadFirstPage();
            if (resultCode == 1 && "buy".equals(albumData.getBuyButtonStatus())) {
                appBarLayout.setExpanded(false);
                showToast(getString(R.string.album_buy_to_learn));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set only by onStop when a guide video was playing, so a video paused by the user stays
        // paused.
        if (guideVideoPaused) {
            guideVideoPaused = false;
            spvAlbum.getControllerCallback().onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read before pausing; once paused, the player would report not playing.
        guideVideoPaused = spvAlbum.isPlayingNow();
        if (guideVideoPaused) spvAlbum.getControllerCallback().onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy unbinds the views.
        spvAlbum.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(String event) {
        // A purchase went through (AddTeacherActivity or a web page): the album is read again.
        if ("EVENT_PAY_GOOD_SUCCESS".equals(event) || "EVENT_LOGIN_SUCCESS".equals(event)) requestAgain();
    }

    public int getLastLearnPosition() {
        return lastLearnPosition;
    }

    /**
     * A value set here lasts only until the next course page arrives, when onCourseListLoaded
     * recomputes it.
     */
    public void setLastLearnPosition(int lastLearnPosition) {
        this.lastLearnPosition = lastLearnPosition;
    }

    public boolean getHasSet() {
        return hasSet;
    }

    /**
     * Nothing in this class sets it back to false, so once set the automatic jump stays off for
     * the life of the page.
     */
    public void setHasSet(boolean hasSet) {
        this.hasSet = hasSet;
    }

    /** The shortcut to the last-studied course, shown while that row is off screen. */
    public void setLastLearnVisible(boolean visible) {
        // Both conditions are needed, so a caller passing true cannot show the shortcut without a
        // last-studied course.
        ivLastLearn.setVisibility(visible && lastLearnPosition >= 0 ? View.VISIBLE : View.GONE);
    }

    public int getCurrentTabIndex() {
        // The pager item index is also the tab index; see TAB_INTRO and TAB_COURSES.
        return cvpContent.getCurrentItem();
    }

    /** The course list's empty view: no course (for the filter chosen). */
    public View createEmptyView() {
        // Inflated without a parent; the text is chosen when the view is created, so it reflects
        // the filter in force at that moment.
        View view = LayoutInflater.from(this).inflate(R.layout.view_album_course_empty, null, false);
        TextView text = view.findViewById(R.id.tv_empty_hint);
        text.setText(courseFilter.choice ? R.string.album_filter_empty : R.string.album_courses_empty);
        return view;
    }

    /** The list came back empty: the clear-filter control leaves the menu (the empty view says why). */
    public void hideClearFilter() {
        tvClearFilter.setVisibility(View.GONE);
    }

    /** The courses loaded, in the order shown, for the player to go through. */
    public AlbumBroadcastBean getCourseListBean() {
        // A copy, so later pages added to courses do not change a list already handed out.
        return new AlbumBroadcastBean(albumGoodsId, new ArrayList<>(courses));
    }
}
