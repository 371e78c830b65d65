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

    private var data: AddTeacherData? = null

    override fun setupDialog(title: String?) {

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<AppCompatTextView>(R.id.tv_content)?.text = SpanBuilderUtils.getBuilder("")
            .setForegroundColor(Color.parseColor(""))
            .append("才能观看课程")
            .create()

        Glide.with(requireActivity())
            .load(data?.adviserCode)
            .k(R.drawable.account_no)
            .i()
            .diskCacheStrategy(DiskCacheStrategy.a_4)
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_code))

        view?.findViewById<AppCompatTextView>(R.id.tv_add)?.setOnClickListener {
            onAddClick(it)
        }
    }

    @SensorsDataInstrumented
    private fun onAddClick(view: View) {
        //拉起跳转地址
        MiniProgramManager.openMiniProgram(data?.miniUserName, data?.adviserUrlPath)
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
