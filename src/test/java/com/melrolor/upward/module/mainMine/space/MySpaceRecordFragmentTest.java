/*
 * Drives the read-aloud records tab of MySpaceActivity from start to finish. A user is logged in,
 * the activity opens on tab index 1, and the outer course list is awaited until the server has
 * filled it with two courses. Each course row holds its own nested record list, reached through
 * records(), so the test lays the activity out before it reads any row. The steps then play a
 * record, open its share popup, delete a record from the second course and search by course title,
 * and each server round trip is awaited through TestServer.idleUntil.
 */
package com.melrolor.upward.module.mainMine.space;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainMine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My space's read-aloud records: listed by course, one played, one deleted, searched by course name. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceRecordFragmentTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * Returns the nested record list inside the course row at position; RecyclerView has no view
     * holder for a row that is not laid out, so callers lay the activity out first.
     */
    private static RecyclerView records(RecyclerView courses, int position) {
        return courses.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rv_record_list);
    }

    @Test
    public void recordsArePlayedDeletedAndSearched() throws Exception {
        Mine.logIn("13800009001");
        MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class,
                new Intent().putExtra(MySpaceActivity.KEY_TAB_INDEX, 1)).setup().get();
        Mine.layOut(space);
        RecyclerView courses = space.findViewById(R.id.recyclerview);
        // The course list fills asynchronously, so the first layOut finds no rows; the second one,
        // after both courses arrive, binds the rows so their nested lists exist.
        TestServer.idleUntil(() -> courses.getAdapter().getItemCount() == 2);
        Mine.layOut(space);
        RecyclerView first = records(courses, 0);
        assertEquals("听力 Day 1 天气预报", ((TextView) courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_course_title)).getText().toString());

        // Playback is checked through the sub-adapter's data: tapping the play area marks the
        // first record of the first course as needing play.
        Mine.click(first.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_record_play));
        assertTrue(((MySpaceRecordSubAdapter) first.getAdapter()).getData().get(0).isNeedPlay());

        Mine.click(first.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_record_time));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.click(share.getContentView().findViewById(R.id.tv_share));
        // Both popups come from the application's latest-popup record, so sharing differing from
        // share proves that the share button opened a second popup.
        PopupWindow sharing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sharing != share && sharing.isShowing());

        RecyclerView second = records(courses, 1);
        assertEquals(2, second.getAdapter().getItemCount());
        Mine.click(second.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_record_time));
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.click(actions.getContentView().findViewById(R.id.tv_delete));
        // Deletion goes to the server and rebinds the nested list, so every poll lays the activity
        // out again until the second course shows one record instead of two.
        TestServer.idleUntil(() -> { Mine.layOut(space); return records(courses, 1).getAdapter().getItemCount() == 1; });

        ((EditText) space.findViewById(R.id.et_space_search)).setText("Excuse");
        // The search replaces the course list; a single row whose title matches the typed word
        // shows the filter ran on course names.
        Mine.click(space.findViewById(R.id.tv_space_search));
        TestServer.idleUntil(() -> courses.getAdapter().getItemCount() == 1);
        Mine.layOut(space);
        assertEquals("Lesson 1 Excuse me!", ((TextView) courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_course_title)).getText().toString());
    }
}
