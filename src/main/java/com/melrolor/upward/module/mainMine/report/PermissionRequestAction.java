package com.melrolor.upward.module.mainMine.report;

import com.luck.picture.lib.interfaces.OnRequestPermissionListener;

import kotlin.jvm.functions.Function0;

/**
 * Wraps a permission request as a Kotlin Function0, run once the camera rationale dialog is
 * accepted: invoke reports the stored permissions to the listener as granted and returns null.
 */
public final class PermissionRequestAction implements Function0<Object> {
  public final OnRequestPermissionListener listener;

  public final String[] permissions;

  public PermissionRequestAction(OnRequestPermissionListener listener, String[] permissions) {
    this.listener = listener;
    this.permissions = permissions;
  }

  @Override
  public final Object invoke() {
    listener.onCall(permissions, true);
    return null;
  }
}
