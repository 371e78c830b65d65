/*
 * Hosts the main tab screen: a tab bar and a pager that cannot be swiped, holding the home, desk
 * and mine fragments, with each one's listener keeping the other in step. initView builds the
 * titles, fragments and tab entries and registers for network and EventBus events. initViews then
 * consumes those lists to wire the tabs and pager, starts the presenter's loads and routes the
 * launch intent. The presenter made in createPresenter does the loading, and public methods such
 * as setPopData, versionData and showFloat apply results. Push extras and deep-link URIs open
 * album, audio, video, live, web or coupon screens, and a clipboard check after each resume may
 * jump to search.
 */
package com.melrolor.upward.module.mainHome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.FloatBean;
import com.melrolor.upward.beans.MainPopBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.VersionBean;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.beans.homepage.HomeSearchHotListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.NetStateChangeReceiver;
import com.melrolor.upward.managers.VideoPlayerManager;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.check.SelfCheckActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainDesk.DeskMainFragment;
import com.melrolor.upward.module.mainMine.MineFragment;
import com.melrolor.upward.module.mainMine.card.CardActivity;
import com.melrolor.upward.module.search.SearchActivity;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.RomUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.TabEntity;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.dialog.MainImageDialog;
import com.melrolor.upward.widget.dialog.PopUpdate;
import com.melrolor.upward.widget.txPlayer.VideoPlayerHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    CommonTabLayout tabLayout;
    @BindView(R.id.viewpagerHome)
    CustomViewPager viewpagerHome;

    /**
     * Tab labels filled in initView, indexed by tab position in onTabSelect, the analytics call
     * and the pager adapter.
     */
    private String[] titles;
    /**
     * Pages in tab order; onTabSelect and versionData cast index 1 to DeskMainFragment and index 2
     * to MineFragment, so the add order in initView must stay the same.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Indexed by tab position alongside titles in initView, where each primary icon becomes the
     * third argument of its TabEntity.
     */
    private int[] tabPrimaryIconResIds = {
            R.drawable.tab_home_primary,
            R.drawable.tab_desk_primary,
            R.drawable.tab_discovery_primary,
            R.drawable.tab_mine_primary};
    private int[] tabSecondaryIconResIds = {
            R.drawable.tab_home_secondary,
            R.drawable.tab_desk_secondary,
            R.drawable.tab_discovery_secondary,
            R.drawable.tab_mine_secondary};
    private MainHomePresenter homePresenter;
    /**
     * Last pop configuration; it is read again when the desk or mine tab is selected, so those
     * tabs' pops appear on selection rather than at load.
     */
    private MainPopBean.DataBean mainPopData;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Built on the first version result that needs an alert and reused after that; onKeyDown
     * checks it before handling back.
     */
    private PopUpdate updatePopup;

    /**
     * Keywords matched against 《…》 titles in the clipboard; initViews restores them from SpUtils
     * and setSearchRegexHotwords replaces them.
     */
    private Set<String> hotwords = new HashSet<>();
    /**
     * Held in a field so that onPause cancels the same instance that onResume posted.
     */
    private final Runnable checkClipboardRunnable = () -> MainActivity.this.checkClipboardForHotword();
    private MainPagerAdapter pagerAdapter;

    /**
     * A push's extraData: "kind%&%id[%&%id...]", e.g. "直播%&%88" for a live room, "专辑%&%albumGoodsId",
     * "音频%&%courseGoodsId%&%albumGoodsId", "视频%&%courseGoodsId%&%albumGoodsId"; a bare http(s) link opens
     * in the web page. Anything else is ignored.
     */
    private void checkUMengAction(String extraData) {
        // Example: an audio extra with ids 12 and 34 splits into three parts (kind, course 12,
        // album 34); with only the course id, parts has length 2 and the album id becomes an empty
        // string below.
        String[] parts = extraData.split("%&%");
        String kind = parts[0];
        // With no id part, the extra can only be a link; a lone kind word is dropped here before
        // parts[1] would be read.
        if (parts.length == 1) {
            if (kind.startsWith("http://") || kind.startsWith("https://")) {
                WebViewActivity.open(this, kind);
            }
            return;
        }
        Bundle bundle = new Bundle();
        switch (kind) {
            case "直播":
                // Logged-out users are sent to login with source otherLogin instead of having the
                // room's sign requested.
                if (UserUtils.isLogin()) {
                    homePresenter.loadLiveSign(parts[1]);
                } else {
                    bundle.putString("loginSource", "otherLogin");
                    LoginActivity.open(this, bundle);
                }
                break;
            case "专辑":
                bundle.putString("albumGoodsId", parts[1]);
                AlbumCourseActivity.open(this, bundle);
                break;
            case "音频":
                // The third part is optional; the fixed last argument marks push as the source.
                AudioPlayActivity.open(this, parts[1], parts.length > 2 ? parts[2] : "", "", "推送");
                break;
            case "视频":
                VideoPlayActivity.open(this, parts[1], parts.length > 2 ? parts[2] : "", "推送");
                break;
            case "网页":
                WebViewActivity.open(this, parts[1]);
                break;
        }
    }

    /** Stops the lessons' video player if a video is playing. */
    private void dismissPlayer() {
        if (VideoPlayerManager.INSTANCE.isPlaying()) {
            VideoPlayerManager.INSTANCE.pause();
        }
    }

    // Opens the search when the clipboard holds a 《title》 that matches a hot word
    private void checkClipboardForHotword() {
        try {
            // Any failure while reading or matching is caught at the bottom and reported to the
            // crash service rather than thrown.
            CharSequence copyFromClipboard = ClipboardUtils.getText();
            String toString = copyFromClipboard.toString();
            if (!TextUtils.isEmpty(toString) && hotwords.size() > 0) {
                // Matches text between 《 and 》 that contains none of 《, | or 》 (the | is literal
                // inside the class). Example: 看《A》和《B》 yields 《A》 and then 《B》.
                Pattern compile = Pattern.compile("《[^《|》]+》");
                Matcher matcher = compile.matcher(toString);
                while (matcher.find()) {
                    String group = matcher.group();
                    // Strips the two bracket characters so that only the title is compared.
                    group = group.substring(1, group.length() - 1);
                    for (String regex : hotwords) {
                        if (group.equals(regex)) {
                            // A hit opens search with the whole clipboard text, not just the
                            // title, and clears the clipboard so the next resume will not trigger
                            // again.
                            SearchActivity.open(this, 1, toString);
                            homePresenter.searchList(toString, 1, true, "all");
                            ClipboardUtils.clear();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Only the selfcheck and index hosts do anything; under index, a null type is turned into an
     * empty string so that it matches no case instead of throwing in the switch.
     */
    private void handleDeepLink(Uri uri, String host) {
        Bundle bundle;
        String id;
        String courseGoodsId;
        String type;
        String roomId;
        switch (host) {
            case "selfcheck":
                if ("1".equals(uri.getQueryParameter("type"))) {
                    SelfCheckActivity.open(this);
                }
                break;
            case "index":
                courseGoodsId = uri.getQueryParameter("courseGoodsId");
                id = uri.getQueryParameter("albumGoodsId");
                String courseGoodsName = uri.getQueryParameter("courseGoodsName");
                String shareUserId = uri.getQueryParameter("shareUserId");
                type = uri.getQueryParameter("type");
                roomId = uri.getQueryParameter("roomId");
                bundle = new Bundle();
                switch (type == null ? "" : type) {
                    case "mall":// 积分商城
                        String url = "https://view.learning-app.example/app/payment.html#/integral";
                        // The test environment uses a different page path for the points mall.
                        if (PlayerState.isTestEnvironment()) {
                            url = "https://view.learning-app.example/test/app/payment.html#/integral";
                        }
                        WebViewActivity.open(this, url);
                        break;
                    case "album":// 专辑
                        bundle.putString("albumGoodsId", id);
                        AlbumCourseActivity.open(this, bundle);
                        break;
                    case "audio":// 专辑&音频
                        bundle.putString("albumGoodsId", id);
                        // The album opens first and the player on top of it, so pressing back from
                        // the player lands on the album page.
                        AlbumCourseActivity.open(this, bundle);
                        AudioPlayActivity.open(this, courseGoodsId, id, courseGoodsName, shareUserId, "课程分享链接");
                        break;
                    case "video":// 专辑&视频
                        // Unlike audio, video requires login; a logged-out user only sees login,
                        // and neither the album nor the video opens.
                        if (UserUtils.isLogin()) {
                            bundle.putString("albumGoodsId", id);
                            AlbumCourseActivity.open(this, bundle);
                            VideoPlayActivity.open(this, courseGoodsId, id, courseGoodsName, shareUserId, "课程分享链接");
                        } else {
                            bundle.putString("loginSource", "otherLogin");
                            LoginActivity.open(this, bundle);
                        }
                        break;
                    case "live":// 直播
                        if (UserUtils.isLogin()) {
                            homePresenter.loadLiveSign(roomId);
                        } else {
                            bundle.putString("loginSource", "otherLogin");
                            LoginActivity.open(this, bundle);
                        }
                        break;
                    case "coupon":// 卡券
                        if (UserUtils.isLogin()) {
                            Intent intent = new Intent(this, CardActivity.class);
                            // CardActivity receives extraData as the int 1 here.
                            intent.putExtra("extraData", 1);
                            startActivity(intent);
                        } else {
                            bundle.putString("loginSource", "otherLogin");
                            LoginActivity.open(this, bundle);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Both the extras path and the URI path may run for one intent.
     */
    private void handleLaunchIntent(Intent intent) {
        String extraData = intent.getStringExtra("extraData");
        String roomId = intent.getStringExtra("roomId");
        // A non-empty roomId replaces any extraData with a live extra, so an intent carrying both
        // opens the room.
        if (!TextUtils.isEmpty(roomId)) {
            extraData = "直播%&%" + roomId;
        }
        if (!TextUtils.isEmpty(extraData)) {
            checkUMengAction(extraData);
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
                handleDeepLink(uri, host);
            }
        }
    }

    /**
     * Runs from a 200 ms delayed post in initViews and starts the pop, float and version loads.
     */
    private void refreshHomeData() {
        homePresenter.loadMainPop();
        homePresenter.loadFloat();
        homePresenter.loadVersion();
    }

    /**
     * Runs from a 3000 ms delayed post in initViews and stores whatever id JPush returns at that
     * moment.
     */
    private void reportJPushRegistrationId() {
        String jPushRegistrationID = JPushInterface.getRegistrationID(getApplicationContext());
        SpUtils.put("key_jpush_device_register_id", jPushRegistrationID);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Also keeps the presenter in homePresenter; every other presenter call in this class
        // relies on that field.
        return homePresenter = new MainHomePresenter(this);
    }

    /** The view a floating player's bar sits above on this screen: the tab bar. */
    public View setPlayerAboveView() {
        // Returns the tab bar as the view the floating player sits above.
        return tabLayout;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Shows a pop dialog according to daysAppear: -1 shows once for each distinct pop content, -2
     * hands the hash to the dialog as a read marker, and any other value N shows at most once
     * every N days. A null pop or any thrown exception ends without a dialog, and the exception is
     * reported.
     */
    void showPopIfNeeded(MainPopBean.DataBean.PopBean popBean) {
        if (popBean == null) {
            return;
        }
        try {
            int perStartMax = (Integer) SpUtils.get("key_app_show_pop_count", 0);
            // A stored maximum of 0 or less, as written by setPopData, turns off every pop.
            if (perStartMax <= 0) {
                return;
            }
            // Concatenated fields identify the pop's content; a change in any field gives a new
            // MD5 and resets that position's stored show state below.
            String tempMd5String = popBean.getImgUrl()
                    + popBean.getGoUrl()
                    + popBean.getStartDate()
                    + popBean.getEndDate()
                    + popBean.getDaysAppear()
                    + popBean.getGoodsId()
                    + popBean.getGoodsType()
                    + popBean.getIsVideo()
                    + popBean.getPosition();
            String currentMD5Str = EncryptUtils.encryptMD5ToString(tempMd5String);
            // Each key ends with the position (0 home, 1 desk, 2 mine), so each tab's pop keeps
            // its state separately.
            String lastMD5Str = SpUtils.getString("last_mdd5_str" + popBean.getPosition());
            long endTime = TimeUtils.dateToMillis(popBean.getEndDate());
            long currentTime = System.currentTimeMillis();
            if (!TextUtils.equals(currentMD5Str, lastMD5Str)) {
                SpUtils.put("firstHasShow" + popBean.getPosition(), "");
                SpUtils.put("popHasRead" + popBean.getPosition(), "");
                // The interval key uses the String hashCode of the raw concatenation, not the MD5.
                SpUtils.put("mainPopLastShow" + tempMd5String.hashCode(), 0L);
                SpUtils.put("last_mdd5_str" + popBean.getPosition(), currentMD5Str);
            }
            // A pop whose end time is not after now never shows.
            if (endTime > currentTime) {
                if (popBean.getDaysAppear() == -1) {
                    String startLastStr = SpUtils.getString("firstHasShow" + popBean.getPosition());
                    if (!TextUtils.equals(startLastStr, currentMD5Str)) {
                        String json = new Gson().toJson(popBean);
                        MainImageDialog mainImageDialog = new MainImageDialog(json);
                        mainImageDialog.show(getSupportFragmentManager(), "mainPop");
                        SpUtils.put("firstHasShow" + popBean.getPosition(), currentMD5Str);
                    }
                } else if (popBean.getDaysAppear() == -2) {
                    String endLastStr = SpUtils.getString("popHasRead" + popBean.getPosition());
                    if (!TextUtils.equals(endLastStr, currentMD5Str)) {
                        String json = new Gson().toJson(popBean);
                        MainImageDialog mainImageDialog = new MainImageDialog(json);
                        mainImageDialog.show(getSupportFragmentManager(), "mainPop");
                        // popHasRead is not written in this method; the hash goes to the dialog,
                        // so this branch shows the pop again on later calls until that key holds
                        // the current hash.
                        mainImageDialog.setReadMd5(currentMD5Str);
                    }
                } else {
                    long lastShowTime = (long) SpUtils.get("mainPopLastShow" + tempMd5String.hashCode(), 0L);
                    // Example: with daysAppear 3 and a last show 2 days ago, now minus 3 days is
                    // still before lastShowTime, so nothing shows; after 3 full days it shows and
                    // now is stored. A new pop's lastShowTime is 0, so it shows at once.
                    if (currentTime - popBean.getDaysAppear() * 86400000L > lastShowTime) {
                        // Only this branch checks isDestroyed before showing the dialog.
                        if (isDestroyed()) {
                            return;
                        }
                        String json = new Gson().toJson(popBean);
                        MainImageDialog mainImageDialog = new MainImageDialog(json);
                        mainImageDialog.show(getSupportFragmentManager(), "mainPop");
                        SpUtils.put("mainPopLastShow" + tempMd5String.hashCode(), currentTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void setPopData(MainPopBean.DataBean dataBean) {
        mainPopData = dataBean;
        if (mainPopData == null) return;
        // Stores the per-start maximum that showPopIfNeeded uses as an on/off gate.
        SpUtils.put("key_app_show_pop_count", mainPopData.getPerStartMax());
        if (mainPopData != null && mainPopData.getHomePopList() != null && !mainPopData.getHomePopList().isEmpty()) {
            // Only the first home pop is shown here, with position 0; desk and mine pops wait for
            // their tab to be selected.
            MainPopBean.DataBean.PopBean popBean = mainPopData.getHomePopList().get(0);
            popBean.setPosition("0");
            showPopIfNeeded(popBean);
        }
    }

    /**
     * Empty keywords are skipped and duplicates collapse in the set; the set is saved so the next
     * start has hotwords before the network replies.
     */
    public void setSearchRegexHotwords(@NonNull List<HomeSearchHotListBean.DataBean> dataBeans) {
        Set<String> regexHotwords = new HashSet<>();
        for (HomeSearchHotListBean.DataBean bean : dataBeans) {
            if (!TextUtils.isEmpty(bean.getKeyWord())) {
                regexHotwords.add(bean.getKeyWord());
            }
        }
        SpUtils.put("mRegexHotwords", regexHotwords);
        hotwords = regexHotwords;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView; both use the application context.
        NetStateChangeReceiver.unregister(getApplicationContext());
        // Pairs with the EventBus register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // For back: a visible update popup takes the press and closes only when the update is
            // not forced. Otherwise the first press shows a toast, and a press that
            // isFastClick(1500) reports as fast leaves the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (updatePopup != null && updatePopup.isShowing()) {
                    if (!updatePopup.isForceUpdate()) {
                        updatePopup.dismiss();
                    }
                    return true;
                }
                if (ClickUtils.isFastClick(1500)) {
                    // On Huawei devices, or when PlayerState says not to move to the back, the
                    // activity finishes; otherwise the task goes to the background and the
                    // activity stays alive.
                    if (RomUtils.isHuawei() || !PlayerState.shouldMoveToBack()) {
                        finish();
                    } else {
                        boolean moveTaskToBack = moveTaskToBack(true);
                        LogUtils.d(">>>>>>设备不是华为 isFinishing:" + isFinishing(), "moveTaskToBack:" + moveTaskToBack);
                    }
                } else {
                    ToastUtils2.show(this, "再按一次将退出向上学堂");
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // Keys other than back, and any failure above, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Lets a push or deep link reach an instance that is already running.
            handleLaunchIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a clipboard check still pending from onResume, so the clipboard is read only
        // while the screen is in front.
        getWindow().getDecorView().removeCallbacks(checkClipboardRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 1000 ms after each resume before reading the clipboard.
        getWindow().getDecorView().postDelayed(checkClipboardRunnable, 1000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String str) {
        try {
            switch (str) {
                case "EVENT_QUIT_LOGIN":// 退出登录
                    AudioPlayerManager2 playerManager2 = AudioPlayerManager2.INSTANCE;
                    playerManager2.reset();
                    if (playerManager2.isPlaying()) {
                        playerManager2.stop();
                    }
                    // 停止视频播放
                    dismissPlayer();
                    // Logout also stops audio and video and clears the recording flag.
                    PlayerState.isRecording = false;
                    break;
                case "EVENT_LOGIN_SUCCESS":// 登录成功
                    homePresenter.loadUserData();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void initViews() {
        try {
            // Hotwords cached on an earlier run are used until loadSearchRegexHotwords replies;
            // the current empty set is the default.
            hotwords = (Set<String>) SpUtils.get("mRegexHotwords", hotwords);
            UserUtils.isLogin();
            homePresenter.loadSearchRegexHotwords();
            tabLayout.postDelayed(MainActivity.this::refreshHomeData, 200L);
            // setTabData needs the tabEntities that initView filled.
            tabLayout.setTabData(tabEntities);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Tabs 1 and 2 also refresh their fragment and show that tab's first pop; tab
                    // 0 only switches the page.
                    try {
                        viewpagerHome.setCurrentItem(position, false);
                        // The selected position is saved under a shared key each time.
                        SpUtils.put("key_current_tab_position_of_fragment", position);
                        switch (position) {
                            case 1: {// 书桌
                                AudioPlayerManager2.INSTANCE.refresh();
                                DeskMainFragment fragment = (DeskMainFragment) fragments.get(1);
                                fragment.checkLoginAndLoad();
                                if (mainPopData == null || mainPopData.getDeskPopList() == null || mainPopData.getDeskPopList().isEmpty()) {
                                    break;
                                }
                                MainPopBean.DataBean.PopBean popBean = mainPopData.getDeskPopList().get(0);
                                popBean.setPosition("1");
                                showPopIfNeeded(popBean);
                                break;
                            }
                            case 2: {// 我的
                                MineFragment mineFragment = (MineFragment) fragments.get(2);
                                mineFragment.refreshData();
                                if (mainPopData == null || mainPopData.getMyPopList() == null || mainPopData.getMyPopList().isEmpty()) {
                                    break;
                                }
                                MainPopBean.DataBean.PopBean popBean = mainPopData.getMyPopList().get(0);
                                popBean.setPosition("2");
                                showPopIfNeeded(popBean);
                                break;
                            }
                        }
                        AnalyticsTracker.onTabClick(titles[position]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }

                @Override
                public void onTabReselect(int position) {
                }

            });

            viewpagerHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab bar in step when the page changes from code, because swiping
                    // is turned off.
                    tabLayout.setCurrentTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            viewpagerHome.setCanSwipe(false);
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
            viewpagerHome.setAdapter(pagerAdapter);
            // A limit of 4 covers all three pages, so each fragment stays alive while the user
            // switches tabs.
            viewpagerHome.setOffscreenPageLimit(4);
            viewpagerHome.setCurrentItem(0, false);
            tabLayout.setCurrentTab(0);
            VideoPlayerHelper helper = new VideoPlayerHelper(null);
            helper.initPlayer();
            if (getIntent() != null) {
                // Routes push extras or a deep link that started the activity.
                handleLaunchIntent(getIntent());
            }
            homePresenter.loadUserData();
            tabLayout.postDelayed(MainActivity.this::reportJPushRegistrationId, 3000);
            // Clears the launcher badge; a logged-in user's id is also set as the JPush alias with
            // sequence 1000.
            JPushInterface.setBadgeNumber(getApplicationContext(), 0);
            if (UserUtils.isLogin()) {
                JPushInterface.setAlias(getApplicationContext(), 1000, UserUtils.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void initView() {
        try {
            CrashReport.setDeviceModel(this, DeviceUtils.getModel());
            NetStateChangeReceiver.register(getApplicationContext());
            // The third tab is labelled test instead of mine when the base URL is the test server.
            titles = new String[]{"首页", "书桌", TextUtils.equals(ApiUrls.BASE_URL, "https://app-test.learning-app.example/") ? "测试" : "我的"};
            fragments.add(HomePageFragment.newInstance(""));
            fragments.add(DeskMainFragment.newInstance(""));
            fragments.add(MineFragment.newInstance(""));
            for (int i = 0; i < titles.length; i++) {
                // Each TabEntity gets the secondary icon, then the primary icon.
                tabEntities.add(new TabEntity(titles[i], tabSecondaryIconResIds[i], tabPrimaryIconResIds[i]));
            }

            EventBus.getDefault().register(this);
            AudioPlayerManager2.INSTANCE.refresh();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns early before the fragments exist or on a null bean; the pad flag is stored only for
     * logged-in users. Because the popup is built once, later results reuse the first bean's
     * popup.
     */
    public void versionData(VersionBean.DataBean.AndroidBean androidBean) {
        try {
            if (fragments.size() < 3) return;
            if (androidBean == null) return;
            if (UserUtils.isLogin()) {
                SPUtils.getInstance().put("IS_PAD", NetworkUtils2.isPad(getBaseContext()));
            }
            MineFragment mineFragment = (MineFragment) fragments.get(2);
            mineFragment.setAndroidVersion(androidBean);
            if (androidBean.isUpdate() && androidBean.isAlert()) {
                if (updatePopup == null) {
                    updatePopup = new PopUpdate(this, androidBean);
                }
                if (!isFinishing()) {
                    updatePopup.show(viewpagerHome);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void showMineMessage(int count) {
        // Badge on tab index 2 (mine), shifted -5 horizontally.
        tabLayout.showMsg(2, count);
        tabLayout.setMsgMargin(2, -5, 0);
    }

    public void hideMineMessage() {
        tabLayout.hideMsg(2);
    }

    /**
     * Posts the first entry of each page's float list as a MessageEvent with that page's code; a
     * null or empty list posts nothing, and a null getData throws and is reported.
     */
    public void showFloat(FloatBean floatBean) {
        try {
            List<HomeBannerListBean> homeBannerListBeanList = floatBean.getData().getHomeFloatList();
            if (homeBannerListBeanList != null && !homeBannerListBeanList.isEmpty()) {
                EventBus.getDefault().post(new MessageEvent<HomeBannerListBean>(73793, homeBannerListBeanList.get(0)));
            }
            List<HomeBannerListBean> deskFloatList = floatBean.getData().getDeskFloatList();
            if (deskFloatList != null && !deskFloatList.isEmpty()) {
                EventBus.getDefault().post(new MessageEvent<HomeBannerListBean>(73794, deskFloatList.get(0)));
            }
            List<HomeBannerListBean> discoveryBeanList = floatBean.getData().getDiscoveryFloatList();
            if (discoveryBeanList != null && !discoveryBeanList.isEmpty()) {
                EventBus.getDefault().post(new MessageEvent<HomeBannerListBean>(73808, discoveryBeanList.get(0)));
            }
            List<HomeBannerListBean> mineFloatList = floatBean.getData().getMyFloatList();
            if (mineFloatList != null && !mineFloatList.isEmpty()) {
                EventBus.getDefault().post(new MessageEvent<HomeBannerListBean>(73795, mineFloatList.get(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Reads the activity's fragments and titles directly, so both must be filled before setAdapter
     * in initViews.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
