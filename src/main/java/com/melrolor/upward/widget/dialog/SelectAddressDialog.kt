/*
 * A bottom dialog for picking an address in three steps: province, then city, then district. It
 * fills a copy of the given AddressInfoBean. It asks the host activity's EditAddressPresenter for
 * the children of a parent code, and the results come back through setAddressList. currentLevel
 * decides which tab is highlighted and which fields a row click writes. A district click hands the
 * copy to the select listener and closes the dialog.
 */
package com.melrolor.upward.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrolor.upward.R
import com.melrolor.upward.beans.AddressData
import com.melrolor.upward.beans.AddressInfoBean
import com.melrolor.upward.contract.BaseDialogFragment
import com.melrolor.upward.module.mainMine.personal.EditAddressActivity
import com.melrolor.upward.module.mainMine.personal.EditAddressInfoAdapter
import com.melrolor.upward.module.mainMine.personal.EditAddressPresenter
import com.melrolor.upward.utils.ScreenUtils

class SelectAddressDialog() : BaseDialogFragment() {

    private var activity: EditAddressActivity? = null
    private var presenter: EditAddressPresenter? = null
    private var addressInfo: AddressInfoBean? = null
    /**
     * Holds "province", "city" or "area". It names the level the list is showing and the level
     * that a row click fills in.
     */
    private var currentLevel = "province"
    private var selectListener: ((AddressInfoBean?) -> Unit)? = null
    private var adapter: EditAddressInfoAdapter? = null
    private var layoutManager: LinearLayoutManager? = null


    /**
     * Only this constructor sets activity and presenter. With the no-arg constructor both stay
     * null, so every presenter?. query is skipped.
     */
    constructor(activity: EditAddressActivity) : this() {
        this.activity = activity
        // The cast throws ClassCastException if the activity's presenter is some other type.
        this.presenter = activity.presenter as EditAddressPresenter
    }

    override fun getLayoutId(): Int = R.layout.dialog_select_address

    override fun setTitle(tag: String) {

    }

    /**
     * Flags each row whose code equals the stored province, city or region code and scrolls to it
     * with an 80 dp offset. If several rows match, the last scroll wins. Until onActivityCreated
     * creates the adapter, adapter is null and the list is dropped.
     */
    fun setAddressList(list: List<AddressData>) {
        adapter?.setNewInstance(list.mapIndexed { index, addressData ->
            if (addressData.code == addressInfo?.provinceCode || addressData.code == addressInfo?.cityCode
                    || addressData.code == addressInfo?.regionCode) {
                addressData.select = true
                layoutManager?.scrollToPositionWithOffset(index, ScreenUtils.dp2px(80f))
            }
            addressData
        } as MutableList<AddressData>)
    }

    fun setAddressInfo(info: AddressInfoBean?): SelectAddressDialog {
        // Keeps info?.copy() rather than info, so the picks below write into the copy. A null info
        // leaves addressInfo null, every addressInfo?. write is skipped, and the listener later
        // receives null.
        this.addressInfo = info?.copy()

        return this
    }

    fun setOnSelectListener(listener: (AddressInfoBean?) -> Unit) {
        this.selectListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 查询省级数据
        presenter?.queryAddressByParentCode("000000000000")
        // A null or empty province name shows "请选择" on the province tab. Otherwise all three tabs
        // show the stored names.
        if (addressInfo?.provinceName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_provinces)?.text = "请选择"
        } else {
            addressInfo?.let {
                view?.findViewById<TextView>(R.id.tv_provinces)?.text = it.provinceName
                view?.findViewById<TextView>(R.id.tv_city)?.text = it.cityName
                view?.findViewById<TextView>(R.id.tv_area)?.text = it.regionName
            }
        }
        // The province tab starts highlighted because the first query above loads provinces.
        view?.findViewById<TextView>(R.id.tv_provinces)?.setTextColor(Color.parseColor("#141766"))

        view?.findViewById<RecyclerView>(R.id.rv_address)?.apply {
            layoutManager = LinearLayoutManager(activity)
            // Keeps the same manager in a field so setAddressList can scroll the list.
            this@SelectAddressDialog.layoutManager = layoutManager as LinearLayoutManager
            layoutManager?.apply {
                setHasFixedSize(true)
                // The adapter starts with no data and is filled by setAddressList. It must exist
                // before the item-click listener is registered further down, or that registration
                // is skipped.
                adapter = EditAddressInfoAdapter(R.layout.item_select_address, null)
                this@SelectAddressDialog.adapter = adapter as EditAddressInfoAdapter
            }
        }

        view?.findViewById<ImageView>(R.id.iv_delete)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_provinces)?.setOnClickListener {
            val text = view?.findViewById<TextView>(R.id.tv_provinces)?.text
            // The tab switches only when it is not already the current level and its text is
            // neither empty nor "请选择". For example, right after a province pick the city tab reads
            // "请选择" and the area tab reads "", so clicks on either do nothing.
            if (currentLevel != "province" && (text == null || text.isNotEmpty()) && text != "请选择") {
                currentLevel = "province"
                presenter?.queryAddressByParentCode("000000000000")
                view?.findViewById<TextView>(R.id.tv_provinces)?.setTextColor(Color.parseColor("#141766"))
                view?.findViewById<TextView>(R.id.tv_city)?.setTextColor(Color.parseColor("#333333"))
                view?.findViewById<TextView>(R.id.tv_area)?.setTextColor(Color.parseColor("#333333"))
            }
        }
        view?.findViewById<TextView>(R.id.tv_city)?.setOnClickListener {
            val text = view?.findViewById<TextView>(R.id.tv_city)?.text
            if (currentLevel != "city" && (text == null || text.isNotEmpty()) && text != "请选择") {
                currentLevel = "city"
                // Reloads the cities under the stored province code, leaving the chosen city as it
                // is.
                presenter?.queryAddressByParentCode(addressInfo?.provinceCode)
                view?.findViewById<TextView>(R.id.tv_provinces)?.setTextColor(Color.parseColor("#333333"))
                view?.findViewById<TextView>(R.id.tv_city)?.setTextColor(Color.parseColor("#141766"))
                view?.findViewById<TextView>(R.id.tv_area)?.setTextColor(Color.parseColor("#333333"))
            }
        }
        view?.findViewById<TextView>(R.id.tv_area)?.setOnClickListener {
            val text = view?.findViewById<TextView>(R.id.tv_area)?.text
            if (currentLevel != "area" && (text == null || text.isNotEmpty()) && text != "请选择") {
                currentLevel = "area"
                // Reloads the districts under the stored city code.
                presenter?.queryAddressByParentCode(addressInfo?.cityCode)
                view?.findViewById<TextView>(R.id.tv_provinces)?.setTextColor(Color.parseColor("#333333"))
                view?.findViewById<TextView>(R.id.tv_city)?.setTextColor(Color.parseColor("#333333"))
                view?.findViewById<TextView>(R.id.tv_area)?.setTextColor(Color.parseColor("#141766"))
            }
        }
        // Loads the children of the clicked code (a district has none to show), records it at the
        // current level, then advances one level.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as AddressData
            if (currentLevel != "area") {
                presenter?.queryAddressByParentCode(data.code)
            }
            when (currentLevel) {
                "province" -> {
                    // A province pick writes its code and name, then moves on to the city level.
                    view?.findViewById<TextView>(R.id.tv_provinces)?.text = data.name
                    addressInfo?.provinceCode = data.code
                    addressInfo?.provinceName = data.name

                    // 重置市级数据并清空区级显示
                    addressInfo?.cityCode = null
                    addressInfo?.cityName = null
                    view?.findViewById<TextView>(R.id.tv_city)?.text = "请选择"
                    // Blanking the area tab keeps its click ignored until a city has been picked.
                    view?.findViewById<TextView>(R.id.tv_area)?.text = ""
                    currentLevel = "city"
                    view?.findViewById<TextView>(R.id.tv_provinces)?.setTextColor(Color.parseColor("#333333"))
                    view?.findViewById<TextView>(R.id.tv_city)?.setTextColor(Color.parseColor("#141766"))
                    view?.findViewById<TextView>(R.id.tv_area)?.setTextColor(Color.parseColor("#333333"))
                }
                "city" -> {
                    view?.findViewById<TextView>(R.id.tv_city)?.text = data.name
                    addressInfo?.cityCode = data.code
                    addressInfo?.cityName = data.name

                    // 重置区级数据
                    addressInfo?.regionCode = null
                    addressInfo?.regionName = null
                    // The district tab shows "请选择" until a district is picked. Its click is
                    // ignored anyway, since currentLevel is now "area".
                    view?.findViewById<TextView>(R.id.tv_area)?.text = "请选择"
                    currentLevel = "area"
                    view?.findViewById<TextView>(R.id.tv_provinces)?.setTextColor(Color.parseColor("#333333"))
                    view?.findViewById<TextView>(R.id.tv_city)?.setTextColor(Color.parseColor("#333333"))
                    view?.findViewById<TextView>(R.id.tv_area)?.setTextColor(Color.parseColor("#141766"))
                }
                "area" -> {
                    view?.findViewById<TextView>(R.id.tv_area)?.text = data.name
                    addressInfo?.regionCode = data.code
                    addressInfo?.regionName = data.name

                    // The listener gets the copied bean with the district filled in; the dialog
                    // then closes. The other tab clicks never call the listener.
                    selectListener?.invoke(addressInfo)

                    this.dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied here because the dialog's window only exists once the dialog
        // is created. The dialog is anchored at the bottom, spans the full width and is 400 dp
        // tall. The background is made transparent and the DialogBottomAnimation style is used for
        // enter and exit.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val attributes = window.attributes
                attributes.gravity = Gravity.BOTTOM
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ScreenUtils.dp2px(400f)
                window.attributes = attributes
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setWindowAnimations(R.style.DialogBottomAnimation)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
