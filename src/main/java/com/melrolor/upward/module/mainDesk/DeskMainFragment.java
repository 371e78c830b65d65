/*
 * Builds the desk tab: a RecyclerView made of vlayout sections for a banner, a learning calendar,
 * album categories and up to three space notes or collections. The list sits inside a collapsible
 * app bar with pull-to-refresh. Data arrives as EventBus messages: code 73736 carries a
 * DeskMainInfoBean that populateDesk turns into adapters, and 73735 marks a failed load. Other
 * codes and string actions create, rename or delete album categories and refresh the album section
 * and its cached copy. All requests go through the host activity's MainHomePresenter, fetched in
 * initView, and scrollOffset tracks the list position so it can be restored after a rebuild or a
 * "scroll" message.
 */
package com.melrolor.upward.module.mainDesk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.blankj.utilcode.util.GsonUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumUpdateBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.desk.DeskCalendarBean;
import com.melrolor.upward.beans.desk.DeskMainInfoBean;
import com.melrolor.upward.beans.desk.DeskSpaceCollectBean;
import com.melrolor.upward.beans.desk.DeskSpaceInteractionBean;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.beans.response.UploadLearnRecordResponse;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainDesk.holder.DeskAlbumHolder;
import com.melrolor.upward.module.mainDesk.holder.DeskCalendarHolder;
import com.melrolor.upward.module.mainDesk.holder.DeskSpaceCollectHolder;
import com.melrolor.upward.module.mainDesk.holder.DeskSpaceInteractionHolder;
import com.melrolor.upward.module.mainHome.MainHomePresenter;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.FloatWindow;
import com.melrolor.upward.widget.VBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desk tab. Builds banner, calendar, album and space sections into one RecyclerView and reacts to numeric
 * MessageEvent codes and string actions.
 */
public class DeskMainFragment extends BaseFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_desk_main)
    RecyclerView rvDeskMain;
    @BindView(R.id.tv_go_login)
    TextView tvGoLogin;
    @BindView(R.id.rl_no_content)
    RelativeLayout rlNoContent;
    @BindView(R.id.rl_no_login)
    RelativeLayout rlNoLogin;
    @BindView(R.id.fw_window)
    FloatWindow fwWindow;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.ctl)
    CollapsingToolbarLayout ctl;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    /**
     * Taken from the host activity in initView; every request in this class goes through it.
     */
    private MainHomePresenter presenter;

    /**
     * Static, so it is shared by all instances. refresh sets it when a learn-record upload arrives
     * while the fragment is not resumed, and the next onResume consumes it.
     */
    private static boolean needRefresh;

    /**
     * Section adapters in display order, cleared and refilled by each populateDesk.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private VBaseAdapter mainAdapter;
    /**
     * Set only when the data has a desk category. The category events call notifyChanged on it, so
     * without an album section those calls throw and end in the catch block that reports to
     * CrashReport.
     */
    private VBaseAdapter albumAdapter;
    /**
     * The banner section, which receives pause, resume and visibility changes from this fragment.
     */
    private VBaseAdapter listAdapter;

    /**
     * Last desk data received. It stays null until the first success, so a failed load shows the
     * empty view only when nothing has been shown yet.
     */
    private DeskMainInfoBean mainInfo;

    //recyclerView滑动偏移
    private int scrollOffset;
    //存储当前滚动偏移量
    private int recordedScrollOffset;
    //日历
    private DeskMainInfoBean.DataBean.LearnCalendarBean learnCalendar;
    //resume状态
    private boolean resumed = false;

    /**
     * New name from the latest 73798 event, reused when the matching "event_desk_album_update"
     * action arrives.
     */
    private String albumCategoryName;

    //是否已经初始化了
    private boolean initialized = false;


    public static DeskMainFragment newInstance(String key) {
        Bundle args = new Bundle();
        DeskMainFragment fragment = new DeskMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_desk_main;
    }

    /**
     * 显示悬浮窗
     *
     * @param bean 悬浮窗元数据
     */
    private void showFloatWindow(HomeBannerListBean bean) {
        if (fwWindow != null) {
            fwWindow.setVisibility(View.VISIBLE);
            fwWindow.bindData("书桌", bean);
            fwWindow.bindRecyclerView(rvDeskMain);
        }
    }

    @Subscribe
    public void albumClassifyUpdate(MessageEvent<AlbumUpdateBean> bean) {
        // Code 73798 renames a category: the presenter receives the old id and the new name, and
        // the name is kept for the later update action.
        if (bean.getCode() == 73798) {
            AlbumUpdateBean message = bean.getMessage();
            presenter.updateAlbumClassify(message.getOldId(), message.getUserCategoryName());
            this.albumCategoryName = message.getUserCategoryName();
        }
    }


    @Subscribe
    public void changeScroll(MessageEvent<String> bean) {
        try {
            // Code 73765 drives the scroll bookkeeping. "record" saves the current offset, and
            // "scroll" moves back to it (saved 800 and current 300 scroll by 500) and then clears
            // the saved value. Any other text sets isToday only when it equals "isToday", which
            // decides whether the next populateDesk keeps the offset.
            if (bean.getCode() == 73765) {
                if (TextUtils.equals(bean.getMessage(), "record")) {
                    recordedScrollOffset = scrollOffset;
                } else if (TextUtils.equals(bean.getMessage(), "scroll")) {
                    rvDeskMain.scrollBy(0, recordedScrollOffset - scrollOffset);
                    recordedScrollOffset = 0;
                } else {
                    isToday = TextUtils.equals(bean.getMessage(), "isToday");
                }
            }

            // Codes 73796 and 73797 pass the message straight to the presenter, as the new
            // category name or as the argument of deleteDeskAlbum.
            if (bean.getCode() == 73796) {
                String newCategoryName = bean.getMessage();
                presenter.createAlbumClassify(newCategoryName);
            }

            if (bean.getCode() == 73797) {
                presenter.deleteDeskAlbum(bean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Runs on the main thread because these codes touch views; each code is handled on its own,
     * and unknown codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(MessageEvent bean) {
        try {

            switch (bean.getCode()) {
                // Success ends the refresh spinner and hides the empty view before rebuilding,
                // while a null payload leaves the previous desk in place.
                case 73736:
                    refreshLayout.finishRefresh();
                    rlNoContent.setVisibility(View.GONE);
                    mainInfo = (DeskMainInfoBean) bean.getMessage();
                    if (mainInfo != null) {
                        populateDesk();
                    }
                    break;
                case 73735:
                    // Failure ends the spinner as failed. The empty view appears only when no desk
                    // has ever loaded, so an earlier desk stays visible.
                    refreshLayout.finishRefresh(false);
                    if (mainInfo == null) {
                        rlNoContent.setVisibility(View.VISIBLE);
                    }
                    break;

                // After a category is created, the desk is requested again and the album section
                // is notified with "create".
                case 73811:
                    ToastUtils2.show(requireActivity(), "添加分类成功");
                    presenter.loadDeskMainData(UserUtils.getUserId());
                    albumAdapter.notifyChanged("create");
                    break;
                case 73794:
                    showFloatWindow((HomeBannerListBean) bean.getMessage());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }


    /**
     * @param action "EVENT_LOGIN_SUCCESS"(登录成功)
     *               "EVENT_QUIT_LOGIN"(退出登录)
     *               "EVENT_DESK_ALBUM_DELETE"(删除书桌专辑)
     *               "desk_album_classify_delete"(删除专辑分类)
     *               "event_desk_album_update"(更新专辑分类)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String action) {
        try {
            // Login success hides the login prompt and reloads. Logout only shows the prompt over
            // whatever desk is already there, and album deletion reloads the desk.
            switch (action) {
                case "EVENT_LOGIN_SUCCESS":
                    rlNoLogin.setVisibility(View.GONE);
                    presenter.loadDeskMainData(UserUtils.getUserId());
                    break;
                case "EVENT_QUIT_LOGIN":
                    rlNoLogin.setVisibility(View.VISIBLE);
                    break;
                case "EVENT_DESK_ALBUM_DELETE":
                    presenter.loadDeskMainData(UserUtils.getUserId());
                    break;

                case "desk_album_classify_delete":
                    //删除成功后刷新并写入缓存
                    albumAdapter.notifyChanged("delete");
                    // mainInfo is serialized with GsonUtils and stored under SAVE_DESK_DATA,
                    // replacing the cached desk with the current in-memory one.
                    SpUtils.put("SAVE_DESK_DATA", GsonUtils.toJson(mainInfo));
                    ToastUtils2.show(requireActivity(), "删除成功");
                    break;

                case "event_desk_album_update":
                    //更新成功修改缓存
                    albumAdapter.notifyChanged(albumCategoryName);
                    SpUtils.put("SAVE_DESK_DATA", GsonUtils.toJson(mainInfo));
                    ToastUtils2.show(requireActivity(), "更新成功");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    protected void initView() {
        try {
            initialized = true;
            // The host must be a BaseActivity whose presenter is a MainHomePresenter. Otherwise
            // the cast throws, the listeners below are never attached, and the error is reported.
            presenter = ((MainHomePresenter) ((BaseActivity) requireActivity()).getPresenter());

            // 监听折叠动画
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    int totalScrollRange = appBarLayout.getTotalScrollRange();

                    // alpha is the share of the collapsible range still visible. With range 200
                    // and offset -150 it is 0.25, so the title gets 0.75; fully collapsed (offset
                    // -200) gives alpha 0 and a title alpha of 1.
                    float alpha = (float) (totalScrollRange + verticalOffset) * 1.0f / totalScrollRange;

                    // Fully expanded hides the title. While alpha is above 0.5 the title alpha is
                    // left as it was, and only past the halfway point does it follow 1 - alpha.
                    if (verticalOffset == 0) {
                        //展开状态
                        tvTitle.setAlpha(0);
                    } else {

                        if (alpha <= 0.5) {
                            //塌陷状态
                            tvTitle.setAlpha(1.0f - alpha);
                        }

                    }

                }
            });

            ctl.setOnApplyWindowInsetsListener(null);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {

                    // When isLoadAllowed refuses, no request is made for this pull.
                    if (!isLoadAllowed(refreshLayout,  true)) {
                        return;
                    }

                    presenter.loadDeskMainData(UserUtils.getUserId());
                }
            });

            refreshLayout.setEnableLoadMore(false);

            rvDeskMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Accumulates vertical scroll so scrollOffset holds the distance from the top
                    // of the current list; populateDesk resets and restores it when the list is
                    // rebuilt.
                    scrollOffset += dy;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }


    }

    /** Called by the host each time the desk tab is chosen. */
    public void checkLoginAndLoad() {
        try {

            // initialized is set in initView, so calls made before the views are bound do nothing.
            if (initialized) {
                if (!UserUtils.isLogin()) {
                    rlNoLogin.setVisibility(View.VISIBLE);
                } else {

                    rlNoLogin.setVisibility(View.GONE);
                    // When online, the cached desk is read first and then a fresh request is made.
                    // When offline, the empty view is shown and only the cache is read.
                    if (NetworkUtils2.isConnected()) {
                        rlNoContent.setVisibility(View.GONE);
                        presenter.readCachedDeskData();
                        // 请求接口
                        presenter.loadDeskMainData(UserUtils.getUserId());
                    } else {
                        rlNoContent.setVisibility(View.VISIBLE);
                        //读取缓存--有什么显示什么
                        presenter.readCachedDeskData();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that refresh defers its reload to needRefresh until the next onResume.
        resumed = false;
        if (listAdapter != null) {
            // Both the banner and album sections are paused here, but onResume resumes only the
            // banner section.
            listAdapter.onPause();
        }

        if (albumAdapter != null) {
            albumAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (listAdapter != null) {
                listAdapter.onResume();
            }
            // The greeting uses the stored nickName, or an empty name when none is stored, giving
            // "Hi, ".
            String nickName = (String) SpUtils.get("nickName", "");
            tvTitle.setText(String.format("Hi, %s", nickName));
            tvUserName.setText(String.format("Hi, %s", nickName));
            resumed = true;
            // A learn-record upload that arrived while paused triggers one reload here, and then
            // the flag is cleared.
            if (needRefresh) {
                presenter.loadDeskMainData(UserUtils.getUserId());
                needRefresh = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 填充书桌
     */
    private void populateDesk() {
        try {

            // Each call builds a new layout manager, delegate adapter and view pool, replacing the
            // old ones, so the rebuilt list starts at the top.
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            rvDeskMain.setLayoutManager(layoutManager);

            rvDeskMain.setHasFixedSize(true);

            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);

            rvDeskMain.setAdapter(delegateAdapter);

            if (adapters != null) {
                adapters.clear();
            } else {
                adapters = new LinkedList<>();
            }
            //一个面板
            SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();

            //日历
            learnCalendar = mainInfo.getData().getLearnCalendar();
            List<DeskCalendarBean> learnCalendarMonth = learnCalendar.getLearnCalendarMonth();

            // A null month list becomes an empty one, so the calendar then has no days.
            if (learnCalendarMonth == null) {
                learnCalendarMonth = new ArrayList<>();
            }

            // For each day, the weekday name and day of month are derived from its date. Days
            // whose weekday equals today's are selected: on a Wednesday, every WED in the list is
            // selected, and the heading text ends up with the date of the last such day in list
            // order.
            for (int index = 0; index < learnCalendarMonth.size(); index++) {
                Calendar calendar = Calendar.getInstance();

                long dateMillis = TimeUtils.dateToMillis(learnCalendarMonth.get(index).getDate());
                calendar.setTime(new Date(dateMillis));
                String week = weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                learnCalendarMonth.get(index).setWeek(week);

                learnCalendarMonth.get(index).setDateDay(calendar.get(Calendar.DAY_OF_MONTH) + "");

                if (week.equals(weekdayNames[getWeekdayIndex()])) {
                    learnCalendarMonth.get(index).setSelect(true);
                    learnCalendar.setSeleteDate(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日学习日历");
                } else {
                    learnCalendarMonth.get(index).setSelect(false);
                }
            }

            // View types are fixed per section: banner 0, calendar 1, album 2 when present, and
            // the space list takes the next free type (3 with albums, 2 without).
            viewPool.setMaxRecycledViews(0, 1);
            //轮播图
            listAdapter = new VBaseAdapter<>(mContext, 0)
                    .setLayout(R.layout.item_home_banner)
                    .setLayoutHelper(new SingleLayoutHelper())
                    .setItem(mainInfo.getData())
                    .setHolder(DeskBannerHolder.class);
            adapters.add(listAdapter);
            VBaseAdapter calendarAdapter = new VBaseAdapter<>(mContext, 1)
                    .setLayout(R.layout.item_desk_calendar)
                    .setLayoutHelper(singleLayoutHelper)
                    .setItem(learnCalendar)
                    .setHolder(DeskCalendarHolder.class);
            adapters.add(calendarAdapter);

            int viewTypeBase = 2;

            // The album section is added only when the data has a desk category; viewTypeBase then
            // advances so the space list gets the next type.
            if (mainInfo.getData() != null && mainInfo.getData().getDeskCategory() != null) {
                viewPool.setMaxRecycledViews(1, 1);
                //我的专辑
                albumAdapter = new VBaseAdapter<>(mContext, viewTypeBase)
                        .setLayout(R.layout.item_desk_album)
                        // A layout helper lays out one adapter's range, so each section has its own.
                        .setLayoutHelper(new SingleLayoutHelper())
                        .setItem(mainInfo.getData().getDeskCategory().getAll())
                        .setHolder(DeskAlbumHolder.class);
                viewTypeBase++;

                adapters.add(albumAdapter);
            }

            LinearLayoutHelper fixLayoutHelper1 = new LinearLayoutHelper();

            // 复用池上限设在空间列表之前的类型上
            viewPool.setMaxRecycledViews(viewTypeBase - 1, 3);
            // 空间分类，如果有互动，显示互动，否则显示收藏
            if (mainInfo.getData().getSpaceNotes() != null && mainInfo.getData().getSpaceNotes().size() > 0) {
                // 存在互动数据
                VBaseAdapter interactionAdapter = new VBaseAdapter<DeskSpaceInteractionBean>(mContext, viewTypeBase)
                        .setLayout(R.layout.item_desk_space_interaction)
                        .setLayoutHelper(fixLayoutHelper1)
                        .setData(mainInfo.getData().getSpaceNotes().size() > 3 ? mainInfo.getData().getSpaceNotes().subList(0, 3) : mainInfo.getData().getSpaceNotes())
                        .setHolder(DeskSpaceInteractionHolder.class);
                adapters.add(interactionAdapter);
            } else if (mainInfo.getData().getSpaceCollect() != null && mainInfo.getData().getSpaceCollect().size() > 0) {
                VBaseAdapter collectAdapter = new VBaseAdapter<DeskSpaceCollectBean>(mContext, viewTypeBase)
                        .setLayout(R.layout.item_desk_space)
                        .setLayoutHelper(fixLayoutHelper1)
                        .setData(mainInfo.getData().getSpaceCollect().size() > 3 ? mainInfo.getData().getSpaceCollect().subList(0, 3) : mainInfo.getData().getSpaceCollect())
                        .setHolder(DeskSpaceCollectHolder.class);
                adapters.add(collectAdapter);
            }

            rvDeskMain.setRecycledViewPool(viewPool);

            //万能书桌设置
            delegateAdapter.setAdapters(adapters);

            //点击日历后滚动距离
            if (!isToday) {
                // When isToday is false the saved offset is dropped, so the rebuilt list stays at
                // the top.
                scrollOffset = 0;
            }
            // The rebuilt list starts at the top, and onScrolled counts this scroll again.
            int restoredOffset = scrollOffset;
            scrollOffset = 0;
            // With a saved 400, the new list is scrolled by 400 and onScrolled adds 400 back onto
            // the zeroed counter.
            rvDeskMain.scrollBy(0, restoredOffset);
            // A rebuild that dropped the offset also expands the app bar without animation and
            // hides the title. It then sets isToday back to true, so each such 73765 message
            // affects only one rebuild.
            if (!isToday) {
                tvTitle.setAlpha(0f);
                appBarLayout.setExpanded(true, false);
                isToday = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @OnClick({R.id.tv_go_login, R.id.tv_get_data_again})
    public void onViewClicked(View view) {
        // The login link opens LoginActivity with loginSource "otherLogin", and the retry link
        // repeats the desk request for the current user.
        switch (view.getId()) {
            case R.id.tv_go_login:
                Bundle bundle = new Bundle();
                bundle.putString("loginSource", "otherLogin");
                LoginActivity.open(getActivity(), bundle);
                break;
            case R.id.tv_get_data_again:
                presenter.loadDeskMainData(UserUtils.getUserId());
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, a float window that is showing is told so. The hint is
        // passed to the banner section in both directions so its rotation can stop and start.
        if (isVisibleToUser) {
            if (fwWindow != null && fwWindow.getVisibility() == View.VISIBLE) {
                fwWindow.onVisible();
            }
        }
        if (listAdapter != null) {
            listAdapter.setUserVisibleHint(isVisibleToUser);
        }

    }

    /**
     * Defaults to true, so rebuilds keep the scroll position until a 73765 message says otherwise.
     */
    private boolean isToday = true;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, starting at Sunday.
     */
    private final String[] weekdayNames = new String[]{
            "SUN", // Sunday
            "MON", // Monday
            "TUE", // Tuesday
            "WED", // Wednesday
            "THU", // Thursday
            "FRI", // Friday
            "SAT"  // Saturday
    };

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 to 6; Wednesday gives 4
     * - 1 = 3, which is "WED".
     */
    public Integer getWeekdayIndex() {
        // 获取当前日期和时间的Calendar实例
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Subscribe
    public void refresh(UploadLearnRecordResponse response) {
        // While resumed the reload happens at once; otherwise the static flag holds it until
        // onResume.
        needRefresh = true;
        if (resumed) {
            presenter.loadDeskMainData(UserUtils.getUserId());
            needRefresh = false;
        }
    }


}
