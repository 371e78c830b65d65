/*
 * Robolectric tests of the main screen and its three tabs, run against TestServer. start() clears
 * the static fast-click time, marks the login tips as seen, launches SplashActivity with the
 * launcher Intent, and builds MainActivity from the Intent the splash started. layOut measures the
 * window at 720×1280 and drains the main looper so lists bind their rows. The helpers texts, next,
 * prompt and pop read results back from the view tree, the started-activity queue, the latest
 * popup window and the fragment manager. SpUtils and the server keep their state between tests, so
 * each test sets the keys it relies on, such as token, the pop count or a cached page.
 */
package com.melrolor.upward.module.mainHome;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.VersionBean;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.check.SelfCheckActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.login.splash.SplashActivity;
import com.melrolor.upward.module.mainMine.card.CardActivity;
import com.melrolor.upward.module.mainMine.message.MessageActivity;
import com.melrolor.upward.module.mainMine.purchased.PurchasedActivity;
import com.melrolor.upward.module.search.SearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the launcher opens it after the tips, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        // Reading TestServer.SERVER here creates the server before any test runs. A null server
        // fails class initialisation.
        assertNotNull(TestServer.SERVER);
    }

    /** Starts the app past its tips (seen on an earlier start) and answers the home screen it opens, laid out. */
    public static ActivityController<MainActivity> start() {
        try {
            // the fast-click guard's last time is static, from an earlier test's clock
            java.lang.reflect.Field last = com.melrolor.upward.utils.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Zero puts the last tap far before any fake time the clock now shows, so the first
            // tap of this test passes the guard.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once rather than leaving the guard set.
            throw new AssertionError(e);
        }
        // With loginTipShow false the splash skips the tips, so the next screen it starts must be
        // MainActivity, as the assert below checks.
        SpUtils.put("loginTipShow", false);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.melrolor.upward");
        // setup() takes the splash through create, start and resume, during which it records the
        // Intent it starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is built from the splash's own Intent, so it receives whatever extras the
        // splash put in it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        layOut(main.get());
        return main;
    }

    /**
     * Idles before measuring so posted work such as adapter updates lands first, and again after
     * layout for work the layout pass posts. The exact 720×1280 size gives lists a height to fill
     * with rows.
     */
    public static void layOut(android.app.Activity main) {
        View root = main.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores a token issued by the server and a fixed user id in SpUtils. Tests call it before
     * start() so the screens are created as that user.
     */
    public static void logIn() throws Exception {
        SpUtils.put("token", TestServer.logIn("13800000001"));
        SpUtils.put("userId", "100001");
    }

    /**
     * Taps the tab view at position inside the layout's first child, then lays out so the chosen
     * page is measured.
     */
    public static void tapTab(MainActivity main, int position) {
        CommonTabLayout tabs = main.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        layOut(main);
    }

    /** The texts shown under a view, in screen order. */
    public static List<String> texts(View view) {
        // Visits a parent before its children, depth first, and skips invisible subtrees, so only
        // shown text is listed, in tree order.
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The screen the last tap opened (taps go through ButterKnife's debouncer, which the main looper re-arms). */
    static String next(MainActivity main) {
        // Idles so a click's queued handler runs first. Each call consumes one started Intent, so
        // a second call returns the following screen, or null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceLeaves() {
        MainActivity main = start().get();
        CustomViewPager pager = main.findViewById(R.id.viewpagerHome);
        // A synthetic down event must not be intercepted: the pager does not take swipes, so pages
        // change only by tab.
        assertFalse("no swipe", pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals(0, pager.getCurrentItem());
        tapTab(main, 2);
        assertEquals(2, pager.getCurrentItem());
        // The chosen tab is saved under key_current_tab_position_of_fragment, -1 meaning nothing
        // saved.
        assertEquals(2, SpUtils.get("key_current_tab_position_of_fragment", -1));
        tapTab(main, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, SpUtils.get("key_current_tab_position_of_fragment", -1));

        // Back would close the server's update prompt first, so the test waits for the prompt and
        // dismisses it before testing the exit.
        TestServer.idleUntil(() -> prompt(main) != null);
        prompt(main).dismiss(); // the server's update prompt
        assertTrue(backShowsTheExitToast(main));
        // backShowsTheExitToast lets 2 s pass first, so the second press falls outside the
        // double-press window and only warns again.
        assertTrue("2 s later it only warns again", backShowsTheExitToast(main));
        assertFalse(main.isFinishing());
        // A back press 1 s after the last warning is inside the window and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksOpenTheirScreensAndAskForLoginFirst() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        // Consumes whatever the start itself opened, so later reads see only the deep links'
        // screens.
        next(main);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upward://selfcheck?type=1")));
        assertEquals(SelfCheckActivity.class.getName(), next(main));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upward://selfcheck?type=2")));
        // A selfcheck link with type 2 opens nothing.
        assertNull(next(main));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upward://index?type=album&albumGoodsId=8001")));
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumCourseActivity.class.getName(), album.getComponent().getClassName());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upward://index?type=mall")));
        assertEquals(WebViewActivity.class.getName(), next(main));
        // Video, live and coupon links need a login. Logged out, each opens LoginActivity and
        // nothing after it.
        for (String type : new String[]{"video&albumGoodsId=9001&courseGoodsId=9101", "live&roomId=7001", "coupon"}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upward://index?type=" + type)));
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(type, LoginActivity.class.getName(), login.getComponent().getClassName());
            assertNull(type, next(main));
        }
        logIn();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upward://index?type=coupon")));
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        // After logIn, the coupon link opens the cards screen with extraData 1.
        assertEquals(1, card.getIntExtra("extraData", 0));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upward://index?type=video&albumGoodsId=9001&courseGoodsId=9101")));
        // The video link starts two screens, read in order: the player first, then the album.
        assertEquals("the player above the album", "com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity", next(main));
        assertEquals(AlbumCourseActivity.class.getName(), next(main));
    }

    @Test
    public void aCopiedTitleMatchingAHotWordOpensTheSearch() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is filled before start so the screen finds the text when it opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "快来学《每日英语听力》"));
        MainActivity main = start().get();
        next(main);
        // Waits until the saved hot-word set mRegexHotwords holds the word in the copied title.
        TestServer.idleUntil(() -> ((java.util.Set<?>) SpUtils.get("mRegexHotwords", new java.util.HashSet<>())).contains("每日英语听力"));
        // Then lets 1.1 s of fake time pass so delayed work runs before the started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("快来学《每日英语听力》", search.getStringExtra("search_content"));
        // Afterwards the clipboard holds no text: either no clip or an empty first item.
        assertFalse(clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);
    }

    private static Fragment pop(MainActivity main) {
        // The server's pop dialog is found by its fragment tag, mainPop.
        return main.getSupportFragmentManager().findFragmentByTag("mainPop");
    }

    /** The update prompt showing over the screen, or null. */
    private static android.widget.PopupWindow prompt(MainActivity main) {
        // Counts only a showing popup whose content belongs to this activity, so a popup from an
        // earlier activity in the test is ignored.
        android.widget.PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return latest != null && latest.isShowing() && latest.getContentView().getContext() == main ? latest : null;
    }

    private static boolean backShowsTheExitToast(MainActivity main) {
        // Resets toasts so only this press's toast is read. The 2 s wait keeps an earlier press
        // from turning this one into the exit. The press must be consumed either way.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return "再按一次将退出向上学堂".equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServersPopShowsOnceAndTheUpdatePromptOnlyWhenAlerted() {
        MainActivity first = start().get();
        // The short idle lets the start's delayed work run before the pop is polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.idleUntil(() -> pop(first) != null);
        pop(first).requireView().findViewById(R.id.iv_image).performClick();
        Intent album = shadowOf(first).getNextStartedActivity();
        // The pop's image leads to the album named by its goods data, 8001.
        assertEquals("the pop leads where its goods type names", "8001", album.getStringExtra("albumGoodsId"));

        // With the count reset to 0, the next start's pop check raises it to 1. The test waits for
        // that before checking that the once-only pop is absent.
        SpUtils.put("key_app_show_pop_count", 0);
        MainActivity main = start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.idleUntil(() -> SpUtils.get("key_app_show_pop_count", 0).equals(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a once-only pop stays away on the next start", pop(main));

        TestServer.idleUntil(() -> prompt(main) != null);
        assertEquals("the server's version prompts", "发现新版本 V5.1.0",
                ((TextView) prompt(main).getContentView().findViewById(R.id.tv_title)).getText().toString());
        // The first back goes to the update prompt, so no exit toast shows; the second press shows
        // it.
        assertFalse("the prompt takes the first back press", backShowsTheExitToast(main));
        assertTrue(backShowsTheExitToast(main));
        // A version with update true but alert false shows no prompt, so back goes straight to the
        // exit warning.
        main.versionData(new Gson().fromJson("{update:true,alert:false}", VersionBean.DataBean.AndroidBean.class));
        assertTrue("no prompt unless alerted", backShowsTheExitToast(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theHomeTabShowsTheServersModulesRefreshesOnPullAndReplaysTheCacheOffline() throws Exception {
        MainActivity main = start().get();
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_HOMEPAGE_DATA").isEmpty());
        layOut(main);
        List<String> shown = texts(main.findViewById(R.id.rv_index));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("新概念", "积分商城", "直播 口语答疑", "直播 下周预告")));

        // Emptying the cache before the pull means the wait below ends only when the pull's own
        // answer writes it again.
        SpUtils.put("SAVE_HOMEPAGE_DATA", "");
        // a pull ends in the layout's refresh listener (its animation does not run here)
        SmartRefreshLayout pull = main.findViewById(R.id.refresh_layout);
        java.lang.reflect.Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) listener.get(pull)).onRefresh(pull);
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_HOMEPAGE_DATA").isEmpty());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a new start must show exactly the texts of the online screen,
        // which can only come from the cached SAVE_HOMEPAGE_DATA.
        shadowOf(network).setActiveNetworkInfo(null);
        main = start().get();
        assertEquals(shown, texts(main.findViewById(R.id.rv_index)));
    }

    @Test
    public void theDeskTabAsksForLoginThenShowsTheUsersDesk() throws Exception {
        MainActivity main = start().get();
        tapTab(main, 1);
        // Logged out, the desk tab shows rl_no_login, and its login button opens LoginActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_login).getVisibility());
        main.findViewById(R.id.tv_go_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));

        logIn();
        // The screen is started again after logIn so the desk loads as the logged-in user. Its
        // answer is cached under SAVE_DESK_DATA.
        main = start().get();
        tapTab(main, 1);
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_DESK_DATA").isEmpty());
        layOut(main);
        assertEquals(View.GONE, main.findViewById(R.id.rl_no_login).getVisibility());
        String desk = texts(main.findViewById(R.id.rv_desk_main)).toString();
        assertTrue(desk, desk.contains("学习日历") && desk.contains("全部"));
    }

    @Test
    public void theMineTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        MainActivity main = start().get();
        tapTab(main, 2);
        // Logged out, the purchased row leads to login instead of the purchases.
        main.findViewById(R.id.tv_purchased).performClick();
        assertEquals("logged out", LoginActivity.class.getName(), next(main));

        logIn();
        // The nickname stored locally is what tv_name must show.
        SpUtils.put("nickName", "学员小安");
        main = start().get();
        tapTab(main, 2);
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_MINE_DATA").isEmpty());
        layOut(main);
        assertEquals("学员小安", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        main.findViewById(R.id.tv_purchased).performClick();
        assertEquals(PurchasedActivity.class.getName(), next(main));
        main.findViewById(R.id.tv_message).performClick();
        assertEquals(MessageActivity.class.getName(), next(main));
    }

    /** Whether showPopIfNeeded shows a new pop dialog. */
    private static boolean shows(MainActivity main, int daysAppear, String endDate) {
        // Compares the fragment lists before and after, so a pop already on screen is not counted;
        // only a newly added MainImageDialog is.
        List<Fragment> before = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        // Image and position are fixed. daysAppear and endDate vary per case.
        main.showPopIfNeeded(new Gson().fromJson("{imgUrl:'p.png',daysAppear:" + daysAppear + ",endDate:'" + endDate + "',position:'0'}",
                com.melrolor.upward.beans.MainPopBean.DataBean.PopBean.class));
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> after = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        after.removeAll(before);
        return !after.isEmpty() && after.get(0) instanceof com.melrolor.upward.widget.dialog.MainImageDialog;
    }

    @Test
    public void popsShowByTheirDaysUntilTheirEndWithinTheStartLimit() {
        MainActivity main = start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.idleUntil(() -> pop(main) != null); // the server's own pop first
        String future = "2099-12-31 23:59:59";
        // A start limit of 1 lets pops show during this start.
        SpUtils.put("key_app_show_pop_count", 1);
        // The cases expect: a past end shows nothing; daysAppear -1 shows once; -2 shows on each
        // call; 3 shows, then not again within three days; a limit of 0 stops every pop.
        assertFalse("ended", shows(main, -1, "2000-01-01 00:00:00"));
        assertTrue(shows(main, -1, future));
        assertFalse("once", shows(main, -1, future));
        assertTrue(shows(main, -2, future));
        assertTrue("until read", shows(main, -2, future));
        assertTrue(shows(main, 3, future));
        assertFalse("every 3 days", shows(main, 3, future));
        SpUtils.put("key_app_show_pop_count", 0);
        assertFalse("no pops this start", shows(main, -2, future));
    }
}
