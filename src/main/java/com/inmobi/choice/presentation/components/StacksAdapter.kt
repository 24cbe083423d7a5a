/*
 * Binds one row per StackInfo and forwards more-info taps to the listener. New state arrives only
 * when the whole list is replaced.
 */
package com.inmobi.choice.presentation.components

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.R
import com.inmobi.choice.data.model.StackInfo

/**
 * Rows of stacks: the name, whether all of the stack is on, and a link to the stack's screen.
 */
class StacksAdapter(
    private var items: List<StackInfo>,
    private val listener: OnStacksAdapterListener,
    private val textColor: Int?,
    private val font: Typeface?
) : RecyclerView.Adapter<StacksAdapter.ViewHolder>() {

    interface OnStacksAdapterListener {
        fun onMoreInfoClick(item: StackInfo)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_item_name)
        val state: SwitchCompat = view.findViewById(R.id.switch_item)
        val moreInfo: TextView = view.findViewById(R.id.tv_more_info)
    }

    /**
     * Replaces the list and redraws every row, so each row's all-on switch reflects the latest
     * StackInfo values.
     */
    fun updateStacksItems(items: List<StackInfo>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_stack, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // The switch only mirrors item.isChecked; no listener is attached to it, so taps on it are
        // not reported.
        holder.state.isChecked = item.isChecked
        // The lambda captures this position's item, so a recycled holder gets a fresh listener on
        // each bind.
        holder.moreInfo.setOnClickListener { listener.onMoreInfoClick(item) }
        // The name and the more-info text share the color and font; null values keep the layout
        // defaults.
        listOf(holder.name, holder.moreInfo).forEach { view ->
            textColor?.let { view.setTextColor(it) }
            font?.let { view.typeface = it }
        }
    }
}
