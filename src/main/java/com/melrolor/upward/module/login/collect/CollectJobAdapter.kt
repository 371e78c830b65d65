/*
 * Shows a single-choice list of jobs, each with a Glide-loaded icon, a name and a selected marker.
 * An initial selection is given as a statusId. It is resolved while rows are bound: the first
 * bound row with that id becomes selectedPosition, and the id is set to -1 so the match happens
 * only once. A click moves selectedPosition, calls the argument-less listener and rebinds the old
 * and new rows. getSelectedStatusId returns the chosen row's statusId, or the initial id while no
 * row has been chosen yet.
 */
package com.melrolor.upward.module.login.collect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrolor.upward.R
import com.melrolor.upward.beans.SelectData
import com.melrolor.upward.global.UpWardApplication

/**
 * selectedStatusId is changed by binding and clicks, so it holds the initial id only until a row
 * matches or is clicked.
 */
class CollectJobAdapter(private val jobList: List<SelectData>?, private var selectedStatusId: Int?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * -1 means no row is selected; every bind compares its position against this value.
     */
    private var selectedPosition = -1

    private var onSelectedListener: (() -> Unit)? = null

    /**
     * Before any match or click, this returns the constructor id even if that row has never been
     * bound, such as an off-screen row. After that it looks up the chosen row's statusId.
     */
    fun getSelectedStatusId(): Int? {
        return if (selectedPosition == -1) selectedStatusId else {
            jobList?.get(selectedPosition)?.statusId
        }
    }

    fun setSelectionListener(listener: () -> Unit) {
        onSelectedListener = listener
    }

    override fun getItemCount(): Int {
        return jobList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = jobList?.get(position)
        data?.apply {
            val itemView = holder.itemView
            // The match only happens when the row is bound. For example, with an initial id of 12
            // at row 4, binding row 4 sets selectedPosition to 4 and the id to -1.
            if (statusId == selectedStatusId) {
                selectedPosition = holder.absoluteAdapterPosition
                // 用过就置空
                selectedStatusId = -1

            }
            // The selected row shows the check icon and the selected_status_bg background; every
            // other row hides the icon and clears its background.
            if (selectedPosition == position) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_selected_status)?.visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.cl_selected_status)?.background =
                    ContextCompat.getDrawable(UpWardApplication.getInstance(), R.drawable.selected_status_bg)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_selected_status)?.visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.cl_selected_status)?.background = null
            }
            // The item layout must contain iv_job_icon, or the non-null assertion throws.
            Glide.with(UpWardApplication.getInstance()).load(data.statusImg)
                .into(itemView.findViewById<AppCompatImageView>(R.id.iv_job_icon)!!)
            itemView.findViewById<AppCompatTextView>(R.id.tv_job_name)?.text = statusName
            itemView.findViewById<ConstraintLayout>(R.id.cl_selected_status)?.setOnClickListener {
                // When no row was selected before, oldPosition is -1.
                val oldPosition = selectedPosition
                selectedPosition = holder.absoluteAdapterPosition
                // Clearing the initial id stops a later bind of the initially matched row from
                // taking the selection back.
                selectedStatusId = -1
                // The listener is called with no argument, so it has to read the choice through
                // getSelectedStatusId; selectedPosition is already updated at this point.
                onSelectedListener?.invoke()
                // Both rows are rebound so the marker moves from the old row to the new one.
                notifyItemChanged(oldPosition)
                notifyItemChanged(selectedPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_collect_job, parent, false)
        )
    }
}
