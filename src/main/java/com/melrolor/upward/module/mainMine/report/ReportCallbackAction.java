/*
 * Adapts a ReportActivityCallback to a Kotlin Function0 whose invoke calls proceed on the target
 * and returns null.
 */
package com.melrolor.upward.module.mainMine.report;

import kotlin.jvm.functions.Function0;

public final class ReportCallbackAction implements Function0<Object> {
  public final ReportActivityCallback target;

  public ReportCallbackAction(ReportActivityCallback target) {
    this.target = target;
  }

  @Override
  public final Object invoke() {
    target.proceed();
    return null;
  }
}
