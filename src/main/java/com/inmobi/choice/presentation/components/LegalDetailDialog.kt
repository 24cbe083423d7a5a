/*
 * Shows a dialog with the title, description and legal text of one switch-list item, and reports a
 * collapse event when it is closed. newInstance packs the texts, the item id and the switch item
 * type into the arguments bundle. onCreateDialog inflates the layout and fills the texts from
 * those arguments. It then applies colours and typefaces from ServiceLocator and wraps the view in
 * an AlertDialog. The view fields are assigned only in initViews, so styling works only after it
 * has run.
 */
package com.inmobi.choice.presentation.components

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.inmobi.choice.R
import com.inmobi.choice.core.model.tracking.DataType
import com.inmobi.choice.core.model.tracking.UI
import com.inmobi.choice.core.model.tracking.UIInteractions
import com.inmobi.choice.di.ServiceLocator
import com.inmobi.choice.presentation.components.switchlist.SwitchItemType

/**
 * The constructor takes no arguments so the system can recreate the fragment, and every input
 * travels through the arguments bundle that newInstance sets.
 */
internal class LegalDetailDialog() : DialogFragment() {

    /**
     * These view references stay null until initViews runs, and each later use goes through a safe
     * call, so a missing view id silently skips that step.
     */
    private var legalDetailContainer: ConstraintLayout? = null

    private var detailLegalDescriptionLabel: TextView? = null
    private var detailLegalDescription: TextView? = null
    private var detailDescription: TextView? = null
    private var detailTitle: TextView? = null
    private var btnClose: Button? = null

    // Item reported in the tracking event when the dialog is closed, kept in the arguments so each
    // instance, and one restored by the system, has its own.
    private val localSwitchItemType get() = SwitchItemType.map(requireArguments().getInt(SWITCH_ITEM_TYPE))
    private val localItemId get() = requireArguments().getInt(ITEM_ID)

    companion object {
        private const val TITLE = "title"
        private const val DESCRIPTION = "description"
        private const val LEGAL_DESCRIPTION = "legal_description"
        private const val LEGAL_DESCRIPTION_LABEL = "legal_description_label"
        private const val CLOSE_BUTTON_LABEL = "close_button_label"
        private const val ITEM_ID = "item_id"
        private const val SWITCH_ITEM_TYPE = "switch_item_type"

        // Each text defaults to an empty string, while itemId and switchItemType have no default
        // because the close event needs both. The type is stored as its int value and read back
        // through SwitchItemType.map.
        fun newInstance(
            title: String = "",
            description: String = "",
            legalDescription: String = "",
            legalDescriptionLabel: String = "",
            closeLabel: String = "",
            itemId: Int,
            switchItemType: SwitchItemType
        ): LegalDetailDialog {

            val dialogFragment = LegalDetailDialog()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(DESCRIPTION, description)
            args.putString(LEGAL_DESCRIPTION, legalDescription)
            args.putString(LEGAL_DESCRIPTION_LABEL, legalDescriptionLabel)
            args.putString(CLOSE_BUTTON_LABEL, closeLabel)
            args.putInt(ITEM_ID, itemId)
            args.putInt(SWITCH_ITEM_TYPE, switchItemType.value)
            dialogFragment.arguments = args
            return dialogFragment
        }

         val TAG: String =
            LegalDetailDialog::class.java.simpleName
    }

    private fun initViews(view: View) {
        legalDetailContainer = view.findViewById(R.id.legal_detail_container)

        detailLegalDescriptionLabel = view.findViewById(R.id.detail_legal_description_label)
        detailLegalDescription = view.findViewById(R.id.detail_legal_description)
        detailDescription = view.findViewById(R.id.detail_description)
        detailTitle = view.findViewById(R.id.detail_title)
        btnClose = view.findViewById(R.id.btn_close)

        // The click tracks the event and then dismisses. The event data joins the mapped
        // DataType's string form with the id: item id 7 of type FEATURES gives the string of
        // DataType.FEATURE followed by "-id:7".
        btnClose?.setOnClickListener {
            UI.trackEvent(
                UIInteractions.COLLAPSE_ELEMENT.value,
                "${getDataType(localSwitchItemType)}-id:$localItemId"
            )
            this.dismiss()
        }

        arguments?.let {

            // Missing keys fall back to empty strings, so an unset text shows as blank.
            detailTitle?.text = it.getString(TITLE, "")
            detailDescription?.text = it.getString(DESCRIPTION, "")
            detailLegalDescription?.text = it.getString(LEGAL_DESCRIPTION, "")
            detailLegalDescriptionLabel?.text = it.getString(LEGAL_DESCRIPTION_LABEL, "")
            val closeLabel = it.getString(CLOSE_BUTTON_LABEL, "")
            // An empty close label keeps whatever text the layout gives the button.
            if (closeLabel.isNotEmpty()) {
                btnClose?.text = closeLabel
            }

        }
    }

    /**
     * The bold typeface goes to the title and button, and the regular one to the body texts. A
     * missing weight leaves those views on the layout's typeface.
     */
    private fun setUpFonts() {
        val choiceFonts = ServiceLocator.choiceFonts
        if (choiceFonts != null) {

            choiceFonts.bold?.let {
                detailTitle?.typeface = it
                btnClose?.typeface = it
            }

            choiceFonts.regular?.let {
                detailDescription?.typeface = it
                detailLegalDescription?.typeface = it
                detailLegalDescriptionLabel?.typeface = it
            }
        }
    }

    private fun setUpStyles() {
        // Nothing is styled without a style sheet, and each colour is applied only when it is set.
        ServiceLocator.choiceStyleSheet?.let { choiceStyleSheet ->
            choiceStyleSheet.bodyTextColor?.let { bodyTextColor ->
                detailTitle?.setTextColor(bodyTextColor)
                detailDescription?.setTextColor(bodyTextColor)
                detailLegalDescription?.setTextColor(bodyTextColor)
                detailLegalDescriptionLabel?.setTextColor(bodyTextColor)
                btnClose?.setTextColor(bodyTextColor)
            }

            choiceStyleSheet.globalBackgroundColor?.let { backgroundColor ->
                legalDetailContainer?.setBackgroundColor(backgroundColor)
            }
        }
    }

    /**
     * Translates the item type for the tracking event, and any other SwitchItemType value falls
     * back to DataType.PURPOSES.
     */
    private fun getDataType(switchItemType: SwitchItemType): DataType {
        return when(switchItemType) {
             SwitchItemType.PURPOSE -> DataType.PURPOSES
            SwitchItemType.SPECIAL_PURPOSE -> DataType.SPECIAL_PURPOSES
            SwitchItemType.FEATURES -> DataType.FEATURE
            SwitchItemType.SPECIAL_FEATURE -> DataType.SPECIAL_FEATURES
            else -> DataType.PURPOSES
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        // The view is inflated with no parent because the dialog window does not exist yet, and
        // the AlertDialog takes it through setView.
        val view = inflater.inflate(R.layout.dialog_legal_detail, null, false)
        // initViews must come before the styles and fonts, since those reach the views only
        // through the fields it assigns.
        initViews(view)
        setUpStyles()
        setUpFonts()

        // Without a context, the base dialog is returned and the inflated view is not shown.
        return context?.let { context ->
            AlertDialog.Builder(context)
                .setView(view)
                .create()
        } ?: super.onCreateDialog(savedInstanceState)
    }
}
