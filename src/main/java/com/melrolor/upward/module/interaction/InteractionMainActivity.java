/*
 * Hosts a two-tab interaction screen, a shared list and the user's own posts, above a posting
 * panel. open() packs the arguments into an Intent bundle, and onSetup unpacks them and applies
 * the tab colours. initData passes the ids to the panel, builds the fragments and tab entries in
 * title order, keeps the tab strip and pager in step with each other, and picks the starting tab
 * from type. Both the back key and the back button close the keyboard or the panel before leaving
 * the screen. EventBus string events either open the panel, after login and purchase checks, or
 * reload both lists after a login.
 */
package com.melrolor.upward.module.interaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.TabEntity;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.InteractionPushView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InteractionMainActivity extends BaseActivity{

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.interaction_push_view)
    InteractionPushView interactionPushView;

    /**
     * Kept with its concrete type so eventBusDo can call getInteractionList on it.
     */
    private BaseRequestHelper presenter;

    /**
     * Three parallel lists indexed by tab position. The pager adapter, onSkinChanged and the page
     * listener all index them by the same position, so they must stay aligned.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Null when no bundle was passed, and "" when the bundle lacks the key.
     */
    private String courseId;
    private String albumId;
    private String rankingTab;
    private String type;
    /**
     * Gates opening the posting panel in eventBusDo; it is false unless the bundle sets it.
     */
    private boolean canLearn;

    /**
     * These start as "", so the posting panel receives non-null values even without a bundle.
     */
    private String albumGoodsId = "";
    private String courseGoodsId = "";
    private String courseGoodsName = "";

    /**
     * Every parameter travels inside one Bundle stored under the key "bundle", which is where
     * onSetup reads them back.
     */
    public static void open(Context context, Bundle bundle){
        Intent intent = new Intent(context, InteractionMainActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new BaseRequestHelper(this);
        return presenter;
    }

    @Override
    protected void onSkinChanged() {
        changeSkin(rlRoot);

        // The list is empty until initData runs. The cast relies on the first tab always being the
        // interaction list.
        if(!fragments.isEmpty()){
            ((InteractionListFragment)fragments.get(0)).updateRefreshColors();
        }

        updateTabColors();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.interaction_main_fragment;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }
    
    private void updateTabColors(){
        // Cases 0 and 2 share one palette and case 1 uses another. Any other lastIndex leaves the
        // tab colours unchanged.
        switch (PlayerState.lastIndex){
            case 0:
            case 2:
                tabLayout.setIndicatorColor(getResources().getColor(R.color.colorPrimaryDark2));
                tabLayout.setTextSelectColor(getResources().getColor(R.color.colorPrimaryDark2));
                tabLayout.setTextUnselectColor(getResources().getColor(R.color.gray_cccccc));
                break;
            case 1:
                tabLayout.setIndicatorColor(getResources().getColor(R.color.colorPrimary5));
                tabLayout.setTextSelectColor(getResources().getColor(R.color.colorPrimary5));
                tabLayout.setTextUnselectColor(getResources().getColor(R.color.theme1_selectedWordColor));
                break;
        }
    }

    @Override
    protected void initData() {
        try {
            // Uses the ids and goods fields filled in by onSetup. If no bundle was
            // passed, the ids are null and the goods fields stay empty.
            interactionPushView.setParams(albumId, courseId, albumGoodsId, courseGoodsId, courseGoodsName);

            tabTitles.add("互动");
            tabTitles.add("我的发布");

            // Fragments and tab entries are added in title order. Each entry reads its title by
            // fixed index 0 or 1, which matches only because each title sits at that index.
            for (int i = 0; i < tabTitles.size(); i++) {
                switch (tabTitles.get(i)) {
                    case "互动":
                        fragments.add(InteractionListFragment.newInstance(albumId, courseId));
                        tabEntities.add(new TabEntity(tabTitles.get(0), 0, 0));
                        break;
                    case "我的发布":
                        fragments.add(MyInteractionListFragment.newInstance(albumId, courseId));
                        tabEntities.add(new TabEntity(tabTitles.get(1), 0, 0));
                        break;
                }
            }

            tabLayout.setTabData(tabEntities);
            tabLayout.setScrollContainer(true);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int i) {
                    // Tab taps move the pager, and onPageSelected moves the tab back, so the two
                    // stay in step whichever one the user touches.
                    viewPager.setCurrentItem(i);
                }

                @Override
                public void onTabReselect(int i) {

                }
            });

            viewPager.setCanSwipe(true);
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
            // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
            viewPager.setOffscreenPageLimit(2);
            // Tab data is set again after the adapter is attached, then refreshed.
            tabLayout.setTabData(tabEntities);
            tabLayout.notifyDataSetChanged();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    tabLayout.setCurrentTab(i);
                    // Each page change is recorded for analytics under that tab's title.
                    AnalyticsTracker.onCourseRankClickTab(InteractionMainActivity.this.tabTitles.get(i));
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Null type (no bundle) and "" skip this block, and the pager stays on its first page.
            // When the key is missing, onSetup's default "interaction" picks tab 0, and "rank"
            // picks tab 1; any other value changes nothing.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "interaction":
                        viewPager.setCurrentItem(0);
                        tabLayout.setCurrentTab(0);
                        AnalyticsTracker.onCourseRankClickTab("互动");
                        break;
                    case "rank":
                        viewPager.setCurrentItem(1);
                        tabLayout.setCurrentTab(1);
                        MyInteractionListFragment fragment = (MyInteractionListFragment) fragments.get(1);
                        AnalyticsTracker.onCourseRankClickTab("我的发布");
                        break;
                }
            }
        } catch (Exception e) {
            // An exception skips the rest of the setup; it is reported and logged rather than
            // crashing the activity.
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }
    }

    @Override
    protected void onSetup() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle every field keeps its initial value: ids, rankingTab and type stay
        // null, the goods fields stay "", and canLearn stays false.
        if (bundle != null) {
            courseId = bundle.getString("courseId", "");
            albumId = bundle.getString("albumId", "");
            albumGoodsId = bundle.getString("albumGoodsId", "");
            courseGoodsId = bundle.getString("courseGoodsId", "");
            courseGoodsName = bundle.getString("courseGoodsName", "");
            rankingTab = bundle.getString("rankingTab", "");
            // Unlike the other keys, type defaults to "interaction", so initData opens the first
            // tab when the key is absent.
            type = bundle.getString("type", "interaction");
            canLearn = bundle.getBoolean("canLearn", false);
        }
        
        // Tab colors are applied here as well as in onSkinChanged.
        updateTabColors();
    }

    @Override
    protected void onDestroy() {
        // Released before super, whose unbind clears the bound views.
        interactionPushView.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Each back press does one thing: it hides the keyboard first, or else closes a
            // visible posting panel. Returning without calling super keeps the activity open; the
            // default handling runs only when neither applies.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (interactionPushView.isKeyboardShown()) {
                    interactionPushView.hideKeyboard();
                    return false;
                } else if (interactionPushView.getVisibility() == View.VISIBLE) {
                    interactionPushView.onClose();
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
            // After an exception, back falls through to the default handling, so the user can
            // still leave.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Receives plain string events on the main thread, since it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String event) {
        try {
            if ("EVENT_PUSH_VIEW_SHOW".equals(event)) { // 显示发布View
                // A signed-out user is sent to login, and the panel stays closed.
                if (!UserUtils.isLogin()) {

                    jumpToLogin("otherLogin");
                } else if (interactionPushView.getVisibility() != View.VISIBLE) {
                    if (canLearn) {
                        interactionPushView.setMode(true);

                    } else {
                        showToast("未购买该课程");
                    }
                }
            }else if("EVENT_LOGIN_SUCCESS".equals(event)){
                // Two requests for page 1 with 10 items each, differing only in the final flag,
                // reload both lists for the newly signed-in user.
                presenter.getInteractionList(albumId, courseId, 1, 10, false, false);
                presenter.getInteractionList(albumId, courseId, 1, 10, false, true);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Same priority as the back key: a visible posting panel is closed first, and the
                // screen stays open.
                if(interactionPushView.getVisibility() == View.VISIBLE){
                    interactionPushView.onClose();
                    return;
                }

                finish();
                break;
        }
    }

    /**
     * Reports the canLearn flag read from the bundle.
     */
    public boolean isCanListen() {
        return canLearn;
    }

    /**
     * Serves pages straight from the fragments list, so its count and titles follow that list and
     * tabTitles.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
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
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged drop and re-add every page
            // instead of keeping existing ones.
            return POSITION_NONE;
        }
    }
}
