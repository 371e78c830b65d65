package com.melrolor.upward.module.mainMine;

import androidx.recyclerview.widget.RecyclerView;
import java.nio.file.Files;
import java.io.File;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.UserInfoBean;
import com.melrolor.upward.utils.UserUtils;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** The mine area's tests' shared steps: logging in as the app stores a login, laying out a screen, the last toast. */
public final class Mine {
    private Mine() {
    }

    /** Logs the phone in on the server and stores the login as the login screens do (token, id, nickname). */
    public static String logIn(String phone) throws IOException {
        // the fake clock starts again in each test, while the fast-click guards (the app's, the picture picker's)
        // remember the last test's tap
        try {
            for (Class<?> guard : new Class<?>[]{com.melrolor.upward.utils.ClickUtils.class, com.luck.picture.lib.utils.DoubleUtils.class}) {
                java.lang.reflect.Field last = guard.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, guard == com.melrolor.upward.utils.ClickUtils.class ? 0 : -3_600_000);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        String token = TestServer.logIn(phone);
        JsonObject data = call("v1/user/infoDetail", "{}", token).getAsJsonObject("data");
        UserInfoBean.InfoBean info = new UserInfoBean.InfoBean();
        info.setToken(token);
        info.setNickname(data.get("nickname").getAsString());
        UserInfoBean.InfoBean.UserModelBean model = new UserInfoBean.InfoBean.UserModelBean();
        model.setUserID(data.get("userId").getAsString());
        info.setUserModel(model);
        UserUtils.saveUserInfo(info);
        return model.getUserID();
    }

    /** The server's answer to a request of the user whose token is given. */
    public static JsonObject call(String path, String json, String token) throws IOException {
        Request request = new Request.Builder().url(TestServer.SERVER.baseUrl() + path).header("token", token)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The colour a laid-out view draws a tenth in from its left, half way down: its background, clear of its text. */
    public static int color(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 10, view.getHeight() / 2);
    }

    public static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and lets a second pass (ButterKnife and the screens' fast-click guards take one click a second). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Lays the dialog's window out (its lists draw their rows then). */
    public static void layOut(android.app.Dialog dialog) {
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row position of the list (laid out in its window). */
    public static void clickRow(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Grants the storage permissions the picture buttons ask for. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the open picture picker with one picture the user picked (a small file in the cache). */
    public static void pickPicture() throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(picked.getAbsolutePath());
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> result = new java.util.ArrayList<>();
        result.add(media);
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class name of the screen the activity opened last (null for none). */
    public static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
