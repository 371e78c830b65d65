/*
 * One test inflates activity_player once for each skin index from 0 to 2. For each, it compares
 * the root and control-bar background colours with the expected colour resources.
 */
package com.melrolor.upward.widget.changeSkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.melrolor.upward.R;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.module.mainMine.personal.EditAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The audio player's page and control bar take the background of the skin in PlayerState.lastIndex. */
@RunWith(RobolectricTestRunner.class)
public class SkinnableLayoutTest {
    @Test
    public void thePlayerPageAndControlBarFollowTheSkin() {
        Bundle bundle = new Bundle();
        bundle.putString("key_edit", "add");
        // The player page holds the composer, which needs one of the app's screens around it.
        Activity host = Robolectric.buildActivity(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("bundle", bundle)).setup().get();
        // Row i holds the page and control-bar colour resources for skin i, in the order light,
        // dark, eye care; the page colour for the light skin is plain white.
        int[][] expected = {{R.color.white, R.color.skin_ctrl_bg_light}, {R.color.skin_page_bg_dark, R.color.skin_ctrl_bg_dark},
                {R.color.skin_page_bg_eye_care, R.color.skin_ctrl_bg_eye_care}};
        for (int skin = 0; skin < 3; skin++) {
            // lastIndex is changed before each inflation, and each pass inflates a new view tree,
            // so no view is reused from an earlier skin.
            PlayerState.lastIndex = skin;
            View page = LayoutInflater.from(host).inflate(R.layout.activity_player, null);
            // The background is cast to ColorDrawable, so a drawable of another type fails with
            // ClassCastException rather than an assertion message.
            assertEquals(host.getColor(expected[skin][0]), ((ColorDrawable) page.findViewById(R.id.rl_root).getBackground()).getColor());
            assertEquals(host.getColor(expected[skin][1]), ((ColorDrawable) page.findViewById(R.id.rl_ctrl).getBackground()).getColor());
        }
    }
}
