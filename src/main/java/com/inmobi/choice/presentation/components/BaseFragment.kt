/*
 * Base for the full-screen dialog screens: onCreate sets the theme, onCreateView inflates the
 * switch list layout, and onViewCreated styles the toolbar title. Subclasses call setUpSwitchList
 * from their own onViewCreated, after super. It fills the title, description and list, wires the
 * back icon to dismiss, and passes ServiceLocator's colors and fonts into a SwitchAdapter. Every
 * style value is nullable, and a null one leaves the layout's default in place.
 */
package com.inmobi.choice.presentation.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.R
import com.inmobi.choice.di.ServiceLocator
import com.inmobi.choice.presentation.components.switchlist.SwitchAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData

/**
 * A full-screen dialog with a toolbar title and back icon, styled from ServiceLocator. By default
 * it shows the switch list layout that the partners, legitimate interest and stack screens share.
 */
abstract class BaseFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than later.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_switch_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both toolbar lookups return null until the view exists, or if the layout lacks the
        // toolbar ids.
        getStyles()?.titleTextColor?.let { getToolbarTitle()?.setTextColor(it) }
        getBoldFont()?.let { getToolbarTitle()?.typeface = it }
    }

    fun getToolbarTitle(): TextView? = view?.findViewById(R.id.toolbar_title)

    fun getToolbarIcon(): TextView? = view?.findViewById(R.id.toolbar_icon)

    fun getBoldFont() = ServiceLocator.choiceFonts?.bold

    fun getRegularFont() = ServiceLocator.choiceFonts?.regular

    fun getStyles() = ServiceLocator.choiceStyleSheet

    /**
     * Fills the switch list layout; the description is hidden when empty.
     */
    protected fun setUpSwitchList(
        title: String,
        description: String,
        items: List<SwitchItemData>,
        listener: SwitchAdapter.OnSwitchAdapterListener,
        switchLabel: String?
    ) {
        // Returns without doing anything when called before onCreateView or after the view is
        // gone.
        val view = view ?: return
        getToolbarTitle()?.text = title
        // The back icon dismisses this dialog fragment.
        getToolbarIcon()?.setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_description)?.apply {
            text = description
            visibility = if (description.isEmpty()) View.GONE else View.VISIBLE
            getStyles()?.bodyTextColor?.let { setTextColor(it) }
            getRegularFont()?.let { typeface = it }
        }
        view.findViewById<RecyclerView>(R.id.rv_switch_list)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = SwitchAdapter(
                items,
                listener,
                switchLabel,
                getStyles()?.dividerColor,
                getStyles()?.bodyTextColor,
                getStyles()?.toggleActiveColor,
                getStyles()?.toggleInactiveColor,
                getBoldFont(),
                getRegularFont()
            )
        }
        // Only the root view gets the background color; the rows are styled by the adapter.
        getStyles()?.globalBackgroundColor?.let { view.setBackgroundColor(it) }
    }
}
