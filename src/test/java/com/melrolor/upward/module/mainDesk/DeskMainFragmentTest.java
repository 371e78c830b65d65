/*
 * Exercises the desk tab and another user's desk against TestServer. Helpers read the category
 * chips from ll_categories and answer the latest AlertDialog, either by filling its first EditText
 * or by clicking a list item. awaitToast waits for a toast, clears the toast record and lays the
 * window out at 720 by 4000 so that the tall desk binds all of its rows. The category test
 * creates, renames and deletes one chip through dialogs. The banner test empties the server's
 * seeded banners by reflection to see the placeholder, then restores them. The last test opens
 * DeskOtherUserActivity for three user ids.
 */
package com.melrolor.upward.module.mainDesk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.login.splash.SplashActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainHome.MainActivityTest;
import com.melrolor.upward.utils.SpUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desk tab of the logged-in user, and another user's desk, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeskMainFragmentTest {
    static {
        // Loads TestServer before any request, and the assertion stops the class if it is absent.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Reads the chip texts in display order; every child must be a TextView.
     */
    private static List<String> chips(View screen) {
        List<String> out = new ArrayList<>();
        ViewGroup chips = screen.findViewById(R.id.ll_categories);
        for (int i = 0; i < chips.getChildCount(); i++) out.add(((TextView) chips.getChildAt(i)).getText().toString());
        return out;
    }

    private static View chip(View screen, String name) {
        ViewGroup chips = screen.findViewById(R.id.ll_categories);
        // A missing name gives index -1, for which getChildAt returns null, so the caller's click
        // would throw.
        return chips.getChildAt(chips(screen).indexOf(name));
    }

    private static void answer(String name) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog gives no id for its input, so the first EditText in its window's view tree is
        // used.
        EditText input = findEdit(dialog.getWindow().getDecorView());
        input.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pick(int item) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list row at item, passing item as the id too; the idle lets the dialog that
        // follows open.
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEdit(View view) {
        // Depth-first search that returns the first EditText in child order, or null if there is
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void awaitToast(String text, View screen) {
        // A null text skips the wait and only clears the toasts and lays the window out again.
        if (text != null) TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record stops a later wait from matching this same toast.
        ShadowToast.reset();
        TestServer.idleUntil(() -> true);
        // The 4000-pixel height makes rows that would sit below one screen bind too.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDeskShowsTheWeekAndAlbumsAndItsCategoriesAreCreatedRenamedDeleted() throws Exception {
        MainActivityTest.logIn();
        MainActivity main = MainActivityTest.start().get();
        MainActivityTest.tapTab(main, 1);
        View screen = main.getWindow().getDecorView();
        // The desk response is cached under SAVE_DESK_DATA, so a non-empty value marks the load as
        // done.
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_DESK_DATA").isEmpty());
        awaitToast(null, screen);
        Calendar today = Calendar.getInstance();
        // Calendar months count from 0, so 1 is added before the heading is built from today's
        // date.
        String heading = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日学习日历";
        assertTrue(heading, MainActivityTest.texts(screen).contains(heading));
        // The first chip is the catch-all category.
        assertEquals("全部", chips(screen).get(0));
        assertTrue(MainActivityTest.texts(screen.findViewById(R.id.rv_albums)).contains("看视频学英语"));

        screen.findViewById(R.id.tv_add_category).performClick();
        answer("晨读");
        awaitToast("添加分类成功", screen);
        assertTrue(chips(screen).toString(), chips(screen).contains("晨读"));

        // A long press opens an options list: item 0 renames, and item 1 deletes after a
        // confirmation.
        chip(screen, "晨读").performLongClick();
        pick(0);
        answer("晚读");
        awaitToast("更新成功", screen);
        // A frequency of exactly 1 shows that the rename replaced the chip instead of adding one.
        assertEquals(chips(screen).toString(), 1, java.util.Collections.frequency(chips(screen), "晚读"));
        assertFalse(chips(screen).contains("晨读"));

        chip(screen, "晚读").performLongClick();
        pick(1);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功", screen);
        assertFalse(chips(screen).contains("晚读"));
    }

    @Test
    public void theDeskBannerShowsTheDesksBannersAndOpensThemOrShowsItsPlaceholder() throws Exception {
        MainActivityTest.logIn();
        // Reaches the server's seeded home JSON by reflection; the banners are swapped for an
        // empty array and restored in finally so that later tests see the seed.
        java.lang.reflect.Field seed = Class.forName("server.HomeApi").getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject home = (JsonObject) seed.get(null);
        JsonElement banners = home.get("banners");
        home.add("banners", new JsonArray());
        View desk;
        try {
            desk = openDesk().findViewById(R.id.rv_desk_main);
        } finally {
            home.add("banners", banners);
        }
        // With no banners, the placeholder background shows and the banner is hidden.
        assertEquals(View.VISIBLE, desk.findViewById(R.id.view_bg).getVisibility());
        assertEquals(View.GONE, desk.findViewById(R.id.banner).getVisibility());

        // Clears the cache so that openDesk's wait holds until a fresh response with banners
        // arrives.
        SpUtils.put("SAVE_DESK_DATA", "");
        MainActivity main = openDesk();
        desk = main.findViewById(R.id.rv_desk_main);
        Banner banner = desk.findViewById(R.id.banner);
        assertEquals(View.GONE, desk.findViewById(R.id.view_bg).getVisibility());
        // The seed holds two banners.
        assertEquals(2, banner.getRealCount());
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumCourseActivity.class.getName(), album.getComponent().getClassName());
        // Tapping the shown page opens the album course screen with that banner's album goods id.
        assertEquals("8001", album.getStringExtra("albumGoodsId"));
    }

    /** The desk tab as the launcher's home screen shows it once the server answered, laid out. */
    private static MainActivity openDesk() {
        MainActivity main = MainActivityTest.start().get();
        MainActivityTest.tapTab(main, 1);
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_DESK_DATA").isEmpty());
        awaitToast(null, main.getWindow().getDecorView());
        return main;
    }

    @Test
    public void anotherUsersDeskShowsTheirNameOrWhyNot() throws Exception {
        MainActivityTest.logIn();
        // Each row gives a user id, the expected title, and the expected empty-list hint, where
        // "gone" skips the hint check.
        for (String[] user : new String[][]{{"100001", "学员小安的书桌", "gone"}, {"100003", "Echo的书桌", "gone"}, {"999999", "TA的书桌", "用户不存在"}}) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", user[0]);
            SplashActivity caller = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash's own started intent is consumed first, so the next one read is the
            // desk's.
            shadowOf(caller).getNextStartedActivity();
            DeskOtherUserActivity.open(caller, bundle);
            Intent intent = shadowOf(caller).getNextStartedActivity();
            DeskOtherUserActivity desk = Robolectric.buildActivity(DeskOtherUserActivity.class, intent).setup().get();
            TextView title = desk.findViewById(R.id.tv_title);
            // Waits until the title leaves its default or the no-content panel shows; an unknown
            // id keeps the default title, so the panel is what ends its wait.
            TestServer.idleUntil(() -> !title.getText().toString().equals("TA的书桌") || desk.findViewById(R.id.rl_no_content).getVisibility() == View.VISIBLE);
            assertEquals(user[1], title.getText().toString());
            if (!user[2].equals("gone")) assertEquals(user[2], ((TextView) desk.findViewById(R.id.tv_empty_hint)).getText().toString());
        }
    }
}
