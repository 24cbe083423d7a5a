/*
 * Binds SwitchItemData rows. Tapping a name calls onItemClick, and the switch writes straight into
 * the row's isChecked before calling onChangeStateNotify, so the shared row objects hold the
 * switch state. Each styling value is optional on its own, and rows for special purposes and
 * features are drawn without a switch.
 */
package com.inmobi.choice.presentation.components.switchlist

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.R
import com.inmobi.choice.core.model.gvl.LegalContent

/**
 * Rows of names with a switch each; special purposes and features can't be refused and get none.
 * [switchLabel], [dividerColor] and [boldFont] are for the screens that show partners and
 * legitimate interests: the switch's text, a line under each row and the font of the names.
 */
class SwitchAdapter(
    private val items: List<SwitchItemData>,
    private val listener: OnSwitchAdapterListener,
    private val switchLabel: String?,
    private val dividerColor: Int?,
    private val textColor: Int?,
    private val toggleActiveColor: Int?,
    private val toggleInactiveColor: Int?,
    private val boldFont: Typeface?,
    private val regularFont: Typeface?
) : RecyclerView.Adapter<SwitchAdapter.ViewHolder>() {

    interface OnSwitchAdapterListener {
        fun onItemClick(item: SwitchItemData)

        fun onChangeStateNotify(item: SwitchItemData)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_item_name)
        val switch: SwitchCompat = view.findViewById(R.id.switch_item)
        val divider: View = view.findViewById(R.id.item_divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // value must be a LegalContent, or this cast throws.
        holder.name.text = (item.value as LegalContent).name
        holder.name.setOnClickListener { listener.onItemClick(item) }
        textColor?.let {
            holder.name.setTextColor(it)
            holder.switch.setTextColor(it)
        }
        (boldFont ?: regularFont)?.let { holder.name.typeface = it }
        regularFont?.let { holder.switch.typeface = it }
        // The divider is only ever made visible here; with no color it keeps the layout's
        // visibility.
        dividerColor?.let {
            holder.divider.setBackgroundColor(it)
            holder.divider.visibility = View.VISIBLE
        }
        if (toggleActiveColor != null && toggleInactiveColor != null) {
            // State sets are matched in order: checked rows take the active color, and the empty
            // set, which matches anything, gives the rest the inactive one, so it must stay last.
            holder.switch.thumbTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(toggleActiveColor, toggleInactiveColor)
            )
        }
        val noRefusal = item.itemType == SwitchItemType.SPECIAL_PURPOSE || item.itemType == SwitchItemType.FEATURES
        holder.switch.visibility = if (noRefusal) View.GONE else View.VISIBLE
        holder.switch.text = switchLabel
        // Detach first: a recycled holder's old listener would fire on the isChecked change below
        // and write into the previous item.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = item.isChecked
        holder.switch.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            listener.onChangeStateNotify(item)
        }
    }
}
