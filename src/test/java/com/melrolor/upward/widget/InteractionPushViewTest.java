/*
 * Robolectric tests drive InteractionPushView inside an EditAddressActivity host that is rebuilt
 * before each test. The first test logs in to the test server and writes two small PNGs to the
 * cache. It hands them to the picture selector's result listener and submits text once tv_push is
 * clickable, then reads the server's recorded posts by reflection to check the content and the
 * image count. The second test closes a composer holding text and expects a new composer for the
 * same course to reopen the trimmed draft, while another course opens empty.
 */
package com.melrolor.upward.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.melrolor.upward.R;
import com.melrolor.upward.module.mainMine.personal.EditAddressActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.melrolor.upward.TestServer;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The composer: text and picked images uploaded and submitted; one draft per course, saved on close and brought back. */
@RunWith(RobolectricTestRunner.class)
public class InteractionPushViewTest {
    static {
        // Reading TestServer.SERVER in the static block runs TestServer's class initialisation
        // before any test. The assertion fails the whole class if the field is null.
        org.junit.Assert.assertTrue(TestServer.SERVER != null);
    }

    /**
     * Each composer() call sets its composer as this screen's content view, replacing whichever
     * composer was there before.
     */
    private EditAddressActivity host;

    /**
     * Gives the composer fixed album, goods and title parameters and a caller-chosen course id,
     * then calls setMode(true). The main looper is drained before the composer is returned, so
     * work posted during setup has already run.
     */
    private InteractionPushView composer(String courseId) {
        InteractionPushView composer = new InteractionPushView(host);
        host.setContentView(composer);
        composer.setParams("album-1", courseId, "albumGoods-1", "courseGoods-1", "第一课");
        composer.setMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        return composer;
    }

    private static EditText editor(InteractionPushView composer) {
        return composer.findViewById(R.id.edit_push_interaction);
    }

    /**
     * The host gets a Bundle whose key_edit is add, passed under the extra named bundle; setup()
     * takes the activity through create, start and resume.
     */
    @Before
    public void openAScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("key_edit", "add");
        host = Robolectric.buildActivity(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("bundle", bundle)).setup().get();
    }

    /**
     * A 720x1280 measure and layout pass makes the RecyclerView bind and attach its rows; without
     * it getChildAt would return null.
     */
    private static RecyclerView tiles(InteractionPushView composer) {
        RecyclerView grid = composer.findViewById(R.id.rv_push_interaction_img);
        composer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        composer.layout(0, 0, 720, 1280);
        return grid;
    }

    @Test
    public void textAndPickedImagesAreUploadedAndSubmitted() throws Exception {
        SpUtils.put("token", TestServer.logIn("13800000341"));
        // Both storage permissions are granted before the first tile is tapped, so the picking
        // path is not held up by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        InteractionPushView composer = composer("course-9");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Each pick is an 8x8 PNG written to the cache directory, with its file path set as the
        // LocalMedia real path.
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(host.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        // The picker ignores a second open within 800 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Tapping iv_empty in the first tile opens the picker; the next line calls the selector
        // config's result listener directly with both files, as a finished pick would.
        tiles(composer).getChildAt(0).findViewById(R.id.iv_empty).performClick();
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // Two picked images give an item count of 3, one more than the number of picks.
        assertEquals(3, tiles(composer).getAdapter().getItemCount());
        TestServer.idleUntil(() -> composer.findViewById(R.id.tv_push).isClickable());

        editor(composer).setText("笔记：被动语态");
        composer.findViewById(R.id.tv_push).performClick();
        // Polls until the latest toast equals the text expected after a successful submit.
        TestServer.idleUntil(() -> "已提交审核".equals(ShadowToast.getTextOfLatestToast()));
        // The server's static posts map is read by reflection; each value is a list of post maps.
        // The loop keeps the last post whose courseId is course-9, and if none matches, post stays
        // null and the next line throws.
        Field posts = Class.forName("server.LoginApi").getDeclaredField("posts");
        posts.setAccessible(true);
        Map<?, ?> post = null;
        for (Object list : ((Map<?, ?>) posts.get(null)).values()) {
            for (Object each : (List<?>) list) if ("course-9".equals(((Map<?, ?>) each).get("courseId"))) post = (Map<?, ?>) each;
        }
        assertEquals("笔记：被动语态", post.get("content"));
        assertEquals(2, ((List<?>) post.get("imgUrls")).size());
        // The editor is expected to be empty after a successful submit.
        assertEquals("", editor(composer).getText().toString());
    }

    @Test
    public void aClosedDraftComesBackForItsCourseOnly() {
        SpUtils.put("string_write_interaction_remind", true);

        InteractionPushView first = composer("course-7");
        editor(first).setText("  这一课的语法讲得很清楚 ");
        // Closing with text in the editor is what stores the draft; the idle lets any posted save
        // work finish before release().
        first.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        first.release();

        // course-8 must open empty. course-7 must come back with the draft minus its two leading
        // spaces and one trailing space.
        assertEquals("", editor(composer("course-8")).getText().toString());
        assertEquals("这一课的语法讲得很清楚", editor(composer("course-7")).getText().toString());
    }
}
