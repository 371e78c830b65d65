/*
 * Tests CustomTextView on one short article. lesson() builds the view with gap words and word
 * clicks enabled, marks one good sentence by character range and measures it 720 pixels wide. The
 * listener records clicked words, shared text, and the gaps and sentence rectangles reported when
 * content is ready. touch() simulates a press of a given length, and draw() intercepts drawText to
 * learn each word's colour. The single test chains a tap, read-aloud scores and two long-press
 * popups.
 */
package com.melrolor.upward.widget;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.CSResultBean;
import com.melrolor.upward.beans.ClickedTextBean;
import com.melrolor.upward.beans.Leson.AudioItemBean;
import com.melrolor.upward.beans.Leson.WordSentenceChildBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lesson text: layout with gaps and good sentences, word taps, read-aloud scores, long-press actions. */
@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {
    /**
     * Two sentences; "Hi there. " takes characters 0 to 9, so the good sentence's start index 10
     * is the R of Reading.
     */
    private static final String TEXT = "Hi there. Reading every single morning builds strong habits for learners.";
    /**
     * Words passed to onWordClicked, in click order.
     */
    private final List<String> words = new ArrayList<>();
    /**
     * Strings passed to onShare, in order.
     */
    private final List<String> shared = new ArrayList<>();
    /**
     * Filled by onContentReady; null until the view reports its content.
     */
    private Map<String, ClickedTextBean> gaps;
    private Map<String, Map<RectF, String>> sentences;

    private CustomTextView lesson(Activity host) {
        CustomTextView text = new CustomTextView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gapWordsEnabled, "true").addAttribute(R.attr.wordClickable, "true").build());
        text.setOnWordClickListener(new CustomTextView.OnWordClickListener() {
            public void onWordClicked(Map<RectF, String> rects, String word) {
                words.add(word);
            }

            public void onContentReady(Map<String, ClickedTextBean> gapList, Set<RectF> rectlist, Map<String, Map<RectF, String>> goodSenlist) {
                gaps = gapList;
                sentences = goodSenlist;
            }

            public void onShare(String shareContent) {
                shared.add(shareContent);
            }
        });
        // The article is given as single-quoted JSON, which Gson's default parsing accepts; the
        // text must hold no single quote or the JSON breaks.
        text.setData(new Gson().fromJson("{itemArticle:'" + TEXT + "',textSize:16,proportion:2}", AudioItemBean.class));
        WordSentenceChildBean sentence = new WordSentenceChildBean();
        sentence.setStrageWord("Reading every single morning builds strong habits");
        sentence.setCharStartIndex(10);
        sentence.setCharEndIndex(60);
        text.setGoodSentenceWords(Collections.singletonList(sentence));
        host.setContentView(text);
        // The width is exactly 720 and the height is unspecified, so the view picks its own height
        // for the wrapped text, and layout uses that measured height.
        text.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 720, text.getMeasuredHeight());
        return text;
    }

    /** A press of pressMs (the view times a long press by the wall clock). */
    private static void touch(View view, float x, float y, long pressMs) throws InterruptedException {
        // Both events share the down time, and the up event's time is taken after the sleep, so
        // the gap equals pressMs. The sleep moves the wall clock the view reads, and idleFor runs
        // main-looper callbacks due in that span. 0 gives a tap; 400 gives a long press.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(pressMs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMs));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws the view, answering the colour each piece of text was drawn in. */
    private static Map<String, Integer> draw(View view) {
        Map<String, Integer> drawn = new HashMap<>();
        // The bitmap height is at least 1, because createBitmap rejects zero. Only the
        // drawText(String, float, float, Paint) overload is captured. Keys are trimmed, so a word
        // drawn twice keeps its last colour.
        view.draw(new Canvas(Bitmap.createBitmap(720, Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.put(text.trim(), paint.getColor());
            }
        });
        return drawn;
    }

    @Test
    public void layoutTapsScoresAndLongPressActions() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTextView text = lesson(host);
        assertFalse(gaps.isEmpty());
        assertFalse(sentences.get("Reading every single morning builds strong habits").isEmpty());

        float y = text.getPaddingTop() + 1;
        // A point just inside the top-left padding lands on the first word, Hi.
        touch(text, text.getPaddingLeft() + 0.5f, y, 0);
        assertEquals(Collections.singletonList("Hi"), words);

        List<CSResultBean.ResultBean.DetailsBean.WordsBean> scores = new Gson().fromJson(
                "[{text:'Hi',score:95},{text:'there',score:40}]",
                new TypeToken<List<CSResultBean.ResultBean.DetailsBean.WordsBean>>() {}.getType());
        // With these scores, there at 40 is drawn in #E65C53 and Hi at 95 is not.
        text.setSTReadResult(scores);
        Map<String, Integer> drawn = draw(text);
        assertEquals(Color.parseColor("#E65C53"), (int) drawn.get("there"));
        assertNotEquals(Color.parseColor("#E65C53"), (int) drawn.get("Hi"));

        // A 400 ms press at the same point is a long press, which opens the action popup; the view
        // is drawn once before the popup is read.
        touch(text, text.getPaddingLeft() + 0.5f, y, 400);
        draw(text);
        PopupWindow actions = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(actions.isShowing());
        View panel = actions.getContentView();
        for (int id : new int[]{R.id.copy, R.id.select_all, R.id.explain, R.id.share}) {
            assertEquals(View.VISIBLE, panel.findViewById(id).getVisibility());
        }
        // Copy puts the long-pressed word, Hi, on the clipboard.
        panel.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        touch(text, text.getPaddingLeft() + 0.5f, y, 400);
        draw(text);
        // Select all, then share, hands the whole article to onShare, equal to TEXT; idling
        // between them runs the work that select all posts.
        panel.findViewById(R.id.select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.share).performClick();
        assertEquals(Collections.singletonList(TEXT), shared);
    }
}
