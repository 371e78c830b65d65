/*
 * Shows recommended albums and desk categories and sends the picked albums to the desk.
 * onViewCreated sets up the skip link, the list, the add button and a check listener, then asks
 * the host activity for recommendations and categories. The answers arrive through
 * setRecommendList and setClassifyList. Both the adapter and the add button's count work from the
 * shared items list. Chip taps set categoryId, which the add click passes to the host's addDesk
 * with the checked album ids.
 */
package com.melrolor.upward.module.login.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrolor.upward.R
import com.melrolor.upward.beans.ClassifyBean
import com.melrolor.upward.beans.MessageEvent
import com.melrolor.upward.beans.RecommendListBean
import com.melrolor.upward.global.UpWardApplication
import com.melrolor.upward.utils.ScreenUtils
import com.melrolor.upward.utils.ToastUtils2
import com.melrolor.upward.widget.ShapeUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

/**
 * The questionnaire's last page: the albums recommended for the answers (a header row first, then the albums; the
 * ones already on the desk show "已添加"), the desk category to put them in, and "加入书桌" for the checked ones.
 * Skip leaves the questionnaire as the other pages' skip does.
 */
class RecommendListFragment : Fragment() {

    private var adapter: RecommendListAdapter? = null
    /**
     * Handed to the adapter when it is built; the button's count and the ids sent to the desk are
     * both read from this list.
     */
    private val items: MutableList<RecommendListBean.RecommendCourseItem> = ArrayList()
    /** The desk category the albums go to; 0 is "全部". */
    private var categoryId = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommend_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatTextView>(R.id.tv_skip)!!.setOnClickListener {
            EventBus.getDefault().post(MessageEvent(73810, ""))
            activity?.finish()
        }
        view.findViewById<RecyclerView>(R.id.rv_recommend)!!.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            adapter = RecommendListAdapter(items)
            // Every check flip recounts the selectable rows, so the button's label and enabled
            // state follow the checks.
            adapter?.setOnCheckChangedListener { updateAddButton() }
            it.adapter = adapter
        }
        view.findViewById<AppCompatButton>(R.id.bt_add)!!.setOnClickListener {
            val ids = JSONArray()
            // Only album rows (not the type 0 header) that are checked and have no
            // deskCategoryName are sent. For example, three checked rows of which one already
            // shows a desk category send two ids.
            items.filter { it.itemType != 0 && it.isCheck && it.deskCategoryName.isNullOrEmpty() }
                .forEach { ids.put(it.albumGoodsId) }
            // With nothing to add a hint is shown. Otherwise the ids go out with the picked
            // categoryId, which is still 0.0 if no categories arrived.
            if (ids.length() == 0) {
                ToastUtils2.show(requireContext(), "请选择要加入书桌的内容")
            } else {
                (activity as CollectRecommendActivity).addDesk(ids, categoryId)
            }
        }
        // Gives the button its disabled look while items is still empty.
        updateAddButton()
        val host = activity as CollectRecommendActivity
        // Requested last, once the adapter and the chip row exist to receive the answers.
        host.geRecommendList("1", null)
        host.getDeskClassifyList()
    }

    /** The recommended albums, after the header row (type 0). */
    fun setRecommendList(list: MutableList<RecommendListBean.RecommendCourseItem>?) {
        val rows = ArrayList<RecommendListBean.RecommendCourseItem>()
        // A fresh list always starts with the header row, so a null or empty answer still shows
        // the header next to tv_empty.
        rows.add(RecommendListBean.RecommendCourseItem(itemType = 0))
        list?.let { rows.addAll(it) }
        // The adapter's rows are items itself: the checks it flips are read from there.
        adapter?.setList(rows)
        view?.findViewById<View>(R.id.tv_empty)?.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        updateAddButton()
    }

    /** The user's desk categories, one chip each; the first ("全部") is picked. */
    fun setClassifyList(list: ArrayList<ClassifyBean.ClassifyItem>?) {
        // Without a view there is nothing to fill. Old chips are removed so a repeated answer
        // doesn't add them twice.
        val container = view?.findViewById<LinearLayout>(R.id.ll_classify) ?: return
        container.removeAllViews()
        // With no categories the row stays empty and categoryId keeps its previous value.
        if (list.isNullOrEmpty()) return
        // The first chip is picked up front; a null id is read as 0.0.
        categoryId = list[0].categoryId ?: 0.0
        list.forEach { item ->
            val chip = AppCompatTextView(container.context).apply {
                text = item.categoryName
                textSize = 13f
                setPadding(ScreenUtils.dp2px(12f), ScreenUtils.dp2px(5f), ScreenUtils.dp2px(12f), ScreenUtils.dp2px(5f))
                setOnClickListener {
                    // A tap picks this chip's id and repaints every chip.
                    categoryId = item.categoryId ?: 0.0
                    showChips(container, list)
                }
            }
            container.addView(chip, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = ScreenUtils.dp2px(8f) })
        }
        showChips(container, list)
    }

    /** Marks the picked category's chip. */
    private fun showChips(container: LinearLayout, list: List<ClassifyBean.ClassifyItem>) {
        // Child i matches list[i] because the chips are added in list order right after
        // removeAllViews.
        for (i in 0 until container.childCount) {
            val chip = container.getChildAt(i) as AppCompatTextView
            // Chips are matched by id, so two categories with equal ids (or both null) are marked
            // together.
            val picked = (list[i].categoryId ?: 0.0) == categoryId
            chip.setTextColor(ContextCompat.getColor(container.context, if (picked) R.color.white else R.color.color_3D3C3C))
            chip.background = ShapeUtils.getRoundRectDrawable(
                UpWardApplication.getInstance(), if (picked) R.color.colorPrimary else R.color.color_F6F6F6, 14
            )
        }
    }

    private fun updateAddButton() {
        // Uses the same filter as the add click, so the number shown is the number of ids sent.
        // For example, two checked new albums show 加入书桌(2).
        val count = items.count { it.itemType != 0 && it.isCheck && it.deskCategoryName.isNullOrEmpty() }
        view?.findViewById<AppCompatButton>(R.id.bt_add)?.apply {
            text = if (count > 0) "加入书桌($count)" else "加入书桌"
            isEnabled = count > 0
            background = ShapeUtils.createRoundDrawable(
                UpWardApplication.getInstance(), if (count > 0) R.color.colorPrimary else R.color.color_85, 8
            )
        }
    }
}
