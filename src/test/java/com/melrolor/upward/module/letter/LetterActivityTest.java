/*
 * Writes a 40×60 PNG to a temp file and shows LetterDialog with it over SplashActivity. A click on
 * the dialog's root must start LetterActivity. That screen is built from the started intent and
 * awaited until its image view has a drawable. It is then closed with back while this instance is
 * registered on the default EventBus, so the codes of events posted during the close collect in
 * heard.
 */
package com.melrolor.upward.module.letter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.UserPreInfoData;
import com.melrolor.upward.module.login.splash.SplashActivity;
import com.melrolor.upward.widget.dialog.LetterDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The letter dialog opens the letter screen, which shows its picture and tells the screen below when it closes. */
@RunWith(RobolectricTestRunner.class)
public class LetterActivityTest {
    /**
     * Filled only while this instance is registered, that is, around the back press.
     */
    private final List<Integer> heard = new ArrayList<>();

    @Subscribe
    public void heard(MessageEvent<?> event) {
        heard.add(event.getCode());
    }

    @Test
    public void theLetterShowsItsPictureAndItsCloseIsHeard() throws Exception {
        File picture = File.createTempFile("letter", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Consumes the intent the splash screen starts on setup, so the next read returns the one
        // the dialog starts.
        shadowOf(home).getNextStartedActivity();
        // The same picture path is passed as both of the first two arguments.
        new LetterDialog(home, new UserPreInfoData(picture.getPath(), picture.getPath(), 0)).show(home.getSupportFragmentManager(), "letter");
        shadowOf(Looper.getMainLooper()).idle();
        LetterDialog dialog = (LetterDialog) home.getSupportFragmentManager().findFragmentByTag("letter");
        dialog.requireView().findViewById(R.id.cl_root).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LetterActivity.class.getName(), intent.getComponent().getClassName());

        LetterActivity letter = Robolectric.buildActivity(LetterActivity.class, intent).setup().get();
        ImageView shown = letter.findViewById(R.id.iv_letter);
        // Polls the looper until the image view has a drawable.
        TestServer.idleUntil(() -> shown.getDrawable() != null);
        // Registering only around onBackPressed limits heard to events posted during the close.
        // Unregistering before the asserts keeps later posts from reaching this instance.
        EventBus.getDefault().register(this);
        letter.onBackPressed();
        EventBus.getDefault().unregister(this);
        assertTrue(letter.isFinishing());
        // Exactly one event, with code 73813, must be heard.
        assertEquals("opened from the dialog (from 1)", java.util.Collections.singletonList(73813), heard);
    }
}
