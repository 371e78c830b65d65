/*
 * Drives the questionnaire shown after a first login through Robolectric, laying the window out at
 * 720 by 1280 and draining the main looper around every tap so that RecyclerView rows are bound
 * before they are clicked. questionnaire starts the screen through its companion start call and
 * builds the intent it produced, and answer then walks the three pages in order: a status, the
 * purposes, the interests, then submit. The first test reaches the questionnaire through a real
 * SMS login from the desk tab and checks that the checked album reaches that same desk. The second
 * logs in with a token and reopens the questionnaire to find the saved answers preselected.
 */
package com.melrolor.upward.module.login.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.PurposeData;
import com.melrolor.upward.beans.RecommendListBean;
import com.melrolor.upward.module.login.verificationCode.VerificationCodeActivity;
import com.melrolor.upward.module.login.verificationCode.VerificationCodeActivityTest;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The questionnaire after the first login: status, purposes, interests, then the recommended albums to the desk. */
@RunWith(RobolectricTestRunner.class)
public class CollectRecommendActivityTest {
    static {
        // The static block loads TestServer before any activity sends a request, and the assertion
        // stops the whole class if it is absent.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Idles before measuring so posted adapter and fragment work lands first, and idles again
     * afterwards for work that layout triggers; without a layout pass,
     * findViewHolderForAdapterPosition returns null.
     */
    private static void layOut(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the screen out first because a RecyclerView binds its rows only during layout.
     */
    private static RecyclerView list(Activity screen, int id) {
        layOut(screen);
        return screen.findViewById(id);
    }

    /** Taps the view `viewId` of the list's row at position. */
    private static void tap(Activity screen, int listId, int position, int viewId) {
        // Throws a NullPointerException if the row at position is not bound, for example if it
        // falls below the 1280-pixel window.
        list(screen, listId).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Lays out again so the tap's selection state reaches the rows and buttons that are read
        // next.
        layOut(screen);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        layOut(screen);
    }

    /** The questionnaire as the code screen opens it after a login, on its first page. */
    private static CollectRecommendActivity questionnaire(Activity from) {
        // Starts the screen with the same call, arguments false and "login", that the code screen
        // uses, then takes that intent back from the host's shadow to build the activity.
        CollectRecommendActivity.Companion.start(from, false, "login");
        CollectRecommendActivity screen = Robolectric.buildActivity(CollectRecommendActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The first page's list appears only after the server answers, so this polls for it.
        TestServer.idleUntil(() -> screen.findViewById(R.id.rv_job) != null);
        return screen;
    }

    /** Answers: the status at statusRow, the purposes and interests at the rows given; submits. */
    private static void answer(CollectRecommendActivity screen, int statusRow, int[] purposeRows, int[] interestRows) {
        // Requires that nothing is chosen yet, so next is disabled; a reopened questionnaire with
        // saved answers would fail here.
        assertFalse(screen.findViewById(R.id.bt_next).isEnabled());
        tap(screen, R.id.rv_job, statusRow, R.id.cl_selected_status);
        click(screen, R.id.bt_next);
        for (int row : purposeRows) tap(screen, R.id.rv_purpose, row, R.id.tv_purpose_name);
        click(screen, R.id.bt_next);
        for (int row : interestRows) tap(screen, R.id.rv_interest, row, R.id.tv_interest);
        click(screen, R.id.bt_submit);
        // A count above 1 means the header and at least one album arrived; a count of 1 is the
        // header alone.
        TestServer.idleUntil(() -> screen.findViewById(R.id.rv_recommend) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_recommend)).getAdapter().getItemCount() > 1);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals text exactly; a non-text
     * leaf or an empty group yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void answersLeadToRecommendedAlbumsAndTheCheckedOnesGoOnTheDesk() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Lays out so the tab strip has children; the next tap goes to the second tab, the desk,
        // whose logged-out panel holds the login link.
        layOut(main);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1).performClick();
        main.findViewById(R.id.tv_go_login).performClick();
        // logIn returns the code screen once it has finished, and for a phone's first login that
        // screen's next started activity is the questionnaire.
        VerificationCodeActivity code = VerificationCodeActivityTest.logIn(main, "13906060011");
        CollectRecommendActivity screen = Robolectric.buildActivity(CollectRecommendActivity.class,
                shadowOf(code).getNextStartedActivity()).setup().get();
        TestServer.idleUntil(() -> screen.findViewById(R.id.rv_job) != null);
        // Picks status row 1, then the first purpose and the first interest.
        answer(screen, 1, new int[]{0}, new int[]{0});
        RecyclerView recommended = list(screen, R.id.rv_recommend);
        List<RecommendListBean.RecommendCourseItem> rows = ((RecommendListAdapter) recommended.getAdapter()).getData();
        assertEquals(3, rows.size()); // the header, then the status's package: one album new, one on the desk already
        // Row 1 is the album not yet on the desk; its name is kept so the desk can be searched for
        // it later.
        String album = rows.get(1).getLookAlbumName();
        View desk = main.findViewById(R.id.rv_desk_main);
        // The desk must not show the album yet, so a later match proves the add worked.
        assertFalse(shows(desk, album));
        // Row 2's album is already on the desk, and its added marker is visible.
        assertEquals(View.VISIBLE, recommended.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_added).getVisibility());
        TextView add = screen.findViewById(R.id.bt_add);
        // The button counts the checked albums; the new album starts checked, so the count is one.
        assertEquals("加入书桌(1)", add.getText().toString());
        // A tap unchecks the row, which drops the count to zero and disables the button.
        recommended.findViewHolderForAdapterPosition(1).itemView.performClick();
        layOut(screen);
        assertFalse(add.isEnabled());
        // The list is fetched again after the relayout, and this second tap checks the row again,
        // restoring the count of one.
        list(screen, R.id.rv_recommend).findViewHolderForAdapterPosition(1).itemView.performClick();
        layOut(screen);
        assertEquals("加入书桌(1)", add.getText().toString());

        click(screen, R.id.bt_add);
        // The screen finishes only once the add request is answered.
        TestServer.idleUntil(screen::isFinishing);
        // The desk reloads asynchronously, so each poll lays main out again before searching it.
        TestServer.idleUntil(() -> {
            layOut(main);
            return shows(desk, album);
        });
    }

    @Test
    public void savedAnswersComeBackSelectedAndSkipLeaves() throws Exception {
        // Stores a token taken from the server's login, so the app starts logged in without the
        // SMS screens.
        SpUtils.put("token", TestServer.logIn("13906060012"));
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Answers with status 0, purposes 0 and 2, and interest 2.
        answer(questionnaire(host), 0, new int[]{0, 2}, new int[]{2});

        // A second questionnaire on the same host loads the answers just saved.
        CollectRecommendActivity again = questionnaire(host);
        layOut(again);
        // Next is enabled at once because the saved status comes back selected.
        assertTrue(again.findViewById(R.id.bt_next).isEnabled());
        click(again, R.id.bt_next);
        List<String> purposes = new ArrayList<>();
        for (PurposeData p : ((CollectPurposeAdapter) list(again, R.id.rv_purpose).getAdapter()).getSelectedPurposes()) {
            purposes.add(p.getPurposeName());
        }
        // The purposes picked at rows 0 and 2 come back in row order.
        assertEquals("[提高考试成绩, 培养英语兴趣]", purposes.toString());
        click(again, R.id.tv_skip);
        // Skip finishes the screen without submitting.
        assertTrue(again.isFinishing());
    }
}
