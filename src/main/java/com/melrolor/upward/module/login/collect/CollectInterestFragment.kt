/*
 * Lets the user pick interests as one step of a collection flow. onCreate reads statusId,
 * purposeId, an echo flag and a serialized CollectData from the arguments. onViewCreated then
 * builds a wrapping flexbox list and, when echo is on, restores earlier picks from interestId
 * before handing the items to CollectInterestAdapter. The adapter's selection count drives
 * updateSubmitButton, so submitting needs at least one pick. Submit sends the joined codes, with
 * statusId and purposeId, to the hosting CollectRecommendActivity.
 */
package com.melrolor.upward.module.login.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.melrolor.upward.R
import com.melrolor.upward.beans.CollectData
import com.melrolor.upward.global.PlayerState
import com.melrolor.upward.global.UpWardApplication
import com.melrolor.upward.widget.ShapeUtils

class CollectInterestFragment : Fragment() {

    /**
     * Bundle.getInt gives 0 for a missing key, so this is null only when there are no arguments at
     * all.
     */
    private var statusId: Int? = null
    private var purposeId: String? = null
    private var collectData: CollectData? = null
    /**
     * When true, earlier selections stored in interestId are restored onto the list before it is
     * shown.
     */
    private var isEcho: Boolean = false
    /**
     * Kept so that the submit click and the selection listener can read the current choice.
     */
    private var adapter: CollectInterestAdapter? = null

    /**
     * A null or zero count disables the button and gives it a disabled-color background; any other
     * count enables it with the theme color. Before the view exists, nothing happens.
     */
    private fun updateSubmitButton(size: Int?) {
        if (size != null && size != 0) {
            view?.findViewById<AppCompatButton>(R.id.bt_submit)?.isEnabled = true
            view?.findViewById<AppCompatButton>(R.id.bt_submit)?.background =
                ShapeUtils.createRoundDrawable(UpWardApplication.getInstance(), R.color.theme_color, 8)
        } else {
            view?.findViewById<AppCompatButton>(R.id.bt_submit)?.isEnabled = false
            view?.findViewById<AppCompatButton>(R.id.bt_submit)?.background =
                ShapeUtils.createRoundDrawable(
                    UpWardApplication.getInstance(),
                    R.color.colorControlDisabled,
                    8
                )
        }
    }

    /**
     * Recording is switched off before this fragment is swapped out of fl_fragment for the
     * recommend list.
     */
    fun openRecommendList() {
        PlayerState.isRecording = false
        // Does nothing if the fragment has no activity; the fragment class's simple name is used
        // as the transaction tag.
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(
                R.id.fl_fragment,
                RecommendListFragment(),
                RecommendListFragment::class.simpleName
            )
            ?.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults, so echo is off and the list is empty.
        arguments?.apply {
            statusId = getInt("statusId")
            isEcho = getBoolean("isEcho")
            purposeId = getString("purposeId")
            collectData = getSerializable("data") as? CollectData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_collect_interest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 配置RV
        requireView().findViewById<RecyclerView>(R.id.rv_interest)?.apply {
            // 设置item文字自动换行
            this.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
            // item 固定尺寸
            this.setHasFixedSize(true)
            // For example, interestId "3,7" splits into "3" and "7", which are matched against
            // each item's code as a string.
            val listString = collectData?.interestId?.split(",")
            val interestList = collectData?.interestList
            if (isEcho) {
                // Every item is overwritten. With codes 3, 5 and 7 and interestId "3,7", items 3
                // and 7 become selected and 5 is cleared. If interestId is null, all items end up
                // unselected.
                interestList?.forEach { i ->
                    i.isSelect = listString?.contains(i.code.toString()) == true
                }
            }
            // The adapter holds the same InterestData objects as collectData, so its toggles
            // change that list too.
            this@CollectInterestFragment.adapter = CollectInterestAdapter(interestList)
            this.adapter = this@CollectInterestFragment.adapter
            // 处理按钮更新
            updateSubmitButton(this@CollectInterestFragment.adapter?.getSelectedInterests()?.size)
        }

        // Registered only after the adapter field is set inside the block above; before that, the
        // call would be skipped.
        adapter?.setSelectionListener {
            updateSubmitButton(it)
        }

        // 添加监听
        requireView().findViewById<AppCompatButton>(R.id.bt_submit)?.setOnClickListener {
            // Codes are joined with commas, for example 3 and 7 give "3,7", the same format
            // interestId is split from. reduce needs at least one element. The button is enabled
            // only for a known count other than 0.
            val ids = adapter?.getSelectedInterests()?.map { i -> i.code.toString() }
                ?.reduce { s, s1 -> "$s,$s1" }

            (activity as CollectRecommendActivity).addUserPurpose(
                statusId?.toString(),
                purposeId,
                ids
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
