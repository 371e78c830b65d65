/*
 * Shows a styled prompt, an image loaded from the adviser code in AddTeacherData, and an add
 * button that opens a mini program. setData must run before the view is built, because
 * onActivityCreated reads the data once. The click handler reads the same data again when tapped.
 */
package com.melrolor.upward.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.melrolor.upward.R
import com.melrolor.upward.beans.AddTeacherData
import com.melrolor.upward.contract.BaseDialogFragment
import com.melrolor.upward.managers.MiniProgramManager
import com.melrolor.upward.utils.SpanBuilderUtils

class AddTeacherDialog(title: String?) : BaseDialogFragment(title) {

    /** For the system's re-creation of the dialog. */
    constructor() : this(null)

    /**
     * Set only through setData. Nothing here saves it, so a dialog re-created with the no-argument
     * constructor holds null.
     */
    private var data: AddTeacherData? = null

    override fun setupDialog(title: String?) {

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<AppCompatTextView>(R.id.tv_content)?.text = SpanBuilderUtils.getBuilder("添加班主任老师")
            .setForegroundColor(Color.parseColor("#FF8A00"))
            .append("才能观看课程")
            .create()

        // requireView and the !! both throw if the view or iv_code is missing. A null data or
        // adviserCode leaves Glide showing the error drawable. DiskCacheStrategy.ALL keeps both
        // the source and the resized image on disk.
        Glide.with(requireActivity())
            .load(data?.adviserCode)
            .error(R.drawable.account_no)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_code)!!)

        view?.findViewById<AppCompatTextView>(R.id.tv_add)?.setOnClickListener {
            onAddClick(it)
        }
    }

    @SensorsDataInstrumented
    private fun onAddClick(view: View) {
        //拉起跳转地址
        MiniProgramManager.launchMiniProgram(data?.miniUserName, data?.adviserUrlPath)
        // Tracking runs after the launch call, so the tap is recorded whatever the launch does,
        // unless that call throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun setData(data: AddTeacherData) {
        this.data = data
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_teacher
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
