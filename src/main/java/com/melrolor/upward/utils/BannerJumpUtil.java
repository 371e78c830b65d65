/*
 * Sends taps on home banners to the screen that matches their goods type, falling back to the
 * banner's web link, and sends logged-out users to login before a live room. For a live room,
 * MainHomePresenter is asked for a sign-in. It also runs permission requests: allGranted checks
 * first, then a rationale dialog leads to request. request passes the system prompt to a view-less
 * PermissionFragment. The fragment's result either runs the caller's action or shows a dialog
 * leading to the app's settings.
 */
package com.melrolor.upward.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrolor.upward.beans.LiveBaseBean;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainHome.MainHomePresenter;
import com.melrolor.upward.module.webView.WebViewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Where a banner, float or pop tap leads (jump), entering a live room from its data, and the permission rationale
 * dialog the screens show before asking for a permission.
 */
public class BannerJumpUtil {

    /** Opens the banner's target: album, course player, live room, or its web page. */
    public static void jump(Context context, HomeBannerListBean bean) {
        // Null input does nothing; not even the web fallback runs.
        if (context == null || bean == null) return;
        // Null becomes "" because a switch on a null String throws. "" matches no case and falls
        // through to the web link.
        String type = bean.getGoodsType() == null ? "" : bean.getGoodsType();
        Bundle bundle = new Bundle();
        // Each case returns, so only types outside these four reach goUrl. The live case returns
        // even when nothing opens, which happens when the context is not a BaseActivity whose
        // presenter is a MainHomePresenter.
        switch (type) {
            case "album":
                bundle.putString("albumGoodsId", bean.getGoodsId());
                AlbumCourseActivity.open(context, bundle);
                return;
            case "10001":
                AudioPlayActivity.open(context, bean.getCourseGoodsId(), bean.getGoodsId(), bean.getImgName(), "轮播图");
                return;
            case "10003":
                // The video player opens only when isVideo is exactly "1". Any other value, null
                // included, opens the live player.
                if ("1".equals(bean.getIsVideo())) {
                    VideoPlayActivity.open(context, bean.getCourseGoodsId(), bean.getGoodsId(), "轮播图");
                } else {
                    LivePlayActivity.open(context, bean.getCourseGoodsId(), bean.getGoodsId(), "轮播图");
                }
                return;
            case "live":
                // A logged-out user goes to login instead of the room; the bundle marks the source
                // as otherLogin.
                if (!UserUtils.isLogin()) {
                    bundle.putString("loginSource", "otherLogin");
                    LoginActivity.open(context, bundle);
                } else if (context instanceof BaseActivity
                        && ((BaseActivity) context).getPresenter() instanceof MainHomePresenter) {
                    ((MainHomePresenter) ((BaseActivity) context).getPresenter()).loadLiveSign(bean.getRoomId());
                }
                return;
        }
        // Reached for every other goods type, the empty one included. When goUrl is empty, nothing
        // opens.
        if (!TextUtils.isEmpty(bean.getGoUrl())) {
            WebViewActivity.open(context, bean.getGoUrl());
        }
    }

    /** A live room's data arrived: signs the user into the room (the answer opens it, see preEnterRoom). */
    public static void enterLiveRoom(MainHomePresenter presenter, BaseActivity activity, LiveBaseBean.DataBean room) {
        // A room with no id is dropped before the login check, so a logged-out user is not sent to
        // login for it.
        if (room == null || TextUtils.isEmpty(room.getRoomId())) return;
        if (!UserUtils.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("loginSource", "otherLogin");
            LoginActivity.open(activity, bundle);
            return;
        }
        // Unlike jump, this is given the presenter, so it does not depend on the context's own
        // presenter.
        presenter.loadLiveSign(room.getRoomId());
    }

    /** The server could not confirm the rights to the downloaded courses. */
    public static void showValidFailed() {
        // Uses the application instance, so no screen is needed to show it.
        ToastUtils2.show(UpWardApplication.getInstance(), "课程权益校验失败，请联网后重试");
    }

    /**
     * Runs onGranted once the permissions are granted. When one is missing, the rationale (title, message) is shown
     * first and the system asks on "去授权"; a refusal shows deniedMessage with a way to the app's settings.
     */
    public static void showPermissionDialog(Activity activity, String title, String message, String deniedMessage,
                                            Function0<Unit> onGranted, String... permissions) {
        // A finishing activity gets no dialog, and onGranted does not run.
        if (activity == null || activity.isFinishing()) return;
        // When everything is already held, the action runs at once with no dialog. An empty
        // permission list counts as held.
        if (allGranted(activity, permissions)) {
            onGranted.invoke();
            return;
        }
        // Cancel only closes the dialog; only the positive button starts the request.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权", (dialog, which) -> request(activity, deniedMessage, onGranted, permissions))
                .show();
    }

    /**
     * Stops at the first permission not granted; returns true when none are given.
     */
    static boolean allGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void request(Activity activity, String deniedMessage, Function0<Unit> onGranted, String... permissions) {
        // Without a FragmentActivity the bare system request is used. Its answer goes to the
        // activity's own callback, so onGranted and deniedMessage are not used on this path.
        if (!(activity instanceof FragmentActivity)) {
            ActivityCompat.requestPermissions(activity, permissions, PermissionFragment.REQUEST_CODE);
            return;
        }
        // onGranted is a plain field and is not saved with the arguments. Only permissions and
        // deniedMessage survive a re-creation.
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        args.putString("deniedMessage", deniedMessage);
        fragment.setArguments(args);
        fragment.onGranted = onGranted;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /**
     * Checks for finishing again, because this runs after the system prompt, when the screen may
     * be closing.
     */
    private static void showDenied(Activity activity, String deniedMessage) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("权限未开启")
                .setMessage(deniedMessage)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    // Opens this app's details page in the system settings, where the user can
                    // grant the permission by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }

    /** A view-less fragment that asks for the permissions and hears the answer. */
    public static class PermissionFragment extends Fragment {
        /**
         * The plain ActivityCompat path uses this code too, so both kinds of request carry the
         * same code.
         */
        static final int REQUEST_CODE = 7301;
        Function0<Unit> onGranted;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requireArguments throws when the fragment has no arguments; request always sets them
            // before adding it.
            String[] permissions = requireArguments().getStringArray("permissions");
            if (onGranted == null || permissions == null) {
                // Re-created after the process went: the caller's action is gone.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Asks as soon as the transaction adds the fragment; the answer arrives in
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) return;
            // An empty result array counts as a refusal. To be granted, there must be at least one
            // result, and every one must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            // Read before the removal is committed, while the fragment is still attached, so that
            // showDenied has an activity.
            Activity activity = getActivity();
            // Removed on either outcome, so each fragment serves one request.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                // Not null here, because onCreate returns without requesting when onGranted is
                // null.
                onGranted.invoke();
            } else {
                showDenied(activity, requireArguments().getString("deniedMessage"));
            }
        }
    }
}
