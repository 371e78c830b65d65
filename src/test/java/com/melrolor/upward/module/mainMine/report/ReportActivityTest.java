/*
 * Drives the feedback form from choosing a type to submitting. Picture tiles upload as soon as a
 * picture is picked and can be removed again. addPicture taps the last tile, which is the add
 * tile. It waits for the first tile's mask to hide as the sign that the upload finished. A second
 * form checks that the back button leaves without submitting.
 */
package com.melrolor.upward.module.mainMine.report;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainMine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback: a type, the text, a picture (one removed, another added) and a phone go to the server ("已提交"); missing
 *  fields are asked for; back leaves. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    static {
        // Loads TestServer before any test and fails the class if the server is missing.
        assertTrue(TestServer.SERVER != null);
    }

    @Test
    public void feedbackIsSubmittedAndBackLeaves() throws Exception {
        Mine.logIn("13800010008");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent()).setup().get();
        Mine.click(report.findViewById(R.id.tv_type_error));
        EditText text = report.findViewById(R.id.et_report);
        text.setText("播放到一半会卡住");
        Mine.click(report.findViewById(R.id.tv_upload));
        // A type and text alone are not enough, so the form asks for the missing phone.
        assertEquals("请输入联系方式", Mine.toast());
        ((EditText) report.findViewById(R.id.et_phone)).setText("13800010008");
        // 400 characters go in, but the field keeps only 300.
        text.setText(new String(new char[400]).replace('\0', '卡'));
        assertEquals(300, text.length());

        Mine.grantStorage();
        Mine.layOut(report);
        RecyclerView tiles = report.findViewById(R.id.rv_images);
        addPicture(report, tiles);
        // With one picture on the form, tile 1 is the add tile.
        View add = tiles.findViewHolderForAdapterPosition(1).itemView;
        assertFalse("no ✕ on the add tile", add.findViewById(R.id.iv_cancel).isShown());
        assertEquals("the add tile's tap target fills it", add.findViewById(R.id.iv_image).getHeight(), add.findViewById(R.id.iv_add).getHeight());
        // Removing the picture and adding another leaves one picture plus the add tile again,
        // which makes 2 tiles.
        Mine.click(tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cancel));
        addPicture(report, tiles);
        assertEquals(2, tiles.getAdapter().getItemCount());
        Mine.click(report.findViewById(R.id.tv_upload));
        TestServer.idleUntil(report::isFinishing);
        assertEquals("已提交", Mine.toast());

        ReportActivity again = Robolectric.buildActivity(ReportActivity.class, new Intent()).setup().get();
        assertFalse(again.isFinishing());
        Mine.click(again.findViewById(R.id.iv_back));
        assertTrue(again.isFinishing());
    }

    /** Taps the add tile (the last), picks a picture and waits for it to upload (it takes the first tile). */
    private static void addPicture(ReportActivity report, RecyclerView tiles) throws Exception {
        // Lays the form out first so the view holder of the last tile exists.
        Mine.layOut(report);
        Mine.click(tiles.findViewHolderForAdapterPosition(tiles.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_add));
        Mine.pickPicture();
        TestServer.idleUntil(() -> {
            Mine.layOut(report);
            // Lays the form out again on each poll; the mask over the new picture hides once its
            // upload completes.
            return !tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_mask).isShown();
        });
    }
}
