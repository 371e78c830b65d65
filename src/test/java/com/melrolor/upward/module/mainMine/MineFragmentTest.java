/*
 * Robolectric tests of the mine tab. openMineTab builds MainActivity directly, without the splash,
 * lays it out with Mine's helpers, taps the third tab and clears the started-activity queue.
 * mineTab finds the MineFragment's view among the activity's fragments. The logged-in test calls
 * Mine.logIn before openMineTab so the tab loads as that user. It waits for the server's data,
 * checks the profile and counts shown, then clicks each row through Mine.click, whose 1.1 s pause
 * keeps the next click outside the fast-click window.
 */
package com.melrolor.upward.module.mainMine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.CommonTabLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainMine.message.MessageActivity;
import com.melrolor.upward.module.mainMine.personal.PersonalCenterActivity;
import com.melrolor.upward.module.mainMine.report.ReportActivity;
import com.melrolor.upward.module.mainMine.setting.MineSettingActivity;
import com.melrolor.upward.module.mainMine.share.ShareIntroduceActivity;
import com.melrolor.upward.module.mainMine.space.MySpaceActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The mine tab of the home screen: the user's name, id, counts, cards, banner and unread badge; its rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    static {
        // Reading TestServer.SERVER here creates the server before any test runs, and fails class
        // loading if it is null.
        assertEquals(true, TestServer.SERVER != null);
    }

    private static View mineTab(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first MineFragment found wins. Its view exists only once the fragment has been
            // created, which the tab tap ensures.
            if (f instanceof MineFragment) return f.getView();
        }
        // Reached when the tab tap did not create the fragment.
        throw new AssertionError("no mine tab");
    }

    private static MainActivity openMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Mine.layOut(main);
        CommonTabLayout tabs = main.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Mine.layOut(main);
        // Drops screens started while opening, so Mine.opened reports only what the rows' clicks
        // start.
        org.robolectric.Shadows.shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void theTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        Mine.logIn("13800000001");
        MainActivity activity = openMineTab();
        View main = mineTab(activity);
        TextView certificates = main.findViewById(R.id.tv_certificate);
        // Polls until the certificate count reads 1 and the new-message dot is visible, both set
        // from the server's answers.
        TestServer.idleUntil(() -> "1".equals(certificates.getText().toString()) && main.findViewById(R.id.viewNewMessage).getVisibility() == View.VISIBLE);
        Mine.layOut(activity);
        assertEquals("学员小安", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("ID：100001", ((TextView) main.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_fans)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals("+1", ((TextView) main.findViewById(R.id.tv_label)).getText().toString());
        // The server's data gives two VIP kind pages and one banner item. The tab layout's badge
        // at index 2 belongs to the mine tab.
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.mVp_vip_kind_list)).getAdapter().getItemCount());
        assertEquals(1, ((Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount());
        assertEquals(View.VISIBLE, ((CommonTabLayout) activity.findViewById(R.id.tabLayout)).getMsgView(2).getVisibility());

        // rows and screens pair by index, and each click must open the matching screen.
        int[] rows = {R.id.iv_edit, R.id.tv_message, R.id.ll_feedback, R.id.mLl_mine_setting, R.id.mLl_invited_gift, R.id.ll_interaction};
        Class<?>[] screens = {PersonalCenterActivity.class, MessageActivity.class, ReportActivity.class, MineSettingActivity.class,
                ShareIntroduceActivity.class, MySpaceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Mine.click(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), Mine.opened(activity));
        }
    }

    @Test
    public void loggedOutTheRowsAskForALogin() {
        MainActivity main = openMineTab();
        // Consumes any Intent left over, so the first check reads only the message click.
        Mine.opened(main);
        Mine.click(main.findViewById(R.id.tv_message));
        assertEquals(LoginActivity.class.getName(), Mine.opened(main));
        // Settings opens even when logged out, unlike messages.
        Mine.click(main.findViewById(R.id.mLl_mine_setting));
        assertEquals(MineSettingActivity.class.getName(), Mine.opened(main));
    }
}
