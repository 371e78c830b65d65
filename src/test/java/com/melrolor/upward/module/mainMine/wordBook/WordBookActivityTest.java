/*
 * Exercises the word book from sync to deletion. Opening MainActivity with the synced flag cleared
 * makes it pull the book, and the test waits for PlayerState.wordBookSynced before it opens
 * WordBookActivity. The count label reaching 12 signals that the list has loaded. The list is then
 * sorted by time and by letter, the meanings toggle is flipped, and a row opens
 * WordDetailActivity. In edit mode, two rows are selected, exported to a text file and removed.
 * The last calls query the server directly to confirm that the removal reached it and not only the
 * screen.
 */
package com.melrolor.upward.module.mainMine.wordBook;

import java.nio.file.Files;
import java.io.File;
import com.melrolor.upward.utils.FileUtils;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainMine.Mine;
import com.melrolor.upward.module.mainMine.wordBook.wordDetail.WordDetailActivity;
import com.melrolor.upward.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word book: the words synced page by page at start, sorted, meanings shown, a word's detail, two deleted. */
@RunWith(RobolectricTestRunner.class)
public class WordBookActivityTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * Reads the word text of the row at position; the row must be laid out, which is why the sort
     * waits lay the book out on every poll.
     */
    private static String word(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_word)).getText().toString();
    }

    @Test
    public void syncedWordsAreSortedShownAndDeleted() throws Exception {
        Mine.logIn("13800009001");
        // Clearing the flag makes the wait below succeed only once the new MainActivity's sync
        // sets it again.
        PlayerState.wordBookSynced = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> PlayerState.wordBookSynced);
        WordBookActivity book = Robolectric.buildActivity(WordBookActivity.class, new Intent()).setup().get();
        TextView count = book.findViewById(R.id.tvWordCount);
        TestServer.idleUntil(() -> "12".equals(count.getText().toString()));
        Mine.layOut(book);
        RecyclerView list = book.findViewById(R.id.rvContent);
        assertEquals("airport", word(list, 0));
        // the meanings show, as the label over them (隐藏释义) says
        assertEquals("n. 机场", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_word_translate)).getText().toString());
        // Sorting by time rebinds the rows, so the poll lays the book out until the first word
        // changes from airport to breakfast.
        Mine.click(book.findViewById(R.id.tv_sort_time));
        TestServer.idleUntil(() -> { Mine.layOut(book); return "breakfast".equals(word(list, 0)); });
        TextView meanings = book.findViewById(R.id.tv_show_Chinese);
        String before = meanings.getText().toString();
        Mine.click(book.findViewById(R.id.ll_show_chinese));
        // Only a change in the toggle's label is checked, not which of its two states it reaches.
        assertTrue(!before.equals(meanings.getText().toString()));

        Mine.click(book.findViewById(R.id.tv_sort_letter));
        TestServer.idleUntil(() -> { Mine.layOut(book); return "airport".equals(word(list, 0)); });
        // Outside edit mode a row click opens the detail screen; the started intent is replayed
        // into WordDetailActivity, whose example sentence arrives from the server.
        Mine.clickRow(list, 0);
        Intent detail = shadowOf(book).getNextStartedActivity();
        WordDetailActivity shown = Robolectric.buildActivity(WordDetailActivity.class, detail).setup().get();
        TestServer.idleUntil(() -> ((TextView) shown.findViewById(R.id.tvSentence)).getText().toString().contains("机场很忙"));

        // Edit mode turns row clicks into selection, so the same clickRow calls now pick the first
        // two words in letter order.
        Mine.click(book.findViewById(R.id.ll_editor_words));
        Mine.clickRow(list, 0);
        Mine.clickRow(list, 1);
        File exported = new File(FileUtils.getFileDirPath(book), "示例学堂单词本.txt");
        Mine.click(book.findViewById(R.id.btn_export));
        // The export file is written asynchronously, so the poll waits for a non-empty file before
        // reading it; the text begins with the first selected word, numbered 1.
        TestServer.idleUntil(() -> exported.exists() && exported.length() > 0);
        assertTrue(new String(Files.readAllBytes(exported.toPath()), "UTF-8").startsWith("1.airport"));
        Mine.click(book.findViewById(R.id.btn_remove));
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.click(confirm.getContentView().findViewById(R.id.tv_remove));
        // Removing two of 12 words leaves 10 once the server has answered.
        TestServer.idleUntil(() -> "10".equals(count.getText().toString()));
        String token = UserUtils.getToken();
        // Page 1 of bookList holds all 10 remaining words, and isEnd is "1", so no further page
        // exists.
        assertEquals(10, Mine.call("v1/word/bookList", "{\"page\":1}", token).getAsJsonObject("data").getAsJsonArray("addList").size());
        assertEquals("1", Mine.call("v1/word/bookList", "{\"page\":1}", token).getAsJsonObject("data").get("isEnd").getAsString());
    }
}
