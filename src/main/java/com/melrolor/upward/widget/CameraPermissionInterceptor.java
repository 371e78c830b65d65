package com.melrolor.upward.widget;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.melrolor.upward.utils.BannerJumpUtil;

/**
 * Picker permission hook: shows a camera rationale dialog and reports the requested permissions as
 * granted once the dialog confirms.
 */
class CameraPermissionInterceptor implements OnPermissionsInterceptListener {
    final InteractionPushView pushView;

    CameraPermissionInterceptor(InteractionPushView pushView) {

        this.pushView = pushView;
    }

    @Override
    public void requestPermission(Fragment fragment, String[] strings, OnRequestPermissionListener listener) {

        BannerJumpUtil.showPermissionDialog(fragment.getActivity(), "相机权限申请", "为了你能正常使用拍照服务， 示例应用需要访问你的相机，你可以选择是否授予访问权限。", "示例应用需要你的\"相机\"权限。请前往设置中心进行权限授权", () -> {
            // The strings from the picker are passed back as given. Only CAMERA is named to the
            // dialog.
            listener.onCall(strings, true);
            return null;
        }, "android.permission.CAMERA");

    }

    @Override
    public boolean hasPermissions(Fragment fragment, String[] strings) {
        // Always false, so the picker always goes through requestPermission.
        return false;
    }
}
