/*
 * Shows certificates one at a time from a shared mutable list, each in its own full-screen dialog.
 * A dialog renders the list's first entry: a background image, two text lines from contentParams
 * with fallbacks, and a layout variant chosen by styleType. On dismissal onDismiss removes that
 * entry and, while entries remain and the host activity is alive, adds a new CertTemplateDialog
 * holding the same list. The queue therefore drains one dialog per dismissal. Share opens a
 * PopupShare over the certificate view and reports the share to analytics.
 */
package com.melrolor.upward.widget.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.melrolor.upward.R
import com.melrolor.upward.beans.CertList
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BaseDialogFragment
import com.melrolor.upward.managers.AnalyticsTracker
import com.melrolor.upward.utils.ScreenUtils

class CertTemplateDialog() : BaseDialogFragment() {

    /**
     * The same list instance passes from dialog to dialog and shrinks from the front. It must hold
     * at least one entry when the view is built, because get(0) throws on an empty list.
     */
    private var certList: MutableList<CertList>? = null
    /**
     * Needed to queue the next certificate. The no-argument constructor leaves it null, and then
     * no next dialog is shown.
     */
    private var activity: BaseActivity? = null

    constructor(activity: BaseActivity) : this() {
        this.activity = activity
    }

    override fun setupDialog(title: String?) {
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            onCloseClick(it)
        }

        view?.findViewById<Button>(R.id.bt_share)?.setOnClickListener {
            onShareClick(it)
        }

        Glide.with(this).load(certList?.get(0)?.imgUrl)
            .placeholder(R.drawable.loading_big_white)
            .error(R.drawable.loading_big_white)
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_cert_bg)!!)

        // 比如设置文本内容
        view?.findViewById<TextView>(R.id.tv_cert_content)?.apply {
            // Index 0 of contentParams drives the main line: its value if non-empty, otherwise the
            // nickname. For example, a value of "" with a nickname set shows the nickname. A
            // missing index leaves the layout's text untouched.
            certList?.get(0)?.contentParams?.getOrNull(0)?.also {
                this.text = if (it.value.isNullOrEmpty()) {
                    certList?.get(0)?.nickname
                } else {
                    it.value
                }
                // Color.parseColor throws on a string it cannot parse, so each param's color must
                // be in a form such as #RRGGBB.
                this.setTextColor(Color.parseColor(it.color))
            }
        }
        view?.findViewById<TextView>(R.id.tv_cert_date)?.apply {
            certList?.get(0)?.contentParams?.getOrNull(1)?.also {
                this.text = if (it.value.isNullOrEmpty()) {
                    certList?.get(0)?.signDate
                } else {
                    it.value
                }
                this.setTextColor(Color.parseColor(it.color))
            }
        }

        // Styles 2 and 3 rearrange the card. Any other value, or null, keeps the layout as
        // inflated.
        when (certList?.get(0)?.styleType) {
            2 -> {
                applyTwoLineLayout()
            }
            3 -> {
                applyAvatarLayout()
            }
        }
    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        // Dismissal still runs onDismiss, so closing here is also what brings up the next
        // certificate.
        dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onShareClick(view: View) {
        dialog?.also {
            // The popup is built on this dialog and shares cl_cert, the view holding the whole
            // certificate.
            PopupShare(it)
                .apply {
                    this.setShareView(requireView().findViewById<ConstraintLayout>(R.id.cl_cert))
                        .setCertData(certList?.get(0))
                        .showPopupWindow()
                }
        }
        AnalyticsTracker.onCertificateShare(
            certList?.get(0)?.id,
            certList?.get(0)?.certificateName,
            certList?.get(0)?.signDate
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showNextCert()
    }

    private fun showNextCert() {
        // For example, with three entries, removing the first leaves two, so a new dialog shows
        // the second. After the third dismissal the size reaches 0 and the chain stops.
        if ((certList?.size ?: 0) > 0) {
            certList?.removeAt(0)
        }
        if ((certList?.size ?: 0) == 0) {
            return
        }

        activity?.also {
            // A closing screen gets no next certificate; a saved state is no reason to lose it.
            if (it.isFinishing || it.isDestroyed) return
            // commitAllowingStateLoss lets the next dialog be added even after the activity has
            // saved its state, where commit would throw.
            it.supportFragmentManager.beginTransaction()
                .add(CertTemplateDialog(it).setCertList(certList), null)
                .commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Assigning the attributes back is what pushes the new width and height to the window, so
        // the dialog covers the whole screen.
        dialog?.window?.statusBarColor = Color.TRANSPARENT
        dialog?.window?.attributes?.apply {
            width = LinearLayout.LayoutParams.MATCH_PARENT
            height = LinearLayout.LayoutParams.MATCH_PARENT
            dialog?.window?.attributes = this
        }
    }

    private fun applyAvatarLayout() {
        val logo = view?.findViewById<ImageView>(R.id.iv_cert_avatar)
        if (logo != null) {
            var params = logo.layoutParams

            // Update layout params
            params.width = ScreenUtils.dp2px(64f)
            params.height = ScreenUtils.dp2px(64f)

            // Set new params back to view
            logo.layoutParams = params
            // Show logo itself
            logo.visibility = View.VISIBLE

            Glide.with(logo)
                .load(certList?.get(0)?.avatarUrl)
                .circleCrop()
                .placeholder(R.drawable.icon_head)
                .error(R.drawable.icon_head)
                .into(logo)
        }

        val constraintSet = ConstraintSet()
        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_cert)
        // Cloning copies the current constraints, so only the anchors changed below differ from
        // the inflated layout.
        constraintSet.clone(constraintLayout)
        // The date's old END anchor is cleared before START and END are both tied to the
        // background, which centers it horizontally.
        constraintSet.clear(R.id.tv_cert_date, ConstraintSet.END)
        constraintSet.connect(
            R.id.iv_cert_avatar,
            ConstraintSet.TOP,
            R.id.iv_cert_bg,
            ConstraintSet.TOP,
            ScreenUtils.dp2px(154f)
        )
        constraintSet.connect(
            R.id.tv_cert_content,
            ConstraintSet.TOP,
            R.id.iv_cert_avatar,
            ConstraintSet.BOTTOM,
            ScreenUtils.dp2px(8f)
        )
        constraintSet.connect(
            R.id.tv_cert_date,
            ConstraintSet.START,
            R.id.iv_cert_bg,
            ConstraintSet.START
        )
        constraintSet.connect(
            R.id.tv_cert_date,
            ConstraintSet.END,
            R.id.iv_cert_bg,
            ConstraintSet.END
        )
        constraintSet.connect(
            R.id.tv_cert_date,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            ScreenUtils.dp2px(20f)
        )
        constraintSet.applyTo(constraintLayout)
    }


    /**
     * Two-line variant: shrinks the main line to 13sp and moves it 3dp below the avatar, which
     * keeps its size from the layout.
     */
    private fun applyTwoLineLayout() {
        // Find TextView
        val tvCertContent = view?.findViewById<AppCompatTextView>(R.id.tv_cert_content)
        // Update text size
        tvCertContent?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        // Find ImageView
        val logo = view?.findViewById<ImageView>(R.id.iv_cert_avatar)
        if (logo != null) {
            logo.visibility = View.VISIBLE
            Glide.with(logo)
                .load(certList?.get(0)?.avatarUrl)
                .circleCrop()
                .placeholder(R.drawable.icon_head)
                .error(R.drawable.icon_head)
                .into(logo)
        }
        val constraintSet = ConstraintSet()
        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_cert)
        constraintSet.clone(constraintLayout)
        // Clearing TOP first drops the inflated anchor, so the new connect is the only top
        // constraint.
        constraintSet.clear(R.id.tv_cert_content, ConstraintSet.TOP)
        constraintSet.connect(
            R.id.tv_cert_content,
            ConstraintSet.TOP,
            R.id.iv_cert_avatar,
            ConstraintSet.BOTTOM,
            ScreenUtils.dp2px(3f)
        )
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Stores the list by reference, so removals made by one dialog are seen by every dialog
     * holding it.
     */
    fun setCertList(certList: MutableList<CertList>?): CertTemplateDialog {
        this.certList = certList
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cert_template
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
