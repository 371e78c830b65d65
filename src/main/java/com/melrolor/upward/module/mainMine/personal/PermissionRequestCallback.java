package com.melrolor.upward.module.mainMine.personal;

import com.luck.picture.lib.interfaces.OnRequestPermissionListener;

import kotlin.Unit;

/**
 * Holds the listener and permission names until invoked. Nothing is requested when it is built;
 * each invoke (the camera rationale dialog was accepted) reports the permissions to the listener as granted.
 */
public final class PermissionRequestCallback implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final OnRequestPermissionListener permissionListener;
    public final String[] permissions;

    public PermissionRequestCallback(OnRequestPermissionListener onRequestPermissionListener, String[] strArr) {
        this.permissionListener = onRequestPermissionListener;
        this.permissions = strArr;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        this.permissionListener.onCall(this.permissions, true);
        return null;
    }
}
