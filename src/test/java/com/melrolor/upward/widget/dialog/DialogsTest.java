/*
 * Four independent tests each build their own screen. The first shows a PopMessage twice, closing
 * it with cancel and then with confirm, and expects the listener to run only on confirm. The
 * second waits for ShareIntroduceActivity to load its share data, opens the rules and checks the
 * HTML given to the web view. The third shows AddTeacherDialog with a local 40x20 code image and
 * checks the text and the loaded bitmap's proportions. The fourth shows two certificates and
 * expects the second to appear after the first is closed.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.AddTeacherData;
import com.melrolor.upward.beans.CertList;
import com.melrolor.upward.module.mainMine.personal.EditAddressActivity;
import com.melrolor.upward.module.mainMine.share.ShareIntroduceActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs with callers: the tip's confirm, the activity rules, the adviser code, the certificates one after another. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * Builds a new EditAddressActivity in add mode on each call, so the tests share no screen.
     */
    private static EditAddressActivity host() {
        Bundle bundle = new Bundle();
        bundle.putString("key_edit", "add");
        return Robolectric.buildActivity(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("bundle", bundle)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTipRunsItsListenerOnConfirmOnly() {
        EditAddressActivity host = host();
        List<String> confirmed = new ArrayList<>();
        // Cancel is tried first, then confirm, each on a new PopMessage. Both must dismiss the
        // popup, but only confirm adds to the list, so it ends with exactly one entry.
        for (int button : new int[]{R.id.cancel, R.id.confirm}) {
            PopMessage tip = new PopMessage(host, "添加老师领取资料", v -> confirmed.add("confirmed"));
            tip.showAtAnchor(host.getWindow().getDecorView());
            View panel = tip.getPopup().getContentView();
            assertEquals("添加老师领取资料", ((TextView) panel.findViewById(R.id.tv_message)).getText().toString());
            panel.findViewById(button).performClick();
            idle();
            assertFalse(tip.getPopup().isShowing());
        }
        assertEquals(Collections.singletonList("confirmed"), confirmed);
    }

    @Test
    public void theRulesLinkShowsTheActivityRules() throws Exception {
        SpUtils.put("token", TestServer.logIn("13800000331"));
        ShareIntroduceActivity screen = Robolectric.buildActivity(ShareIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareIntroduceActivity.class).putExtra("activityId", 301)).setup().get();
        // shareData is private and read by reflection. Waiting until it is non-null makes the
        // rules tap act on loaded data; an access failure is rethrown as an AssertionError so the
        // wait ends.
        Field shareData = ShareIntroduceActivity.class.getDeclaredField("shareData");
        shareData.setAccessible(true);
        TestServer.idleUntil(() -> {
            try {
                return shareData.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        screen.findViewById(R.id.tv_activity_rules).performClick();
        idle();
        Fragment rules = screen.getSupportFragmentManager().findFragmentByTag("ActivitiesRules");
        // The layout's wv is the smtt WebView. Its getView() result is cast to the platform
        // WebView so Robolectric's shadow can report the last loadDataWithBaseURL call.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) rules.requireView().findViewById(R.id.wv)).getView();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("1. 每邀请1位新用户注册"));
    }

    @Test
    public void theAdviserDialogShowsTheAdviserCode() throws Exception {
        FragmentActivity host = host();
        // A 40x20 bitmap has a width-to-height ratio of exactly 2, which the last assertion checks
        // after loading.
        File code = new File(host.getCacheDir(), "adviser.png");
        try (FileOutputStream out = new FileOutputStream(code)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddTeacherDialog dialog = new AddTeacherDialog("");
        dialog.setData(new AddTeacherData(true, code.getPath(), "gh_adviser", "pages/adviser", 1, "8001"));
        dialog.show(host.getSupportFragmentManager(), "AddTeacher");
        idle();
        assertEquals("添加班主任老师才能观看课程", ((TextView) dialog.requireView().findViewById(R.id.tv_content)).getText().toString());
        ImageView image = dialog.requireView().findViewById(R.id.iv_code);
        // The code image is loaded asynchronously, so the test polls until the ImageView holds a
        // BitmapDrawable.
        TestServer.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Integer division: 40/20 = 2. A scaled bitmap still passes as long as its width is at
        // least twice its height and less than three times it; for example, 80x40 passes and 60x20
        // does not.
        assertEquals(2, shown.getWidth() / shown.getHeight());
    }

    @Test
    public void closingACertificateShowsTheNext() {
        EditAddressActivity host = host();
        // Both certificates carry the name field 小明. The first has empty ContentParam text and the
        // second has 李雷, and the test expects tv_cert_content to show 小明 for the first and 李雷 for
        // the second.
        List<CertList> certs = new ArrayList<>(Arrays.asList(
                new CertList("1", "结业证书", "", Collections.singletonList(new CertList.ContentParam("", "#333333")), "小明", "2026-12-01", null, 1),
                new CertList("2", "优秀学员", "", Collections.singletonList(new CertList.ContentParam("李雷", "#333333")), "小明", "2026-12-02", null, 1)));
        // setCertList returns the dialog, so show is chained onto it; the list holds both
        // certificates.
        new CertTemplateDialog(host).setCertList(certs).show(host.getSupportFragmentManager(), "cert");
        idle();
        assertEquals("小明", shownName(host));
        CertTemplateDialog first = (CertTemplateDialog) host.getSupportFragmentManager().findFragmentByTag("cert");
        first.requireView().findViewById(R.id.iv_close).performClick();
        idle();
        assertEquals("李雷", shownName(host));
    }

    /**
     * Scans every fragment and keeps the last CertTemplateDialog found, so after the first closes
     * it reads whichever dialog is now last. If none is found, cert stays null and the final line
     * throws.
     */
    private static String shownName(FragmentActivity host) {
        View cert = null;
        for (Fragment shown : host.getSupportFragmentManager().getFragments()) {
            if (shown instanceof CertTemplateDialog) cert = shown.requireView();
        }
        return ((TextView) cert.findViewById(R.id.tv_cert_content)).getText().toString();
    }
}
