package com.melrolor.upward.module.mainMine.share;

import android.os.Looper;
import java.time.Duration;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainMine.Mine;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share with gift: the activity page and its rules, the posters with the user's QR code, the recommend code copied. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntroduceActivityTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    @Test
    public void postersCarryTheUsersQrAndTheCodeIsCopied() throws Exception {
        Mine.logIn("13800010011");
        Intent fromMineTab = new Intent(RuntimeEnvironment.getApplication(), ShareIntroduceActivity.class).putExtra("activityId", (Integer) null);
        ShareIntroduceActivity intro = Robolectric.buildActivity(ShareIntroduceActivity.class, fromMineTab).setup().get();
        TestServer.idleUntil(() -> intro.findViewById(R.id.cl_qr).isShown());
        Mine.click(intro.findViewById(R.id.tv_activity_rules));
        assertNotNull(intro.getSupportFragmentManager().findFragmentByTag("ActivitiesRules"));

        Mine.click(intro.findViewById(R.id.btn_share));
        SharePosterActivity posters = Robolectric.buildActivity(SharePosterActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        Banner<?, ?> banner = posters.findViewById(R.id.banner);
        assertEquals(2, banner.getRealCount());
        Mine.layOut(posters);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        ImageView poster = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.findViewById(R.id.iv_poster);
        ImageView qr = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.findViewById(R.id.siv_qr_code);
        poster.performLongClick();
        TestServer.idleUntil(() -> qr.getDrawable() != null);

        Mine.click(intro.findViewById(R.id.cl_qr));
        RecommendCodeActivity code = Robolectric.buildActivity(RecommendCodeActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        TextView shown = code.findViewById(R.id.tv_show_code);
        TestServer.idleUntil(() -> shown.getText().toString().startsWith("UP"));
        Mine.click(code.findViewById(R.id.bt_copy));
        assertEquals("复制成功", Mine.toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
