/*
 * Follows the launch path: the launcher intent must resolve to SplashActivity, whose first start
 * opens the tips pages. The jump button on the last tip page finishes them and sets the
 * loginTipShow preference to false. Pausing and resuming the splash then moves it on to
 * MainActivity. A fresh launch with that preference already false goes straight to MainActivity
 * and starts nothing else.
 */
package com.melrolor.upward.module.login.splash;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melrolor.upward.R;
import com.melrolor.upward.module.login.tips.TipsActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.utils.SpUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher shows the four tips pages on the first start, then the home screen; the next start goes straight there. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Resolves the launch intent through the package manager, so the test fails if the manifest's
     * launcher entry stops naming SplashActivity.
     */
    private static ActivityController<SplashActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melrolor.upward");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /**
     * Measures and lays out at 720 by 1280 so ViewPager2 binds its page views, then drains the
     * main looper.
     */
    private static void layOut(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tipsShowOnTheFirstStartAndTheirLastPageEndsThem() {
        ActivityController<SplashActivity> splash = launch();
        Intent started = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), started.getComponent().getClassName());

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, started).setup().get();
        Banner<?, ?> banner = tips.findViewById(R.id.ban_tips);
        assertEquals(4, banner.getRealCount());
        View screen = tips.getWindow().getDecorView();
        layOut(screen);
        // Moves the banner on to its last page; the one-second idle lets the page change settle
        // before the next layout.
        banner.setCurrentItem(4);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layOut(screen);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The banner's current item is also the adapter position in its inner RecyclerView, so
        // this reaches the shown page's jump button.
        TextView jump = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.findViewById(R.id.tv_jump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        // The dot indicator is hidden on the last page.
        assertEquals(View.GONE, tips.findViewById(R.id.ll_point).getVisibility());

        jump.performClick();
        assertTrue(tips.isFinishing());
        // Reading with a default of true still returns false, so the stored flag is what makes
        // later starts skip the tips.
        assertFalse((Boolean) SpUtils.get("loginTipShow", true));

        // Pausing and resuming the splash makes it act on the return from the tips.
        splash.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        SplashActivity again = launch().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Only one activity is started on the second launch.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
