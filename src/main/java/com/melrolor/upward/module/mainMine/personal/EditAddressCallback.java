/*
 * Adapts a Kotlin one-argument function to the address editor: when the picker invokes it with an
 * AddressInfoBean, the bean goes straight to the activity's onAddressPicked.
 */
package com.melrolor.upward.module.mainMine.personal;

import com.melrolor.upward.beans.AddressInfoBean;

import kotlin.Unit;

public final class EditAddressCallback implements kotlin.jvm.functions.Function1<AddressInfoBean, kotlin.Unit> {
    public final EditAddressActivity activity;

    public EditAddressCallback(EditAddressActivity editAddressActivity) {
        this.activity = editAddressActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(AddressInfoBean p1) {
        this.activity.onAddressPicked(p1);
        return null;
    }
}
