/*
 * Adapts a Kotlin no-argument function so that invoking it opens the avatar picker on the personal
 * center activity it was built with.
 */
package com.melrolor.upward.module.mainMine.personal;

import kotlin.Unit;

public final class PersonalCenterCallback implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final PersonalCenterActivity activity;

    public PersonalCenterCallback(PersonalCenterActivity personalCenterActivity) {
        this.activity = personalCenterActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        this.activity.openAvatarPicker();
        return null;
    }
}
