/*
 * Shows interests as text chips in a list, where a click flips the chip between selected (white
 * text on a theme-colored round background) and unselected (normal text on a border-colored one).
 * The selected state is stored in each InterestData's isSelect flag, not in the adapter. So the
 * caller's list objects change too, and getSelectedInterests reads the choice back from them.
 * After each click the registered listener gets the new number of selected items, and only that
 * row is rebound.
 */
package com.melrolor.upward.module.login.collect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melrolor.upward.R
import com.melrolor.upward.beans.InterestData
import com.melrolor.upward.global.UpWardApplication
import com.melrolor.upward.widget.ShapeUtils

/**
 * A null list is treated as empty: the count is 0 and no rows are bound.
 */
class CollectInterestAdapter(private val interestList: List<InterestData>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gets the selected-item count after each click; it stays null until setSelectionListener is
     * called.
     */
    private var itemSelectedListener: ((Int) -> Unit)? = null

    /**
     * Filters the shared items on isSelect and returns null when the list is null. For example,
     * four items with the first and third selected give a two-item list.
     */
    fun getSelectedInterests(): List<InterestData>? =
        interestList?.filter { it.isSelect } as? MutableList<InterestData>

    fun setSelectionListener(listener: (Int) -> Unit) {
        itemSelectedListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return interestList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = interestList?.get(position)
        // The item layout must contain tv_interest, or the non-null assertion throws.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_interest)!!.apply {
            this.text = interestList?.get(position)?.name
            // An item that is missing or null is styled as unselected.
            if (data?.isSelect == true) {
                setTextColor(
                    ContextCompat.getColor(
                        UpWardApplication.getInstance(),
                        R.color.white
                    )
                )
                background = ShapeUtils.createRoundDrawable(
                    UpWardApplication.getInstance(),
                    R.color.theme_color,
                    8
                )
            } else {
                setTextColor(
                    ContextCompat.getColor(
                        UpWardApplication.getInstance(),
                        R.color.colorControlNormal
                    )
                )
                background = ShapeUtils.createRoundDrawable(
                    UpWardApplication.getInstance(),
                    R.color.border_color,
                    8
                )
            }
            // The position is captured at bind time, and the click mutates the shared data object
            // before the row is rebound.
            setOnClickListener {
                data?.apply {
                    isSelect = !isSelect
                }
                // The count is taken after the flip. For example, with 2 selected, deselecting one
                // reports 1.
                itemSelectedListener?.invoke(getSelectedInterests()?.size ?: 0)
                // Only this row is rebound, which reapplies its colors from the new flag.
                notifyItemChanged(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_interest, parent, false)
        )
    }
}
