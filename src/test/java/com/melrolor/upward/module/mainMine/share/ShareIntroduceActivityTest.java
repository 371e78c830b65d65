/*
 * Follows the share-with-gift flow: the intro page and its rules dialog, the poster banner, and
 * the recommend code screen. A long press saves a poster through a captured MediaStore stream. The
 * saved bitmap is then decoded and its QR code read with ZXing. The link must carry the same code
 * the code screen shows, copies and puts on the clipboard. Button sizes and colours are checked at
 * the configured screen size.
 */
package com.melrolor.upward.module.mainMine.share;

import android.os.Looper;
import java.time.Duration;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrolor.upward.module.mainMine.Mine;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share with gift: the activity page and its rules, the posters with the user's QR code, the recommend code copied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved poster is drawn for real, to read its QR code
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the 720 x 1280 px window the screens are laid out in
public class ShareIntroduceActivityTest {
    static {
        // Loads TestServer before any test and fails the class if the server is missing.
        assertTrue(TestServer.SERVER != null);
    }

    @Test
    public void postersCarryTheUsersQrAndTheCodeIsCopied() throws Exception {
        Mine.logIn("13800010011");
        // The intent carries a null activityId extra.
        Intent fromMineTab = new Intent(RuntimeEnvironment.getApplication(), ShareIntroduceActivity.class).putExtra("activityId", (Integer) null);
        ShareIntroduceActivity intro = Robolectric.buildActivity(ShareIntroduceActivity.class, fromMineTab).setup().get();
        // The QR area is shown once the page data has loaded.
        TestServer.idleUntil(() -> intro.findViewById(R.id.cl_qr).isShown());
        Mine.click(intro.findViewById(R.id.tv_activity_rules));
        assertNotNull(intro.getSupportFragmentManager().findFragmentByTag("ActivitiesRules"));

        Mine.click(intro.findViewById(R.id.btn_share));
        SharePosterActivity posters = Robolectric.buildActivity(SharePosterActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        Banner<?, ?> banner = posters.findViewById(R.id.banner);
        // The banner holds 2 posters.
        assertEquals(2, banner.getRealCount());
        Mine.layOut(posters);
        // One second of looper time lets the banner settle on its current page before its holders
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        ImageView poster = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.findViewById(R.id.iv_poster);
        ImageView qr = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.findViewById(R.id.siv_qr_code);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The first MediaStore insert gets id 1, so the stream registered for that URI captures
        // the saved image bytes in memory.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), saved);
        // A long press saves the poster. The wait covers both the QR image being set and the bytes
        // being written.
        poster.performLongClick();
        TestServer.idleUntil(() -> qr.getDrawable() != null && saved.size() > 0);
        assertEquals("已保存到相册", Mine.toast());
        // The saved bytes are decoded and their pixels scanned for a QR code. This relies on
        // native graphics drawing the poster for real.
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();

        Mine.click(intro.findViewById(R.id.cl_qr));
        RecommendCodeActivity code = Robolectric.buildActivity(RecommendCodeActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        TextView shown = code.findViewById(R.id.tv_show_code);
        // The recommend code loads asynchronously and starts with UP.
        TestServer.idleUntil(() -> shown.getText().toString().startsWith("UP"));
        // The poster's link must contain code= followed by this user's code.
        assertTrue(link, link.contains("code=" + shown.getText()));
        TextView copy = code.findViewById(R.id.bt_copy);
        Mine.layOut(code);
        // The text must fit inside the button's padded box, both in height and in the width of its
        // first line.
        assertTrue("复制 is read whole", copy.getLayout().getHeight() <= copy.getHeight() - copy.getTotalPaddingTop() - copy.getTotalPaddingBottom()
                && copy.getLayout().getLineWidth(0) <= copy.getWidth() - copy.getTotalPaddingLeft() - copy.getTotalPaddingRight());
        assertEquals("复制 is gold", 0xFFC8862C, Mine.color(copy));
        assertEquals("保存图片 is navy", 0xFF141766, Mine.color(code.findViewById(R.id.btn_save)));
        Mine.click(copy);
        assertEquals("复制成功", Mine.toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown code on the clipboard.
        assertEquals(shown.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
