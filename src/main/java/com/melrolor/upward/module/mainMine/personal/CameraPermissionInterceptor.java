/*
 * Intercepts the picture selector's permission requests for the avatar picker. Every request shows
 * a camera-permission explanation dialog, and the selector's callback and requested permissions
 * are wrapped in PermissionRequestCallback.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.melrolor.upward.utils.BannerJumpUtil;

class CameraPermissionInterceptor implements OnPermissionsInterceptListener {
    final PersonalCenterActivity activity;

    CameraPermissionInterceptor(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener call) {
        BannerJumpUtil.showPermissionDialog(
                fragment.getActivity(),
                "相机权限申请",
                "为了你能正常使用拍照服务， 示例应用需要访问你的相机，你可以选择是否授予访问权限。",
                "示例应用需要你的\"相机\"权限。请前往设置中心进行权限授权",
                new PermissionRequestCallback(call, permissionArray),
                Manifest.permission.CAMERA);
    }

    @Override
    public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
        // Always returning false means the selector never sees permissions as granted, so each
        // check goes through requestPermission and its dialog.
        return false;
    }
}
