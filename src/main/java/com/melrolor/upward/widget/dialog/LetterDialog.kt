/*
 * Shows a full-screen, untitled dialog whose root view, when tapped, opens LetterActivity for the
 * given user info and then closes. The activity and user info come only from the two-argument
 * constructor and are not saved. After re-creation through the no-argument constructor, a tap only
 * dismisses.
 */
package com.melrolor.upward.widget.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.melrolor.upward.R
import com.melrolor.upward.beans.UserPreInfoData
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BaseDialogFragment
import com.melrolor.upward.module.letter.LetterActivity

class LetterDialog() : BaseDialogFragment() {
    private var userInfo: UserPreInfoData? = null
    private var activity: BaseActivity? = null

    /** The letter to open on a tap, and the screen that opens it. */
    constructor(activity: BaseActivity, userInfo: UserPreInfoData?) : this() {
        this.activity = activity
        this.userInfo = userInfo
    }

    override fun setupDialog(title: String?) {
        initDefaultDialog()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<ViewGroup>(R.id.cl_root)
            ?.setOnClickListener { onRootClick(it) }
    }


    @SensorsDataInstrumented
    private fun onRootClick(view: View) {
        // This changes the caller's UserPreInfoData object itself, setting from to 1 before it is
        // passed to LetterActivity.
        userInfo?.from = 1
        // Uses the stored activity, not this fragment's host, so the letter opens only when the
        // constructor supplied one.
        activity?.let { LetterActivity.start(it, userInfo) }
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.apply {
            width = LinearLayout.LayoutParams.MATCH_PARENT
            height = LinearLayout.LayoutParams.MATCH_PARENT
            // Reassigning the attributes pushes the full-size width and height to the window.
            dialog?.window?.attributes = this
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_letter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
