/*
 * Routes the picture selector's camera permission requests through the app's own permission
 * dialog. hasPermissions always answers false, so the decision rests on requestPermission. That
 * method shows the dialog and hands the selector a lambda that reports the requested permissions
 * as granted.
 */
package com.melrolor.upward.module.mainMine.report;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.melrolor.upward.utils.BannerJumpUtil;

class CameraPermissionInterceptor implements OnPermissionsInterceptListener {
    final ReportActivity activity;

    CameraPermissionInterceptor(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener call) {
        BannerJumpUtil.showPermissionDialog(fragment.getActivity(), "相机权限申请",
                "为了你能正常使用拍照服务， 向上学堂需要访问你的相机，你可以选择是否授予访问权限。",
                "向上学堂需要你的\"相机\"权限。请前往设置中心进行权限授权",
                () -> {
                    // Passes the selector's own array back unchanged, with true marking it
                    // granted.
                    call.onCall(permissionArray, true);
                    return null;
                },
                Manifest.permission.CAMERA);
    }

    @Override
    public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
        return false;
    }
}
