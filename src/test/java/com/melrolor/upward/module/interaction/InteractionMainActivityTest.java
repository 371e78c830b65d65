/*
 * Tests the course posts screen: paging, liking and unliking, folded replies, the picture zoom,
 * the composer's login and purchase gates, and two likes in flight at once. The static helpers are
 * reused by InteractionPushTest. open builds the screen from the intent another activity starts,
 * page finds a fragment's view, and row scrolls a list until a row has a bound holder. Each
 * controller that open creates goes into the static opened list, which closeScreens tears down
 * after each test, while resetStatics runs before each. Server answers are awaited with idleUntil
 * on a count or text, and fixed idleFor waits are used where only time must pass.
 */
package com.melrolor.upward.module.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.interaction.selectPicture.ImageZoomListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course's posts: paged, liked and unliked, replies folded, pictures zoomed, the composer behind login and purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InteractionMainActivityTest {
    static {
        // SERVER is read when the class loads, so every test in the class fails at once if it is
        // null.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * The list is static so that InteractionPushTest, calling closeScreens on a new instance,
     * tears down the same controllers.
     */
    static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The screens opened are closed after each test: EventBus, a static, would keep them hearing the next test's answers. */
    @org.junit.After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy, in that order. The list is cleared
        // after the loop so the next test does not destroy them again.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** The screen as the audio player opens it (AudioPlayActivity.jumpToInteractionPage("interaction")). */
    static InteractionMainActivity open(String courseId, String courseGoodsId, boolean canLearn) {
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("albumId", "801");
        bundle.putString("courseGoodsId", courseGoodsId);
        bundle.putString("courseGoodsName", "Lesson");
        bundle.putString("albumGoodsId", "8001");
        bundle.putString("type", "interaction");
        bundle.putString("rankingTab", "");
        bundle.putBoolean("canLearn", canLearn);
        // A bare Activity acts as the caller, so the intent that InteractionMainActivity.open
        // starts can be read back from its shadow.
        android.app.Activity player = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        InteractionMainActivity.open(player, bundle);
        Intent intent = shadowOf(player).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<InteractionMainActivity> controller =
                Robolectric.buildActivity(InteractionMainActivity.class, intent).setup();
        opened.add(controller);
        InteractionMainActivity screen = controller.get();
        layOut(screen);
        return screen;
    }

    /**
     * A layout pass is requested and the main looper drained, so pages and lists get sizes and
     * bind their visible rows.
     */
    static void layOut(android.app.Activity screen) {
        screen.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View page(InteractionMainActivity screen, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type. If none is attached
        // it throws an AssertionError carrying the type's simple name.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName());
    }

    static View row(InteractionMainActivity screen, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so the list
        // is scrolled and laid out before the holder is read.
        list.scrollToPosition(position);
        layOut(screen);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void clearEarlierTests() {
        TestServer.resetStatics();
    }

    @Test
    public void postsArePagedLikedFoldedAndZoomed() throws Exception {
        Users.logIn("13900001101");
        InteractionMainActivity screen = open("1801", "8101", true);
        View page = page(screen, InteractionListFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The first page must bring 10 posts.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 10);

        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // The load-more must bring the count from 10 to 12, two more posts. After a 2-second wait
        // autoLoadMore must return false.
        assertTrue(refresh.autoLoadMore());
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("the last page was short", refresh.autoLoadMore());

        // Row 0 starts with a like count of 4.
        TextView like = row(screen, list, 0).findViewById(R.id.tv_interaction_home_like);
        assertEquals("4", like.getText().toString());
        like.performClick();
        // The row is looked up again on each poll because rebinding can replace its views. The
        // count must go from 4 to 5.
        TestServer.idleUntil(() -> "5".equals(((TextView) row(screen, list, 0).findViewById(R.id.tv_interaction_home_like)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second click on the same post must bring the count back from 5 to 4.
        row(screen, list, 0).findViewById(R.id.tv_interaction_home_like).performClick();
        TestServer.idleUntil(() -> "4".equals(((TextView) row(screen, list, 0).findViewById(R.id.tv_interaction_home_like)).getText().toString()));

        assertEquals(View.VISIBLE, row(screen, list, 2).findViewById(R.id.rv_reply_list).getVisibility());
        RecyclerView replies = row(screen, list, 2).findViewById(R.id.rv_reply_list);
        // The first reply in row 2's reply list must show the name label with a full-width colon
        // at its end.
        assertEquals("王老师：", ((TextView) replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_reply_name)).getText().toString());

        RecyclerView pictures = row(screen, list, 0).findViewById(R.id.rv_interaction_photo_list);
        // The third of three pictures is clicked. The zoom screen must get position 2 and a list
        // of 3, and show position + 1 over the count, 3/3.
        pictures.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The started intent is read from the application's shadow rather than from the screen's.
        Intent zoom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageZoomListActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(3, zoom.getStringArrayListExtra("list").size());
        assertEquals(2, zoom.getIntExtra("position", -1));
        ImageZoomListActivity zoomed = Robolectric.buildActivity(ImageZoomListActivity.class, zoom).setup().get();
        assertEquals("3/3", ((TextView) zoomed.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void theComposerNeedsALoginAndThePurchase() throws Exception {
        // Not logged in and with canLearn false, the write button must start LoginActivity with
        // loginSource set to otherLogin.
        InteractionMainActivity loggedOut = open("1803", "8103", false);
        loggedOut.findViewById(R.id.iv_write_interaction).performClick();
        Intent login = shadowOf(loggedOut).getNextStartedActivity();
        assertEquals(com.melrolor.upward.module.login.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("otherLogin", login.getStringExtra("loginSource"));

        Users.logIn("13900001102");
        // Logged in but with canLearn false, the click must give a toast after 500 ms and leave
        // the composer hidden.
        InteractionMainActivity notBought = open("1803", "8103", false);
        notBought.findViewById(R.id.iv_write_interaction).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("未购买该课程", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, notBought.findViewById(R.id.interaction_push_view).getVisibility());
    }

    @Test
    public void twoLikesUnderWayEachCountTheirOwnPost() throws Exception {
        Users.logIn("13900001103");
        InteractionMainActivity screen = open("1801", "8101", true);
        RecyclerView list = page(screen, InteractionListFragment.class).findViewById(R.id.recyclerview);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Both likes are clicked before either answer is processed. Row 1 must then read 2 and row
        // 0 must read 5, so each answer updates the post it was sent for.
        row(screen, list, 0).findViewById(R.id.tv_interaction_home_like).performClick();
        row(screen, list, 1).findViewById(R.id.tv_interaction_home_like).performClick();
        TestServer.idleUntil(() -> "2".equals(((TextView) row(screen, list, 1).findViewById(R.id.tv_interaction_home_like)).getText().toString()));
        TestServer.idleUntil(() -> "5".equals(((TextView) row(screen, list, 0).findViewById(R.id.tv_interaction_home_like)).getText().toString()));
    }
}
