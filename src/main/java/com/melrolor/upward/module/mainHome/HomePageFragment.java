/*
 * Shows the app's home screen as a stacked list of server-defined modules, rebuilding the whole
 * RecyclerView each time a home data load succeeds. The presenter is taken from the host activity.
 * Results come back as EventBus messages: a successful load replaces moduleList and calls
 * buildModules, which turns each known module flag into one or two VBaseAdapter sections inside a
 * vlayout DelegateAdapter. Child clicks route through onLiveItemClick and onModuleChildClick to
 * login, booking, player or album screens. Pause, resume and visibility changes are passed on to
 * the banner adapter, the live adapter and the search switcher.
 */
package com.melrolor.upward.module.mainHome;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.LiveBean;
import com.melrolor.upward.beans.LiveStatus;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.homepage.HomeAlbumListBean;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.beans.homepage.HomePageMainBean;
import com.melrolor.upward.beans.homepage.HomeSearchHotListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.booking.BookingActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainHome.holder.HomePageAllLookHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageBannerHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageCourseHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageDailyBestCourseHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageDayCourseHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageFreeColumnHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageLiveAlbumHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageLiveingHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageNewClassifyHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageNewCourseAlbumHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageNewCourseHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageOneCalenderAndCourseHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageOneCalenderHolder;
import com.melrolor.upward.module.mainHome.holder.HomePageTeacherHolder;
import com.melrolor.upward.module.mainHome.holder.NewHomePageLiveHolder;
import com.melrolor.upward.module.search.SearchActivity;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.widget.FloatWindow;
import com.melrolor.upward.widget.TextSwitcherView;
import com.melrolor.upward.widget.VBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomePageFragment extends BaseFragment{
    /**
     * Pull-to-refresh container; load-more is switched off in initView, and the event handler ends
     * the refresh on both success and failure.
     */
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Not created here: initView casts the host activity's presenter to MainHomePresenter, so
     * loadData and every handler that calls it depend on initView having run without throwing.
     */
    private MainHomePresenter presenter;
    /**
     * Rotating hot-search keyword view; it gets a default text in initView, keywords from the
     * hot-search event, and it is started and stopped in onResume and onPause.
     */
    @BindView(R.id.tv_search_switcher)
    TextSwitcherView tvSearchSwitcher;
    @BindView(R.id.rv_index)
    RecyclerView rvIndex;
    /**
     * Placeholder shown when a successful load has no modules, or when a load fails before any
     * data was received.
     */
    @BindView(R.id.rl_no_content)
    RelativeLayout rlNoContent;
    @BindView(R.id.tv_connect_network)
    TextView tvConnectNetwork;
    /**
     * Floating banner window; it stays unused until a banner-float event calls showBannerWindow.
     */
    @BindView(R.id.fw_window)
    FloatWindow fwWindow;

    /**
     * Replaced as a whole on each successful load; buildModules reads it, and the foreign_552 case
     * scans it a second time.
     */
    private List<HomePageMainBean.DataBean.ModuleListBean> moduleList = new ArrayList<>();
    /**
     * Last successful response; the failure branch only checks it for null to decide whether the
     * placeholder appears.
     */
    private HomePageMainBean mainBean;
    /**
     * Kept as a field so the lifecycle methods can reach the banner section; it is set only when
     * buildModules builds a banner module.
     */
    private VBaseAdapter bannerAdapter;
    /**
     * Set only when an app_live module is built; onPause and onResume forward to it.
     */
    private VBaseAdapter liveAdapter;

    //vLayout
    private int viewTypeCount;
    /**
     * A new pool is created on every build and attached to rvIndex after the loop, so limits from
     * an earlier module set do not carry over.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    /**
     * The same LinkedList is reused and cleared between builds; its order is the order the
     * sections appear on screen.
     */
    private List<DelegateAdapter.Adapter> adapters;

    /**
     * Builds the fragment and attaches a new arguments Bundle before returning it.
     */
    public static HomePageFragment newInstance(String loginSource) {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 多布局显示
     */
    private void buildModules() {
        // Rebuilds everything from scratch: a new layout manager, delegate adapter and view pool,
        // then one pass over moduleList in list order. Unknown flags add nothing. Any exception is
        // posted to CrashReport, which can leave the list half built.
        try {
            viewTypeCount = 0;
            // Creating a new manager and DelegateAdapter on each call means no layout helper from
            // a previous module set stays attached to rvIndex.
            final VirtualLayoutManager manager = new VirtualLayoutManager(getActivity());
            rvIndex.setLayoutManager(manager);
            recycledViewPool = new RecyclerView.RecycledViewPool();
            delegateAdapter = new DelegateAdapter(manager, false);
            rvIndex.setAdapter(delegateAdapter);
            if (adapters != null) {
                adapters.clear();
            } else {
                adapters = new LinkedList<>();
            }
            for (int i = 0; i < moduleList.size(); i++) {
                final HomePageMainBean.DataBean.ModuleListBean moduleListBean = moduleList.get(i);
                // A continue inside this switch moves on to the next module in the for loop, so a
                // skipped module adds no section and uses no view-type number.
                if (TextUtils.isEmpty(moduleListBean.getModuleFlag())) {
                    continue;
                }
                switch (moduleListBean.getModuleFlag()) {
                    case "foreign_course":
                        if (moduleListBean.getModuleData() == null) {
                            continue;
                        }
                        // Single-item section holding the whole module data; the pool keeps at
                        // most one spare view for it.
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        SingleLayoutHelper courseLayoutHelper = new SingleLayoutHelper();
                        VBaseAdapter courseAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_foreign_course).setLayoutHelper(courseLayoutHelper)
                                .setItem(moduleListBean.getModuleData()).setHolder(HomePageCourseHolder.class);
                        adapters.add(courseAdapter);
                        break;

                    case "banner":// 首页轮播
                        // Unlike the other cases, a banner with missing data falls through to
                        // break instead of continue; either way nothing is added.
                        if (moduleListBean.getModuleData() != null && moduleListBean.getModuleData().getBannerList() != null) {
                            recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                            SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
                            //左边和right边为0，上边距22，低没边距
                            singleLayoutHelper.setMargin(0, ScreenUtils.dp2px(22.0F), 0, 0);
                            singleLayoutHelper.setBgColor(Color.parseColor("#ffffff"));
                            bannerAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_banner).setLayoutHelper(singleLayoutHelper)
                                    .setItem(moduleListBean.getModuleData()).setHolder(HomePageBannerHolder.class);
                            adapters.add(bannerAdapter);
                        }
                        break;
                    case "hot_album":// 首页热门专辑
                        // Only the first album of the list is shown. It produces two sections: a
                        // header built from the album, then its course list.
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getAlbumList() == null || moduleListBean.getModuleData().getAlbumList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        BaseLayoutHelper linearLayoutHelper1 = new SingleLayoutHelper();
                        linearLayoutHelper1.setBgColor(Color.parseColor("#ffffff"));
                        VBaseAdapter vBaseAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_new_album).setLayoutHelper(linearLayoutHelper1)
                                .setItem(moduleListBean.getModuleData().getAlbumList().get(0)).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageNewCourseAlbumHolder.class);
                        adapters.add(vBaseAdapter);

                        // Second hot_album section: the album's courses in a linear list. The
                        // isMore flag is passed as a tag on the more view, and child taps go to
                        // onModuleChildClick.
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 2);
                        LinearLayoutHelper gridLayoutHelper = new LinearLayoutHelper();
                        VBaseAdapter vBaseAdapter1 = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_new_course).setLayoutHelper(gridLayoutHelper)
                                .setData(moduleListBean.getModuleData().getAlbumList().get(0).getAlbumCourse()).setTag(R.id.tv_new_more_course, moduleListBean.getModuleData().getAlbumList().get(0).getIsMore()).setHolder(HomePageNewCourseHolder.class);
                        // The lambda captures this loop's final moduleListBean, so each click
                        // handler knows which module it came from even after the loop has moved
                        // on.
                        vBaseAdapter1.setOnItemChildClickListener((view, position, dataSource) -> onModuleChildClick(moduleListBean, view, position, dataSource));

                        adapters.add(vBaseAdapter1);
                        break;

                    case "famous_teacher":// 首页名师
                        if (moduleListBean.getModuleData() == null) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 2);
                        SingleLayoutHelper singleLayoutHelper1 = new SingleLayoutHelper();
                        VBaseAdapter teacherAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_host_new_teacher).setLayoutHelper(singleLayoutHelper1)
                                .setItem(moduleListBean.getModuleData()).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageTeacherHolder.class);
                        adapters.add(teacherAdapter);
                        break;

                    case "youker_live_course": // 首页有客直播课
                        // This case hands the whole module bean to the holder, not only its module
                        // data.
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getTvLivingList() == null || moduleListBean.getModuleData().getTvLivingList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        MarginLayoutHelper configLinearLayoutHelper = new SingleLayoutHelper();
                        configLinearLayoutHelper.setPadding(0, 0, 0, ScreenUtils.dp2px(8.0F));
                        VBaseAdapter liveingAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_liveing).setLayoutHelper(configLinearLayoutHelper)
                                .setItem(moduleListBean).setHolder(HomePageLiveingHolder.class);
                        adapters.add(liveingAdapter);
                        break;

                    case "free_column": //  首页免费专栏
                        // Case blocks from here on set different pool limits (4, 7, 10 and so on)
                        // for the number of spare views kept for each list section.
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getFreeColumnList() == null || moduleListBean.getModuleData().getFreeColumnList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 4);
                        BaseLayoutHelper linearLayoutHelper2 = new LinearLayoutHelper();
                        linearLayoutHelper2.setBgColor(Color.parseColor("#ffffff"));
                        VBaseAdapter freeAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_free_stand).setLayoutHelper(linearLayoutHelper2)
                                .setData(moduleListBean.getModuleData().getFreeColumnList()).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageFreeColumnHolder.class);
                        adapters.add(freeAdapter);
                        break;

                    case "youker_live_album": //   首页有客直播专辑
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getLiveCourseList() == null || moduleListBean.getModuleData().getLiveCourseList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 7);
                        BaseLayoutHelper linearLayoutHelper3 = new LinearLayoutHelper();
                        linearLayoutHelper3.setBgColor(Color.parseColor("#ffffff"));
                        VBaseAdapter liveAlbumAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_live_album).setLayoutHelper(linearLayoutHelper3)
                                .setData(moduleListBean.getModuleData().getLiveCourseList()).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageLiveAlbumHolder.class);
                        adapters.add(liveAlbumAdapter);
                        break;

                    case "youker_everyone": //   首页有人在看模块数据
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getAllLookList() == null || moduleListBean.getModuleData().getAllLookList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 10);
                        BaseLayoutHelper linearLayoutHelper4 = new LinearLayoutHelper();
                        linearLayoutHelper4.setBgColor(Color.parseColor("#ffffff"));
                        VBaseAdapter allLookAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_all_look).setLayoutHelper(linearLayoutHelper4)
                                .setData(moduleListBean.getModuleData().getAllLookList()).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageAllLookHolder.class);
                        adapters.add(allLookAdapter);
                        break;

                    case "one_way_calendar": //  首页单向日历
                        // Reads getFreeColumnList, the same list the free_column case uses, so
                        // both modules are filtered by that list being non-empty.
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getFreeColumnList() == null || moduleListBean.getModuleData().getFreeColumnList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        BaseLayoutHelper linearLayoutHelper5 = new LinearLayoutHelper();
                        linearLayoutHelper5.setBgColor(ContextCompat.getColor(mContext, R.color.color_bg));
                        VBaseAdapter oneClaendarAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_one_calendar).setLayoutHelper(linearLayoutHelper5)
                                .setData(moduleListBean.getModuleData().getFreeColumnList()).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageOneCalenderHolder.class);
                        adapters.add(oneClaendarAdapter);
                        break;

                    case "foreign_552": //    首页外籍日历
                        // Needs at least one subscribe album, because the loop below writes to
                        // element 0.
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getSubscribeAreaAlbumList() == null || moduleListBean.getModuleData().getSubscribeAreaAlbumList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        List<HomePageCourseBean> subscribeAreaAlbumList = moduleListBean.getModuleData().getSubscribeAreaAlbumList();
                        // Scans the whole moduleList, so an app_live module placed before or after
                        // this one marks the first album as having a live. The flag is set even if
                        // that app_live module is later skipped for empty data, and it is never
                        // set back to false here.
                        for (int i1 = 0; i1 < moduleList.size(); i1++) {
                            if ("app_live".equals(moduleList.get(i1).getModuleFlag())) {
                                subscribeAreaAlbumList.get(0).setHasLive(true);
                            }
                        }
                        BaseLayoutHelper linearLayoutHelper6 = new LinearLayoutHelper();
                        linearLayoutHelper6.setBgColor(ContextCompat.getColor(mContext, R.color.color_bg));

                        VBaseAdapter dailyBestCourseAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_daily_best_course)
                                .setLayoutHelper(linearLayoutHelper6).setItem(subscribeAreaAlbumList).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageDailyBestCourseHolder.class);
                        adapters.add(dailyBestCourseAdapter);
                        break;

                    case "subscribe_area": //    首页有客日历 + 精品课
                        // Needs at least two albums: a list of exactly one is skipped, while
                        // foreign_552 accepts one.
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getSubscribeAreaAlbumList() == null || moduleListBean.getModuleData().getSubscribeAreaAlbumList().size() <= 1) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        BaseLayoutHelper linearLayoutHelper7 = new LinearLayoutHelper();
                        linearLayoutHelper7.setBgColor(ContextCompat.getColor(mContext, R.color.color_bg));
                        VBaseAdapter oneCalendarAndCourseAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_one_calendar_and_course)
                                .setLayoutHelper(linearLayoutHelper7).setItem(moduleListBean.getModuleData().getSubscribeAreaAlbumList()).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageOneCalenderAndCourseHolder.class);
                        adapters.add(oneCalendarAndCourseAdapter);
                        break;

                    case "day_course": //    首页精品课
                        // Needs only todayCourse to be present; the rest of the module data is
                        // handed to the holder as is.
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getTodayCourse() == null) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        BaseLayoutHelper linearLayoutHelper8 = new LinearLayoutHelper();
                        linearLayoutHelper8.setBgColor(ContextCompat.getColor(mContext, R.color.color_bg));
                        VBaseAdapter dayCourseAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_day_course).setLayoutHelper(linearLayoutHelper8)
                                .setItem(moduleListBean.getModuleData()).setTag(R.id.rl_new_course_album_typeName, moduleListBean.getModuleName()).setHolder(HomePageDayCourseHolder.class);
                        adapters.add(dayCourseAdapter);
                        break;

                    case "diamond_area": //  首页分类
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getBannerList() == null) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 5);
                        // Five-column grid with side margins of 12 dp and a 30 dp vertical gap.
                        GridLayoutHelper gridLayoutHelper1 = new GridLayoutHelper(5);
                        gridLayoutHelper1.setBgColor(Color.parseColor("#ffffff"));
                        gridLayoutHelper1.setMargin(ScreenUtils.dp2px(12.0F), ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(12.0F), 0);
                        // Copies the banner list into a new ArrayList, so the adapter holds its
                        // own list object, not the bean's.
                        final List<HomeBannerListBean> data = new ArrayList<>();
                        data.addAll(moduleListBean.getModuleData().getBannerList());
                        // Auto expand is on only when everything fits in one row: with 4 entries
                        // it is true, with 7 it is false and the grid wraps into rows of 5 and 2.
                        gridLayoutHelper1.setAutoExpand(data.size() <= 5);
                        gridLayoutHelper1.setVGap(ScreenUtils.dp2px(30));
                        VBaseAdapter classifiAdapter = new VBaseAdapter(mContext, viewTypeCount).setLayout(R.layout.item_home_new_classify).setLayoutHelper(gridLayoutHelper1)
                                .setData(data).setHolder(HomePageNewClassifyHolder.class);
                        adapters.add(classifiAdapter);
                        break;

                    case "app_live":
                        if (moduleListBean.getModuleData() == null || moduleListBean.getModuleData().getAppLiveList() == null || moduleListBean.getModuleData().getAppLiveList().size() <= 0) {
                            continue;
                        }
                        recycledViewPool.setMaxRecycledViews(viewTypeCount++, 1);
                        BaseLayoutHelper linearLayoutHelper9 = new SingleLayoutHelper();
                        linearLayoutHelper9.setBgColor(Color.parseColor("#ffffff"));
                        // Built with the application context instead of mContext. It is kept in
                        // liveAdapter for pause and resume, and child taps go to onLiveItemClick.
                        liveAdapter = new VBaseAdapter(UpWardApplication.getInstance(), viewTypeCount).setLayout(R.layout.item_new_live_home_page).setLayoutHelper(linearLayoutHelper9)
                                .setItem(moduleListBean).setOnItemChildClickListener((view, position, dataSource) -> onLiveItemClick(view, position, dataSource)).setHolder(NewHomePageLiveHolder.class);
                        adapters.add(liveAdapter);
                        break;
                }
            }
            // The pool and the sections are applied only after the loop, so the RecyclerView
            // receives the complete new module set in a single setAdapters call.
            rvIndex.setRecycledViewPool(recycledViewPool);
            delegateAdapter.setAdapters(adapters);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Every tap on a live card first checks login; a guest is sent to LoginActivity with
     * loginSource otherLogin and nothing else happens.
     */
    private void onLiveItemClick(View view, int position, Object dataSource) {
        if (!UserUtils.isLogin()) {
            Bundle b = new Bundle();
            b.putString("loginSource", "otherLogin");
            LoginActivity.open(getActivity(), b);
            return;
        }

        // Assumes the live holder passes a LiveBean as dataSource; any other type throws
        // ClassCastException here, and this method does not catch it.
        final LiveBean liveBean = (LiveBean) dataSource;
        // The live cards send their book/cancel button as cl_enter.
        if (view.getId() == R.id.tv_live_liveingCourse_bookStatus || view.getId() == R.id.cl_enter) {// 预约
            // Tapping the book button sends the room id and the current pre-book status, as a
            // string, to the presenter, whatever the live status is.
            presenter.bookLive(liveBean.getRoomId(), String.valueOf(liveBean.getPreBookStatus()));
        } else if (liveBean.getLiveStatus() == LiveStatus.LivePreBook || liveBean.getLiveStatus() == LiveStatus.LivePreBookDone) {
            // a live not started yet: its booking page
            BookingActivity.Companion.start((BaseActivity) getActivity(), liveBean);
        } else {     //签到
            // Any other tap on a live that is not in a pre-book state asks the presenter to sign
            // in to that room.
            presenter.loadLiveSign(liveBean.getRoomId());
        }
    }

    private void onModuleChildClick(HomePageMainBean.DataBean.ModuleListBean moduleListBean, View childView, int position, Object dataSource) {
        // Taps within 1000 ms of the previous one are dropped entirely, including the analytics
        // call at the end.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        Bundle b;
        switch (childView.getId()) {
            // The "more" view opens the album course list for the first album, the same album the
            // hot_album section shows, and records an album-detail event.
            case R.id.tv_new_more_course: //更多
                b = new Bundle();
                b.putString("albumGoodsId", moduleListBean.getModuleData().getAlbumList().get(0).getAlbumGoodsId());
                AlbumCourseActivity.open(getActivity(), b);
                HomeAlbumListBean albumListBean = moduleListBean.getModuleData().getAlbumList().get(0);
                AnalyticsTracker.onAlbumDetail(albumListBean.getAlbumGoodsId(),albumListBean.getAlbumName(),"首页");
                break;
            // A course row: goodsType picks the player. An empty type, or a type other than the
            // two cases, opens nothing, but the module click is still tracked.
            case R.id.rv_new_course:
                HomeAlbumListBean.AlbumCourseBean albumCourseBean = (HomeAlbumListBean.AlbumCourseBean) dataSource;
                if (!TextUtils.isEmpty(albumCourseBean.getGoodsType())) {
                    switch (albumCourseBean.getGoodsType()) {
                        case "10001":// 音频
                            AudioPlayActivity.open(mContext, albumCourseBean.getCourseGoodsId(), moduleListBean.getModuleData().getAlbumList().get(0).getAlbumGoodsId(), albumCourseBean.getCourseName(), "首页");
                            break;

                        case "10003":  // 视频
                            // Only the string "1" opens the video player; any other value, null
                            // included, opens the live player.
                            if ("1".equals(albumCourseBean.getIsVideo())) {
                                VideoPlayActivity.open(mContext, albumCourseBean.getCourseGoodsId(), moduleListBean.getModuleData().getAlbumList().get(0).getAlbumGoodsId(), "other");
                            } else {
                                LivePlayActivity.open(mContext, albumCourseBean.getCourseGoodsId(), moduleListBean.getModuleData().getAlbumList().get(0).getAlbumGoodsId(), "other");
                            }
                            break;
                    }
                }
                break;
        }
        // Runs for every click that passes the fast-click guard, whichever child view was tapped.
        AnalyticsTracker.onHomepageClick(moduleListBean.getModuleName());
    }

    /**
     * 展示浮动窗口
     */
    private void showBannerWindow(HomeBannerListBean event) {
        // Skipped if the bound view is null; otherwise the window is made visible, given the
        // banner data, and handed the list.
        if (fwWindow != null) {
            fwWindow.setVisibility(View.VISIBLE);
            fwWindow.bindBanner("首页", event);
            fwWindow.attachRecyclerView(rvIndex);
        }
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(MessageEvent event) {
        // Runs on the main thread. Each code casts event.getMessage() to its own bean type; a
        // wrong type or null data throws, and the exception is posted to CrashReport.
        try {
            switch (event.getCode()) {
                // 加载首页数据成功
                case 73729:
                    rlNoContent.setVisibility(View.GONE);
                    // Ends the refresh animation after a 500 ms delay, before the new modules are
                    // built.
                    refreshLayout.finishRefresh(500);
                    mainBean = (HomePageMainBean) event.getMessage();
                    // Empties the old list before the reference is replaced with the list from the
                    // new response.
                    if (moduleList != null) {
                        moduleList.clear();
                    }
                    moduleList = mainBean.getData().getModuleList();
                    // When the new list is empty, buildModules is not called, so the RecyclerView
                    // keeps the sections from the last build while the placeholder is shown.
                    if (moduleList.size() > 0) {
                        rlNoContent.setVisibility(View.GONE);
                        buildModules();  //创建布局样式
                    } else {
                        rlNoContent.setVisibility(View.VISIBLE);
                    }
                    break;

                // 加载首页课程数据失败
                case 73730:
                    // Marks the refresh as failed. The placeholder appears only if no load has
                    // succeeded yet, so after a later failure the earlier content stays visible.
                    refreshLayout.finishRefresh(false);

                    if (mainBean == null) {
                        rlNoContent.setVisibility(View.VISIBLE);
                    } else {
                        rlNoContent.setVisibility(View.GONE);
                    }
                    break;

                // 首页热门搜索
                case 73785:
                    // Collects the keyword of each hot-search entry. The first one is shown right
                    // away and the full list is handed to the switcher; null data leaves the
                    // switcher unchanged.
                    HomeSearchHotListBean homeSearchHotListBean = (HomeSearchHotListBean) event.getMessage();
                    if (homeSearchHotListBean.getData() != null) {
                        List<String> dataList = new ArrayList<>();
                        for (HomeSearchHotListBean.DataBean bean : homeSearchHotListBean.getData()) {
                            dataList.add(bean.getKeyWord());
                        }
                        if (dataList.size() > 0) {
                            tvSearchSwitcher.setText(dataList.get(0));
                        }
                        tvSearchSwitcher.setData(dataList);
                    }
                    break;

                case 73793: // 首页轮播图浮窗
                    // Passes the banner to showBannerWindow, which does nothing if the window view
                    // is not bound.
                    HomeBannerListBean homeBannerListBean = (HomeBannerListBean) event.getMessage();
                    showBannerWindow(homeBannerListBean);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String message) {
        try {
            switch (message) {
                case "EVENT_LOGIN_SUCCESS":
                case "EVENT_REFRESH_HOME":
                case "EVENT_QUIT_LOGIN":
                    presenter.loadHomeData();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initView() {
        try {
            // Hides the placeholder until a load result arrives, then takes the presenter from the
            // host activity. A host that is not a BaseActivity, or whose presenter is not a
            // MainHomePresenter, throws here and is only reported.
            rlNoContent.setVisibility(View.GONE);
            presenter = (MainHomePresenter) ((BaseActivity) getActivity()).getPresenter();
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Pull-to-refresh reloads only when isLoadAllowed allows it.
                    if (!isLoadAllowed(HomePageFragment.this.refreshLayout, true)) {
                        return;
                    }
                    presenter.loadHomeData();
                }
            });
            // Default switcher text, shown until the hot-search event supplies keywords.
            tvSearchSwitcher.setText(getString(R.string.course_course_audio));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void loadData() {
        // Asks the presenter for cached home data first, then for fresh home data and the
        // hot-search list. Results arrive later through eventBusDo.
        presenter.readCachedHomeData();
        presenter.loadHomeData();
        presenter.loadSearchHotList();
    }

    @Override
    public void onPause() {
        // Pauses the live and banner sections and stops keyword rotation. The null checks cover
        // the case where those sections were never built.
        super.onPause();
        if (liveAdapter != null) {
            liveAdapter.onPause();
        }

        if (bannerAdapter != null) {
            bannerAdapter.onPause();
        }

        if (tvSearchSwitcher != null) {
            tvSearchSwitcher.stopSwitch();
        }

    }

    @Override
    public void onResume() {
        // Mirrors onPause: resumes the live and banner sections and restarts keyword rotation.
        super.onResume();
        if (liveAdapter != null) {
            liveAdapter.onResume();
        }

        if (bannerAdapter != null) {
            bannerAdapter.onResume();
        }

        if (tvSearchSwitcher != null) {
            tvSearchSwitcher.startSwitch();
        }
    }

    @OnClick({R.id.tv_search_switcher, R.id.tv_connect_network})
    public void onViewClicked(View view) {
        // The search view opens SearchActivity with type 1 and the keyword currently shown. The
        // network-retry view reloads the home data.
        try {
            switch (view.getId()) {
                case R.id.tv_search_switcher: // 搜索
                    SearchActivity.open(getActivity(), 1, tvSearchSwitcher.getCurrentText());
                    AnalyticsTracker.onHomepageClick("搜索");
                    break;

                case R.id.tv_connect_network: // 重新加载
                    presenter.loadHomeData();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes visibility to the banner section and the switcher, but not to the live section.
        // The floating window is notified only when the fragment becomes visible while the window
        // is already showing. The null checks cover calls made before the views are bound.
        super.setUserVisibleHint(isVisibleToUser);

        if (bannerAdapter != null) {
            bannerAdapter.setUserVisibleHint(isVisibleToUser);
        }

        if (tvSearchSwitcher != null) {
            tvSearchSwitcher.setUserVisibleHint(isVisibleToUser);
        }

        if (isVisibleToUser) {
            if (fwWindow != null && fwWindow.getVisibility() == View.VISIBLE) {
                fwWindow.onVisible();
            }
        }
    }
}
