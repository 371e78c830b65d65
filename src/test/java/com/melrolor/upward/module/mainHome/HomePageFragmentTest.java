package com.melrolor.upward.module.mainHome;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.search.SearchActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's rows and buttons, on the home screen as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    static {
        assertNotNull(TestServer.SERVER);
    }

    private static MainActivity home() {
        MainActivity main = MainActivityTest.start().get();
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_HOMEPAGE_DATA").isEmpty());
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 9000);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row (a view of one of ids) that shows text; answers the screen it opened. */
    private static Intent tapRow(MainActivity main, String text, int... ids) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View view = withText(main.findViewById(R.id.rv_index), text);
        assertNotNull(text, view);
        for (ViewParent up = view.getParent(); ; up = up.getParent()) {
            for (int id : ids) {
                if (((View) up).getId() == id) {
                    ((View) up).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return shadowOf(main).getNextStartedActivity();
                }
            }
        }
    }

    @Test
    public void rowsOpenTheirScreensByGoodsTypeAndIsVideo() throws Exception {
        MainActivityTest.logIn();
        MainActivity main = home();
        assertEquals(AudioPlayActivity.class.getName(), tapRow(main, "Lesson 1 Excuse me!", R.id.cl_item).getComponent().getClassName());
        Intent video = tapRow(main, "第1课 Greetings", R.id.cl_item, R.id.rv_new_course);
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("9101", video.getStringExtra("courseGoodsId"));
        assertEquals(LivePlayActivity.class.getName(), tapRow(main, "直播 下周预告", R.id.rv_new_course).getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        main.findViewById(R.id.tv_search_switcher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("新概念英语", search.getStringExtra("search_content"));
    }

    /** The live card that shows the title. */
    private static View card(MainActivity main, String title) {
        View view = withText(main.findViewById(R.id.rv_index), title);
        while (view.findViewById(R.id.cl_enter) == null) view = (View) view.getParent();
        return view;
    }

    @Test
    public void bookingALiveTogglesTheBookingAndItsCount() throws Exception {
        MainActivityTest.logIn();
        MainActivity main = home();
        View card = card(main, "直播 下周预告");
        card.findViewById(R.id.cl_enter).performClick();
        TestServer.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(withText(card, "57人预约"));

        main = home();
        assertNotNull("the server kept the booking", withText(main.findViewById(R.id.rv_index), "57人预约"));
        card = card(main, "直播 下周预告");
        card.findViewById(R.id.cl_enter).performClick();
        TestServer.idleUntil(() -> "已取消预约".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(withText(card, "56人预约"));
    }
}
