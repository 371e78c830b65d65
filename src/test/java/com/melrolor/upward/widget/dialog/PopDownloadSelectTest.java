/*
 * Before each test, static state is reset and BasePopup is started through its provider. The test
 * then logs in, resolves the user id through Store's private userByToken, grants album 8001 and
 * reports about 10,000 MB free. open() starts AlbumCourseActivity for that album and taps download
 * until the private downloadSelect picker exists with three rows. pick() taps one row and returns
 * the selection summary. The tests check the summed size and that picks stop at the free-space
 * limit and at 100 courses selected and downloaded together.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import razerdp.basepopup.BasePopupInitializer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import server.AudioApi;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album's download picker: the size label, the free-space and 100-course caps, and the hand-over to the download screen. */
@RunWith(RobolectricTestRunner.class)
public class PopDownloadSelectTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * Set in the setup method and used again by the second test, which inserts download records
     * for this same user.
     */
    private String userId;

    @Before
    public void logInOwningTheAlbum() throws Exception {
        // Runs before logging in, so the login and album grant land in freshly reset state.
        TestServer.resetStatics();
        // the app's manifest starts BasePopup through this provider; Robolectric starts no provider by itself
        Robolectric.setupContentProvider(BasePopupInitializer.class, "com.github.razerdp.com.melrolor.upward.BasePopupInitializer");
        String token = TestServer.logIn("13800000321");
        // userByToken is private, so it is called by reflection on the running server's store; the
        // user id it yields is saved under userId alongside the token.
        Method byToken = Store.class.getDeclaredMethod("userByToken", String.class);
        byToken.setAccessible(true);
        userId = ((Store.User) byToken.invoke(TestServer.SERVER.store(), token)).userId;
        SpUtils.put("token", token);
        SpUtils.put("userId", userId);
        AudioApi.grantAlbum(userId, "8001");
        freeMegabytes(10_000);
    }

    /**
     * Converts megabytes (10^6 bytes) to 4096-byte blocks and registers the same count as total,
     * free and available. For example, 10,000 MB is 10^10/4096 = 2,441,406 blocks, and 237 MB is
     * 237,000,000/4096 = 57,861 blocks, just under 237 MB. The product is computed as a long
     * before the int cast.
     */
    private static void freeMegabytes(long mb) {
        int blocks = (int) (mb * 1_000_000 / 4096);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
    }

    /** Opens the album as the app does, taps download once the album is in, and answers the picker with its rows. */
    private PopDownloadSelect open(AlbumCourseActivity[] screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumCourseActivity.class).putExtra("albumGoodsId", "8001");
        screen[0] = Robolectric.buildActivity(AlbumCourseActivity.class, intent).setup().get();
        Field field = AlbumCourseActivity.class.getDeclaredField("downloadSelect");
        field.setAccessible(true);
        // Each poll taps iv_download only while the picker field is still null. The wait ends once
        // the picker exists and its list reports 3 items.
        TestServer.idleUntil(() -> {
            try {
                if (field.get(screen[0]) == null) screen[0].findViewById(R.id.iv_download).performClick();
                return field.get(screen[0]) != null && rows((PopDownloadSelect) field.get(screen[0])).getAdapter().getItemCount() == 3;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return (PopDownloadSelect) field.get(screen[0]);
    }

    /**
     * A 720x1200 measure and layout pass attaches the rows before getChildAt or getItemCount is
     * used.
     */
    private static RecyclerView rows(PopDownloadSelect picker) {
        RecyclerView list = picker.getContentView().findViewById(R.id.list_courses);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    private static String pick(PopDownloadSelect picker, int row) {
        rows(picker).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) picker.getContentView().findViewById(R.id.tv_selected_info)).getText().toString();
    }

    @Test
    public void picksAreSizedAndCappedByFreeSpace() throws Exception {
        AlbumCourseActivity[] screen = new AlbumCourseActivity[1];
        PopDownloadSelect picker = open(screen);
        // Each course counts 12.50M, so one pick shows 12.50M and two show 25.00M.
        assertEquals("已选1节课程，共12.50M", pick(picker, 0));
        assertEquals("已选2节课程，共25.00M", pick(picker, 1));
        // With about 237 MB free, the third pick, which would make 37.50M, is expected to be
        // refused and the total to stay at two courses. Tapping row 1 again then unselects it,
        // leaving one course.
        freeMegabytes(237);
        assertEquals("已选2节课程，共25.00M", pick(picker, 2));
        assertEquals("已选1节课程，共12.50M", pick(picker, 1));
    }

    @Test
    public void selectedAndDownloadedTogetherStopAtOneHundred() throws Exception {
        // 99 finished downloads of another album are stored for this user. With the first pick the
        // total reaches 100, so the second pick is expected to be refused.
        for (int i = 0; i < 99; i++) {
            UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao().insert(new DownloadCourseBean(null, userId,
                    "7000", "c" + i, "done", "audio", i, false, "", "", "{}"));
        }
        PopDownloadSelect picker = open(new AlbumCourseActivity[1]);
        assertEquals("已选1节课程，共12.50M", pick(picker, 0));
        assertEquals("已选1节课程，共12.50M", pick(picker, 1));
    }
}
