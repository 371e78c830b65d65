/*
 * Tests SearchActivity as SearchActivity.open starts it from a SplashActivity, with or without a
 * hint, by replaying the started intent into a new activity. search() types a word, taps search
 * and waits until the search panel turns invisible, which is when the results page, a
 * SearchFindFragment, has taken over. findPage locates that fragment by type because the course
 * content page reuses the same view ids. History is read straight from shared preferences as a
 * JSON string array. TestServer.resetStatics runs before each of the three tests.
 */
package com.melrolor.upward.module.search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainHome.MainActivityTest;
import com.melrolor.upward.module.login.splash.SplashActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen as the home tab's search box opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    static {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * A null hint takes the two-argument open; either way the intent the splash activity tried to
     * start builds the search screen, which is laid out once so its views can be found.
     */
    private static SearchActivity open(String hint) {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (hint == null) SearchActivity.open(home, 1);
        else SearchActivity.open(home, 1, hint);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        MainActivityTest.layOut(search);
        return search;
    }

    /**
     * Depth-first walk of the view tree for the first TextView whose text equals text exactly; it
     * returns null when nothing matches, so a missing label fails the test at the tap.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The results page (the course content page has views of the same ids). */
    private static View findPage(SearchActivity search) {
        for (androidx.fragment.app.Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchFindFragment) return page.getView();
        }
        throw new AssertionError("no results page");
    }

    /**
     * An empty stored string means no history and gives an empty list; otherwise the JSON array is
     * decoded in stored order, which the tests assert is newest first.
     */
    private static List<String> history() {
        String json = SpUtils.getString("SAVE_SEARCH_HISTORY_DATA");
        return json.isEmpty() ? new ArrayList<>() : Arrays.asList(new Gson().fromJson(json, String[].class));
    }

    /** Taps through ButterKnife's debouncer, which the main looper re-arms for the next tap. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.editSearch)).setText(word);
        tap(search.findViewById(R.id.tvSearch));
        // Polls instead of idling once, because the results arrive from the server.
        TestServer.idleUntil(() -> search.findViewById(R.id.nestedScrollViewSearch).getVisibility() == View.INVISIBLE);
        MainActivityTest.layOut(search);
    }

    @Before
    public void clearEarlierTests() {
        TestServer.resetStatics();
    }

    @Test
    public void aTypedWordShowsTeachersAlbumsAndCoursesThreeEachWithMoreToTheList() {
        SearchActivity search = open("新概念英语");
        // Waits until the hot-word list shows a known entry before the first search is typed.
        TestServer.idleUntil(() -> MainActivityTest.texts(search.findViewById(R.id.slSearchHot)).contains("口语"));
        search(search, "王老师");
        View found = findPage(search);
        RecyclerView results = found.findViewById(R.id.rv_search);
        TestServer.idleUntil(() -> {
            MainActivityTest.layOut(search);
            return MainActivityTest.texts(results).contains("老师");
        });
        List<String> shown = MainActivityTest.texts(results);
        // Only laid-out rows can be read, so the list is read, scrolled 1000 pixels and read
        // again; duplicates from the overlap do no harm because only containsAll is checked.
        results.scrollBy(0, 1000);
        MainActivityTest.layOut(search);
        shown.addAll(MainActivityTest.texts(results));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("老师", "专辑", "课程", "共 6 个")));
        assertEquals(View.GONE, found.findViewById(R.id.rl_emptyContent).getVisibility());
        // The searched word becomes the first history entry.
        assertEquals("王老师", history().get(0));

        // Tapping the total label of the course section starts SearchAlbumOrCourseActivity for
        // that kind, carrying the same keyword.
        tap(withText(results, "共 6 个"));
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAlbumOrCourseActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("课程", more.getStringExtra("kind"));
        assertEquals("王老师", more.getStringExtra("keyword"));
    }

    @Test
    public void historyKeepsTheTenNewestFirstAndDeletes() {
        SpUtils.put("SAVE_SEARCH_HISTORY_DATA", "");
        SearchActivity search = open(null);
        // Eleven searches and then a repeat of 词5: the oldest, 词1, falls off, and the repeat moves
        // to the front instead of adding a copy. That leaves ten entries: 词5, 词11, 词10 … 词2.
        for (int i = 1; i <= 11; i++) search(search, "词" + i);
        search(search, "词5");
        List<String> kept = history();
        assertEquals(10, kept.size());
        assertEquals(Arrays.asList("词5", "词11", "词10", "词9"), kept.subList(0, 4));
        assertTrue(!kept.contains("词1") && kept.contains("词2"));

        // The delete icon empties the stored history.
        tap(search.findViewById(R.id.ivSearchHistoryDelete));
        assertEquals(new ArrayList<>(), history());
    }

    @Test
    public void anEmptyBoxSearchesTheHintAndNothingFoundShowsTheEmptyView() {
        SearchActivity search = open("没有这个词");
        // An empty box puts the hint into the box and searches for it; the server finds nothing,
        // so the results page shows its empty view.
        search(search, "");
        assertEquals("没有这个词", ((EditText) search.findViewById(R.id.editSearch)).getText().toString());
        TestServer.idleUntil(() -> findPage(search).findViewById(R.id.rl_emptyContent).getVisibility() == View.VISIBLE);
    }
}
