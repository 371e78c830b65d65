/*
 * Walks the composer for course 1801 in one test. Text is typed and the note button chosen, and
 * two picked files are fed straight to the picture selector's result listener. The four-byte file
 * uploads, while the empty file shows a failed state and is deleted. Closing with confirm keeps a
 * draft, reopening restores the text and the picture, and sending clears the draft and puts the
 * post on the My posts page. Screens are built with InteractionMainActivityTest's open, so its
 * static opened list and closeScreens tear them down here too.
 */
package com.melrolor.upward.module.interaction;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.gen.InteractionPushSaveManager;
import com.melrolor.upward.utils.CourseIdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static com.melrolor.upward.module.interaction.InteractionMainActivityTest.open;
import static com.melrolor.upward.module.interaction.InteractionMainActivityTest.page;
import static com.melrolor.upward.module.interaction.InteractionMainActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The composer: text and pictures (uploaded, a failed one deleted), the draft kept on close, the post sent for review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InteractionPushTest {
    static {
        // SERVER is read when the class loads, so the whole class fails at once if it is null.
        assertNotNull(TestServer.SERVER);
    }

    @org.junit.After
    public void closeScreens() {
        // closeScreens works only on the static opened list, so a new instance closes the screens
        // this test opened.
        new InteractionMainActivityTest().closeScreens();
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The screen is laid out first, since a tile's holder is null until it is bound. Callers poll
     * this helper, so each call reads the current holder.
     */
    private static RecyclerView.ViewHolder tile(InteractionMainActivity screen, int position) {
        InteractionMainActivityTest.layOut(screen);
        return ((RecyclerView) screen.findViewById(R.id.rv_push_interaction_img)).findViewHolderForAdapterPosition(position);
    }

    @Before
    public void clearEarlierTests() {
        TestServer.resetStatics();
    }

    @Test
    public void aPostWithPicturesIsDraftedThenSentForReview() throws Exception {
        Users.logIn("13900001201");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage permissions are granted before the screen opens and the add tile is clicked.
        InteractionMainActivity screen = open("1801", "8101", true);
        View composer = screen.findViewById(R.id.interaction_push_view);
        screen.findViewById(R.id.iv_write_interaction).performClick();
        idle(500);
        assertEquals(View.VISIBLE, composer.getVisibility());

        ((EditText) screen.findViewById(R.id.edit_push_interaction)).setText("Lesson 1 笔记");
        screen.findViewById(R.id.tv_push_note).performClick();
        // With no picture picked yet, tile 0 is the add tile.
        tile(screen, 0).itemView.findViewById(R.id.iv_empty).performClick();
        File picture = File.createTempFile("note", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        // broken is left at 0 bytes while picture holds 4. Only the empty file is expected to end
        // in the failed state.
        File broken = File.createTempFile("broken", ".jpg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File f : new File[]{picture, broken}) {
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            media.setRealPath(f.getPath());
            picked.add(media);
        }
        // Both files are handed to the selector's result listener as if chosen in the picker, each
        // with its path and real path set to the temp file.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // Waits until tile 1, the empty file, shows its state label. By then tile 0's mask must be
        // hidden.
        TestServer.idleUntil(() -> tile(screen, 1).itemView.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
        assertEquals("uploaded", View.GONE, tile(screen, 0).itemView.findViewById(R.id.rl_mask).getVisibility());
        tile(screen, 1).itemView.findViewById(R.id.iv_failed).performClick();
        // One uploaded picture plus the add tile makes 2 items.
        assertEquals("the failed picture is deleted, the add tile stays", 2, ((RecyclerView) screen.findViewById(R.id.rv_push_interaction_img)).getAdapter().getItemCount());

        screen.findViewById(R.id.iv_close).performClick();
        idle(100);
        // Closing with content shows the dialog tagged interactionHintDialog. Its confirm button
        // hides the composer and leaves a draft stored under CourseIdUtils' id for 1801.
        DialogFragment saved = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("interactionHintDialog");
        saved.getDialog().findViewById(R.id.tv_confirm).performClick();
        idle(500);
        assertEquals(View.GONE, composer.getVisibility());
        assertNotNull(InteractionPushSaveManager.INSTANCE.query(CourseIdUtils.getCourseId("1801")));

        screen.findViewById(R.id.iv_write_interaction).performClick();
        idle(500);
        assertEquals("Lesson 1 笔记", ((EditText) screen.findViewById(R.id.edit_push_interaction)).getText().toString());
        // The restored draft again shows the uploaded picture and the add tile, 2 items.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_push_interaction_img)).getAdapter().getItemCount());

        screen.findViewById(R.id.tv_push).performClick();
        // The looper is driven until the latest toast carries the submit text. After that the
        // composer is hidden and no draft is left.
        TestServer.idleUntil(() -> "已提交审核".equals(ShadowToast.getTextOfLatestToast()));
        idle(500);
        assertEquals(View.GONE, composer.getVisibility());
        assertNull(InteractionPushSaveManager.INSTANCE.query(CourseIdUtils.getCourseId("1801")));

        RecyclerView mine = page(screen, MyInteractionListFragment.class).findViewById(R.id.rv_my_interaction);
        // Waits until the My posts adapter's data holds one post, then moves the pager to page 1
        // without animation so that row can be laid out and read.
        TestServer.idleUntil(() -> ((InteractionHomeListAdapter) mine.getAdapter()).getData().size() == 1);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        View post = row(screen, mine, 0);
        // The type label must show the note type and the review state, joined by " · ".
        assertEquals("笔记 · 审核中", ((TextView) post.findViewById(R.id.tv_interaction_home_type)).getText().toString());
        assertEquals("Lesson 1 笔记", ((TextView) post.findViewById(R.id.tv_interaction_home_content)).getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_interaction_img).getVisibility());
    }
}
