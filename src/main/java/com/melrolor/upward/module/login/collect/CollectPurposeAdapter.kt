/*
 * Binds a multi-select list of purposes. Each tap flips isSelect on the PurposeData itself, so the
 * selection lives in the list objects handed to the constructor. After a toggle, the listener
 * receives the number of selected purposes and the tapped row is rebound to show its new colours.
 */
package com.melrolor.upward.module.login.collect

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melrolor.upward.R
import com.melrolor.upward.beans.PurposeData
import com.melrolor.upward.global.UpWardApplication
import com.melrolor.upward.widget.ShapeUtils

class CollectPurposeAdapter(private val purposes: List<PurposeData>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    private var selectionListener: ((Int) -> Unit)? = null

    /**
     * Filters on each call and keeps list order. It returns null when there is no list and an
     * empty list when nothing is selected.
     */
    fun getSelectedPurposes(): List<PurposeData>? {
        val selectedPurposes =
            purposes?.filter { it.isSelect }
        return selectedPurposes
    }

    fun setSelectionListener(listener: (Int) -> Unit) {
        this.selectionListener = listener;
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return purposes?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = purposes?.get(position)
        val tvPurpose = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_purpose_name)!!
        tvPurpose.setText((purposes?.get(position)?.purposeName))
        val backgroundDrawable: GradientDrawable?
        if (data != null && data.isSelect) {
            tvPurpose.setTextColor(ContextCompat.getColor(UpWardApplication.getInstance(), R.color.white))
            backgroundDrawable = ShapeUtils.createRoundDrawable(UpWardApplication.getInstance(), R.color.colorPrimary, 8)
        } else {
            tvPurpose.setTextColor(ContextCompat.getColor(UpWardApplication.getInstance(), R.color.color_3D3C3C))
            backgroundDrawable = ShapeUtils.createRoundDrawable(UpWardApplication.getInstance(), R.color.color_F6F6F6, 8)
        }
        tvPurpose.background = backgroundDrawable

        // The click handler is attached on every bind and captures that bind's data and position.
        tvPurpose.setOnClickListener{
            data?.let {
                it.isSelect = !it.isSelect
            }
            // The count is taken after the toggle. For example, with two selected, tapping a third
            // sends 3. The listener runs before the row is rebound.
            selectionListener?.invoke(getSelectedPurposes()?.size ?: 0)
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycle_item_collect_purpose, parent, false)
        )
    }

    /**
     * Holds no view references, so the text view is looked up again on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
