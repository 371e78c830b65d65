package com.melrolor.upward.widget;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.melrolor.upward.utils.BannerJumpUtil;

/**
 * Picker permission hook: shows a rationale dialog, asks the system for the permissions the picker
 * needs and reports them as granted once the system has granted them.
 */
class CameraPermissionInterceptor implements OnPermissionsInterceptListener {
    final InteractionPushView pushView;

    CameraPermissionInterceptor(InteractionPushView pushView) {

        this.pushView = pushView;
    }

    @Override
    public void requestPermission(Fragment fragment, String[] strings, OnRequestPermissionListener listener) {

        BannerJumpUtil.showPermissionDialog(fragment.getActivity(), "相机权限申请", "为了你能正常使用拍照服务， 示例应用需要访问你的相机，你可以选择是否授予访问权限。", "示例应用需要你的\"相机\"权限。请前往设置中心进行权限授权", () -> {
            // Runs only once every permission the picker asked for has been granted.
            listener.onCall(strings, true);
            return null;
        }, strings);

    }

    @Override
    public boolean hasPermissions(Fragment fragment, String[] strings) {
        if (fragment.getContext() == null) {
            return false;
        }
        for (String permission : strings) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
