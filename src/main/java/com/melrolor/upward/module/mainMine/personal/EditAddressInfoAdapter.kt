package com.melrolor.upward.module.mainMine.personal

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrolor.upward.R
import com.melrolor.upward.beans.AddressData

/**
 * The regions of one level in the address picker (SelectAddressDialog): each name, the one already chosen marked
 * in the accent colour with a tick.
 */
class EditAddressInfoAdapter(layoutResId: Int, data: MutableList<AddressData>?) :
    BaseQuickAdapter<AddressData, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: AddressData) {
        holder.setText(R.id.tv_address_name, item.name)
        holder.setTextColor(R.id.tv_address_name, Color.parseColor(if (item.select) "#141766" else "#333333"))
        holder.setGone(R.id.iv_address_selected, !item.select)
    }
}
