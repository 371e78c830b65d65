/*
 * Shows a three-column grid of statuses taken from the CollectData passed in the arguments under
 * "data", and lets the user pick one before moving on. The next button stays disabled until the
 * adapter reports a selected status. On a tap, it replaces this fragment in fl_fragment with
 * CollectPurposeFragment and passes along the chosen statusId and the same data. The host
 * activity's isShowBack decides whether the back icon or the skip text is shown. The adapter must
 * exist before updateNextButton runs and before the selection listener is attached.
 */
package com.melrolor.upward.module.login.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melrolor.upward.R
import com.melrolor.upward.beans.CollectData
import com.melrolor.upward.beans.MessageEvent
import com.melrolor.upward.widget.ShapeUtils
import org.greenrobot.eventbus.EventBus

class CollectJobFragment : Fragment() {

    private var adapter: CollectJobAdapter? = null
    private var collectData: CollectData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // collectData is null when the arguments are missing or hold another type, and the adapter
        // then receives null for both the list and the status.
        collectData = arguments?.getSerializable("data") as? CollectData
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_collect_job, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a CollectRecommendActivity for this cast. Exactly one of back and skip
        // is visible, and INVISIBLE keeps the hidden one's space in the layout.
        if ((activity as CollectRecommendActivity).isShowBack()) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_back)!!.visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_skip)!!.visibility = View.INVISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.iv_back)!!.visibility = View.INVISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_skip)!!.visibility = View.VISIBLE
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_skip)?.setOnClickListener {
            // Before the activity closes, skipping posts a MessageEvent with code 73810 and empty
            // text to the default EventBus.
            EventBus.getDefault().post(MessageEvent(73810, ""))
            activity?.finish()
        }

        val rvJob = requireView().findViewById<RecyclerView>(R.id.rv_job)!!
        rvJob?.let {
            // Three columns, scrolling vertically.
            it.layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
            it.setHasFixedSize(true)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // The adapter receives the list and the statusId from the data.
            adapter = CollectJobAdapter(collectData?.selectList, collectData?.statusId)
            it.adapter = adapter
        }

        // This runs after the adapter is built, so the button's first state matches whatever
        // status the adapter already reports.
        updateNextButton()
        requireView().findViewById<AppCompatButton>(R.id.bt_next)?.setOnClickListener {
            activity?.let {
                val manager = it.supportFragmentManager
                val transaction = manager.beginTransaction()
                val purposeFragment = CollectPurposeFragment()
                val args = Bundle()
                // The button is disabled while the selected id is null or -1, so a tap carries a
                // chosen status.
                args.putInt("statusId", adapter?.getSelectedStatusId()!!)
                args.putSerializable("data", collectData)
                purposeFragment.arguments = args
                // There is no addToBackStack, so this replacement is not recorded on the back
                // stack.
                transaction.replace(R.id.fl_fragment, purposeFragment, CollectPurposeFragment::class.simpleName).commit()
            }
        }

        // Each selection change in the adapter re-evaluates the button.
        adapter?.setSelectionListener { updateNextButton() }
    }

    /**
     * Sets the next button's enabled state and background from the adapter's current selection.
     * With no view, nothing changes.
     */
    private fun updateNextButton() {
        val selectedStatusId = adapter?.getSelectedStatusId()
        // -1 (or no saved status at all, null) means no status is selected. The button stays
        // greyed and disabled until one is picked.
        if (selectedStatusId == null || selectedStatusId == -1) {
            view?.findViewById<AppCompatButton>(R.id.bt_next)?.apply {
                isEnabled = false
                // Grey rounded background with radius 8, against the primary colour when enabled.
                background = ShapeUtils.createRoundDrawable(activity, R.color.color_85, 8)
            }
        } else {
            view?.findViewById<AppCompatButton>(R.id.bt_next)?.apply {
                isEnabled = true
                background = ShapeUtils.createRoundDrawable(activity, R.color.colorPrimary, 8)
            }
        }
    }

}
