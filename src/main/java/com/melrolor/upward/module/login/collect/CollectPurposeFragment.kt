/*
 * Shows the purpose choices for one user status and passes the picks on to the interest step.
 * onCreate reads statusId and a CollectData from the arguments. onViewCreated builds the list from
 * the CollectData groups whose statusId matches, and marks the purposes already saved in its
 * comma-separated purposeId as selected. The adapter's selection count drives whether the next
 * button is enabled. Pressing next replaces this fragment in R.id.fl_fragment with
 * CollectInterestFragment, which gets the status, the joined purpose ids and the same CollectData.
 * The host must be CollectRecommendActivity, because onViewCreated casts to it.
 */
package com.melrolor.upward.module.login.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrolor.upward.R
import com.melrolor.upward.beans.CollectData
import com.melrolor.upward.beans.MessageEvent
import com.melrolor.upward.beans.PurposeData
import com.melrolor.upward.global.UpWardApplication
import com.melrolor.upward.widget.ShapeUtils
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/*
 * 想取得什么地方学习的好处
 * */
class CollectPurposeFragment : Fragment() {
    /**
     * Taken from the "data" argument; it stays null when that argument is missing or is not a
     * CollectData.
     */
    private var collectData: CollectData? = null
    private var adapter: CollectPurposeAdapter? = null

    /**
     * This is null only when there is no arguments bundle. If the bundle lacks the key,
     * Bundle.getInt returns 0.
     */
    private var statusId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            statusId = it.getInt("statusId")
            collectData = it.getSerializable("data") as? CollectData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_collect_purpose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exactly one exit control is visible: the back arrow when the activity allows going back,
        // otherwise the skip text.
        if ((activity as CollectRecommendActivity).isShowBack()) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_back)!!
                .setVisibility(View.VISIBLE)
            requireView().findViewById<AppCompatTextView>(R.id.tv_skip)!!
                .setVisibility(View.INVISIBLE)
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.iv_back)!!
                .setVisibility(View.INVISIBLE)
            requireView().findViewById<AppCompatTextView>(R.id.tv_skip)!!
                .setVisibility(View.VISIBLE)
        }
        requireView().findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tv_skip)?.setOnClickListener {
            // The skip path posts this event before closing the whole activity.
            EventBus.getDefault().post(MessageEvent(73810, ""))
            activity?.finish()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_purpose)?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.setHasFixedSize(true)
            // A saved value of "3,7" becomes ["3","7"].
            val selectedPurposeIds = collectData?.purposeId?.split(",")
            // If statusId is null, no group passes the filter and the list is empty. Otherwise the
            // purposes of every matching group are merged into one list.
            val purposeList = collectData?.selectList?.filter {
                statusId != null && it.statusId == statusId
            }?.flatMap {
                it.purposeList
            }?.onEach {
                // Ids are compared as strings, so purposeId 3 matches "3".
                it.select = selectedPurposeIds?.contains("${it.purposeId}") == true
            }
            adapter = CollectPurposeAdapter(purposeList as ArrayList<PurposeData>?)
            it.adapter = adapter
            // This sets the starting button state from the pre-selected count. A null list gives a
            // null size, which updateNextButton treats as enabled.
            updateNextButton(adapter?.getSelectedPurposes()?.size)
        }
        // This is registered only if the RecyclerView was found, because adapter stays null
        // otherwise.
        adapter?.setSelectionListener {
            updateNextButton(it)
        }
        requireView().findViewById<AppCompatButton>(R.id.bt_next)?.setOnClickListener {
            val selectedPurposes = adapter?.getSelectedPurposes()
            // Joins the ids with commas, so [3, 7] becomes "3,7", the same format split above.
            val purposeIds = selectedPurposes?.map { "${it.purposeId}" }?.reduce { acc, s ->
                "$acc,$s"
            }
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.fl_fragment, CollectInterestFragment().apply {
                    arguments = Bundle()
                        .apply {
                            // -1 is passed when statusId is null.
                            putInt("statusId", statusId ?: -1)
                            // True only when the status saved in collectData equals the one this
                            // fragment was opened with.
                            putBoolean("isEcho", collectData?.statusId == statusId)
                            putString("purposeId", purposeIds)
                            putSerializable("data", collectData as? Serializable)
                        }
                }, CollectInterestFragment::class.simpleName)
                ?.commit()
        }
    }

    /**
     * 更新下一步按钮
     * @param statusId 数量，为0时禁用按钮，否则可用
     */
    private fun updateNextButton(statusId: Int?) {
        // A count of 0 disables the button and gives it a grey main_bg2 background. Any other
        // value, null included, enables it with colorPrimary. Both backgrounds use corner radius
        // 8.
        when (statusId) {
            0 -> {
                view?.findViewById<AppCompatButton>(R.id.bt_next)?.isEnabled = false
                view?.findViewById<AppCompatButton>(R.id.bt_next)?.background =
                    ShapeUtils.getRoundRectDrawable(
                        UpWardApplication.getInstance(), R.color.main_bg2, 8
                    )
            }
            else -> {
                view?.findViewById<AppCompatButton>(R.id.bt_next)?.isEnabled = true
                view?.findViewById<AppCompatButton>(R.id.bt_next)!!
                    ?.background = ShapeUtils.getRoundRectDrawable(
                    UpWardApplication.getInstance(), R.color.colorPrimary, 8
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
