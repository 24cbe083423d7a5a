/*
 * Builds the consent options screen, where the user reviews stacks, purposes and special features,
 * opens detail screens, and then agrees to all or saves. onCreate gets the view models from the
 * activity's store and watches refreshScreen. onViewCreated binds the views, fills the texts, and
 * builds four lists, then wires the buttons and applies visibility, colors and fonts. Switch
 * toggles go to viewModel.updateTCModel, and taps open detail screens as fragments added to the
 * activity's fragment manager. Agree and save close the privacy dialog and finish the activity
 * once their LiveData emits.
 */
package com.inmobi.choice.presentation.options

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.R
import com.inmobi.choice.core.model.gvl.LegalContent
import com.inmobi.choice.core.util.capitalized
import com.inmobi.choice.data.model.StackInfo
import com.inmobi.choice.presentation.components.BaseFragment
import com.inmobi.choice.presentation.components.LegalDetailDialog
import com.inmobi.choice.presentation.components.PublisherCustomLinksAdapter
import com.inmobi.choice.presentation.components.StacksAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData
import com.inmobi.choice.presentation.leginterest.LegInterestFragment
import com.inmobi.choice.presentation.partners.PartnersFragment
import com.inmobi.choice.presentation.privacy.PrivacyDialog
import com.inmobi.choice.presentation.privacy.PrivacyViewModel
import com.inmobi.choice.presentation.privacy.PrivacyViewModelFactory
import com.inmobi.choice.presentation.stacks.StacksFragment

/**
 * Implements both adapter listener interfaces, so the switch lists and the stacks list report
 * taps, toggles and more-info requests back to this fragment.
 */
class OptionsFragment : BaseFragment(), SwitchAdapter.OnSwitchAdapterListener,
    StacksAdapter.OnStacksAdapterListener {

    /**
     * Taken from the activity's ViewModelStore, so any fragment asking the same store for
     * OptionsViewModel gets this instance, and its state outlives this fragment.
     */
    private lateinit var viewModel: OptionsViewModel
    private lateinit var privacyViewModel: PrivacyViewModel


    /**
     * All view fields are nullable and set by initViews, and every use goes through a safe call. A
     * view whose id is absent from the layout stays null, and its setup is skipped.
     */
    private var privacyPolicyDivider: View? = null
    private var optionsContainer: ConstraintLayout? = null
    private var rvPrivacyPolicy: RecyclerView? = null
    private var rvSpecialFeaturesList: RecyclerView? = null
    private var rvPurposesList: RecyclerView? = null
    private var rvStacksList: RecyclerView? = null
    private var sectionLegitimateInt: LinearLayout? = null
    private var sectionPartners: LinearLayout? = null


    private var btnAgreeToAll: Button? = null
    private var btnSaveAndExit: Button? = null

    private var tvSpecialPurposesAndFeaturesLabel: TextView? = null
    private var tvPurposesLabel: TextView? = null
    private var tvLegInterestsLabel: TextView? = null
    private var tvPartnersLabel: TextView? = null
    private var tvOptionsDescription: TextView? = null
    private var tvPartnersOptions: TextView? = null

    /**
     * Assigned in setUpStacksRecyclerView. The refreshScreen observer in onCreate later pushes
     * fresh stackInfoList data into it.
     */
    private lateinit var stacksAdapter: StacksAdapter

    companion object {
        /**
         * Fully qualified class name, available as a fragment transaction tag.
         */
        val TAG: String = OptionsFragment::class.java.name
    }

    /**
     * Dismisses the PrivacyDialog found by its tag, if one is present, before finishing the host
     * activity, so the whole consent flow closes in a single step.
     */
    private fun closeCmp() {
        (activity?.supportFragmentManager?.findFragmentByTag(PrivacyDialog.TAG) as DialogFragment?)
            ?.dismiss()
        activity?.finish()
    }

    /**
     * Must run before any setUp method, since those read only these fields. findViewById returns
     * null for ids missing from the inflated layout.
     */
    private fun initViews(view: View) {
        privacyPolicyDivider = view.findViewById(R.id.privacy_policy_divider)
        rvPrivacyPolicy = view.findViewById(R.id.rv_privacy_policy)

        rvSpecialFeaturesList = view.findViewById(R.id.rv_special_features_list)
        rvPurposesList = view.findViewById(R.id.rv_purposes_list)
        rvStacksList = view.findViewById(R.id.rv_stacks_list)

        optionsContainer = view.findViewById(R.id.options_container)
        sectionLegitimateInt = view.findViewById(R.id.section_legitimate_int)
        sectionPartners = view.findViewById(R.id.section_partners)

        btnAgreeToAll = view.findViewById(R.id.btn_agree_to_all)
        btnSaveAndExit = view.findViewById(R.id.btn_save_and_exit)
        tvPartnersOptions = view.findViewById(R.id.tv_partners_options)
        tvSpecialPurposesAndFeaturesLabel =
            view.findViewById(R.id.tv_special_purposes_and_features_label)
        tvPurposesLabel = view.findViewById(R.id.tv_purposes_label)
        tvLegInterestsLabel = view.findViewById(R.id.tv_leg_interests_label)
        tvPartnersLabel = view.findViewById(R.id.tv_partners_label)
        tvOptionsDescription = view.findViewById(R.id.tv_options_description)
    }

    /**
     * Only the two label views change here. The view model derives each visibility value from the
     * list backing that section, and the recycler views keep their own visibility.
     */
    private fun setSectionsVisibility() {
        tvPurposesLabel?.visibility =
            viewModel.setSectionVisibility(viewModel.purposesAndSpecialFeaturesList)
        tvSpecialPurposesAndFeaturesLabel?.visibility =
            viewModel.setSectionVisibility(viewModel.specialPurposesAndFeatures)
    }

    /**
     * Each click calls the view model and observes the LiveData it returns, with this fragment as
     * lifecycle owner. Any emission closes the flow through closeCmp.
     */
    private fun setUpButtons() {
        btnAgreeToAll?.apply {
            text = viewModel.optionsScreenTexts.agreeToAllButtonText
            setOnClickListener {
                // Because the fragment is the owner, the callback runs only while the fragment is
                // at least started, and it is removed when the fragment is destroyed.
                viewModel.agreeToAllButtonClick().observe(this@OptionsFragment) {
                    closeCmp()
                }
            }
        }

        btnSaveAndExit?.apply {
            text = viewModel.optionsScreenTexts.saveAndExitButtonText
            setOnClickListener {
                viewModel.saveAndExitButtonClick().observe(this@OptionsFragment) {
                    closeCmp()
                }
            }
        }


        // The partners and legitimate-interest screens are added to the activity's fragment
        // manager rather than a child manager, each under its own TAG.
        sectionPartners?.apply {
            setOnClickListener {
                activity?.supportFragmentManager?.let {
                    it
                        .beginTransaction()
                        .add(PartnersFragment(), PartnersFragment.TAG)
                        .commit()
                }
            }
        }

        sectionLegitimateInt?.apply {
            setOnClickListener {
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                        .add(LegInterestFragment(), LegInterestFragment.TAG)
                        .commit()
                }
            }

        }


    }

    /**
     * Section headings get the bold font, while body text and buttons get the regular one. A null
     * font leaves those views on their default typeface.
     */
    private fun setUpFonts() {
        val boldFont = getBoldFont()
        boldFont?.let {
            tvPurposesLabel?.typeface = boldFont
            tvSpecialPurposesAndFeaturesLabel?.typeface = boldFont
            tvPartnersOptions?.typeface = boldFont
        }

        val regularFont = getRegularFont()
        regularFont?.let {
            tvOptionsDescription?.typeface = regularFont
            tvPartnersLabel?.typeface = regularFont
            tvLegInterestsLabel?.typeface = regularFont
            btnAgreeToAll?.typeface = regularFont
            btnSaveAndExit?.typeface = regularFont
        }
    }

    /**
     * Lists the publisher's custom links with the body color and regular font. The divider shows
     * only when there is at least one link, so zero links gives GONE.
     */
    private fun setUpPrivacyPolicyRecyclerView() {
        rvPrivacyPolicy?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = PublisherCustomLinksAdapter(
                viewModel.initScreenCustomLinks,
                it.context,
                getStyles()?.bodyTextColor,
                getRegularFont()
            )
        }
        privacyPolicyDivider?.visibility = if (viewModel.initScreenCustomLinks.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * The adapter is created even when rvStacksList is null, so stacksAdapter is initialized once
     * this method runs.
     */
    private fun setUpStacksRecyclerView() {
        val stacksItems = viewModel.stackInfoList
        stacksAdapter = StacksAdapter(
            stacksItems,
            this,
            getStyles()?.bodyTextColor,
            getRegularFont()
        )

        rvStacksList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = stacksAdapter
        }
    }


    /**
     * Purposes and special features share this switch list. Toggles arrive in onChangeStateNotify
     * and row taps arrive in onItemClick.
     */
    private fun setUpPurposesRecyclerView() {
        rvPurposesList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = SwitchAdapter(
                viewModel.purposesAndSpecialFeaturesList,
                this,
                null,
                null,
                getStyles()?.bodyTextColor,
                getStyles()?.toggleActiveColor,
                getStyles()?.toggleInactiveColor,
                null,
                getRegularFont()
            )
        }
    }


    /**
     * Same switch adapter setup as the purposes list, but fed from specialPurposesAndFeatures.
     */
    private fun setUpSpecialPurposesAndFeaturesRecyclerView() {
        rvSpecialFeaturesList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = SwitchAdapter(
                viewModel.specialPurposesAndFeatures,
                this,
                null,
                null,
                getStyles()?.bodyTextColor,
                getStyles()?.toggleActiveColor,
                getStyles()?.toggleInactiveColor,
                null,
                getRegularFont()
            )
        }

    }

    /**
     * Each style value is applied only when it is non-null, so an unset value leaves the layout's
     * own styling in place.
     */
    private fun setUpStyles() {

        getStyles()?.let { choiceStyles ->
            choiceStyles.globalBackgroundColor?.let { backgroundColor ->
                optionsContainer?.setBackgroundColor(backgroundColor)
            }


            choiceStyles.bodyTextColor?.let { bodyTextColor ->
                tvPurposesLabel?.setTextColor(bodyTextColor)
                tvSpecialPurposesAndFeaturesLabel?.setTextColor(bodyTextColor)
                tvPartnersOptions?.setTextColor(bodyTextColor)
                tvPartnersLabel?.setTextColor(bodyTextColor)
                tvLegInterestsLabel?.setTextColor(bodyTextColor)
                tvOptionsDescription?.setTextColor(bodyTextColor)
            }

            // Replaces the description's background with a bordered box: a 4 px stroke in the
            // divider color with a 2 px corner radius. Both are pixel values, not dp.
            choiceStyles.dividerColor?.let { dividerColor ->
                tvOptionsDescription?.apply {
                    val drawableBorder = GradientDrawable()
                    drawableBorder.cornerRadius = 2.0f
                    drawableBorder.setStroke(4, dividerColor)
                    background = drawableBorder
                }
            }


            choiceStyles.buttonTextColor?.let { buttonTextColor ->
                btnAgreeToAll?.setTextColor(buttonTextColor)
                btnSaveAndExit?.setTextColor(buttonTextColor)
            }

            // A tint keeps the button's own background drawable and shape and only recolors it.
            choiceStyles.buttonBackgroundColor?.let { buttonBackgroundColor ->
                btnAgreeToAll?.backgroundTintList =
                    ColorStateList.valueOf(buttonBackgroundColor)
                btnSaveAndExit?.backgroundTintList =
                    ColorStateList.valueOf(buttonBackgroundColor)
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_options, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            viewModel = ViewModelProvider(it.viewModelStore, OptionsViewModelFactory())[OptionsViewModel::class.java]
            privacyViewModel =
                ViewModelProvider(it.viewModelStore, PrivacyViewModelFactory())[PrivacyViewModel::class.java]
            // On each refresh signal the stacks list is reloaded from the view model's current
            // stackInfoList.
            viewModel.refreshScreen.observe(this) {
                stacksAdapter.updateStacksItems(viewModel.stackInfoList)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Runs on every view creation, so it also fires again when the view is recreated.
        viewModel.trackNavigation()

        // The body text carries a placeholder for the number of partners
        val totalVendors = viewModel.totalVendors.toString()
        // The escaped dollar sign makes this the literal placeholder text, not a string template.
        // Replacement ignores case and covers every occurrence: with 42 vendors, "We work with
        // ${PARTNERS} partners" becomes "We work with 42 partners".
        val totalPartners = "\${partners}"
        val optionsText = viewModel.optionsScreenTexts.bodyText
        val formattedText = optionsText.replace(totalPartners, totalVendors, ignoreCase = true)
        tvOptionsDescription?.text = formattedText
        tvPartnersLabel?.text = viewModel.optionsScreenTexts.consentLabel.capitalized()
        tvLegInterestsLabel?.text =
            viewModel.optionsScreenTexts.legitimateInterestLink.capitalized()
        tvPurposesLabel?.text = viewModel.optionsScreenTexts.purposesLabel
        tvSpecialPurposesAndFeaturesLabel?.text =
            viewModel.optionsScreenTexts.specialPurposesAndFeaturesLabel
        tvPartnersOptions?.text = viewModel.optionsScreenTexts.otherPreferencesText

        getToolbarTitle()?.let {
            it.text = viewModel.optionsScreenTexts.titleText
        }

        // The toolbar icon dismisses only this screen and leaves the rest of the consent flow
        // open, unlike closeCmp.
        getToolbarIcon()?.apply {
            setOnClickListener {
                this@OptionsFragment.dismiss()
            }
            contentDescription = viewModel.optionsScreenTexts.backLabel
        }

        // setUpStacksRecyclerView runs first and assigns stacksAdapter. Styles and fonts come
        // last, after every view has its text and adapter.
        setUpStacksRecyclerView()
        setUpPurposesRecyclerView()
        setUpSpecialPurposesAndFeaturesRecyclerView()
        setUpPrivacyPolicyRecyclerView()
        setUpButtons()
        setSectionsVisibility()
        setUpStyles()
        setUpFonts()
    }


    /**
     * The home item is forwarded to the activity's back handling. The superclass result is still
     * returned, so this method does not report the event as consumed by itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Opens a detail dialog only for rows whose value is a LegalContent, which the smart cast
     * needs to read name, description and illustrations. The tag lookup stops a second dialog
     * while one is already shown.
     */
    override fun onItemClick(item: SwitchItemData) {
        if (activity != null && item.value is LegalContent) {
            if (activity?.supportFragmentManager?.findFragmentByTag(LegalDetailDialog.TAG) == null) {
                activity?.supportFragmentManager
                    ?.let {
                        it.beginTransaction()
                            .add(
                                LegalDetailDialog.newInstance(
                                    item.value.name,
                                    item.value.description,
                                    item.value.illustrations,
                                    viewModel.optionsScreenTexts.legalDescriptionTextLabel,
                                    viewModel.optionsScreenTexts.closeLabel,
                                    item.value.id,
                                    item.itemType
                                ),
                                LegalDetailDialog.TAG
                            )
                            .commit()

                    }
            }
        }
    }

    /**
     * Each switch change goes straight to the view model, which updates the TC model for that
     * item.
     */
    override fun onChangeStateNotify(item: SwitchItemData) {
        viewModel.updateTCModel(item)
    }

    /**
     * Opens the stack detail screen for the tapped stack's id. As in onItemClick, the tag check
     * keeps it from being added twice.
     */
    override fun onMoreInfoClick(item: StackInfo) {
        activity?.let {
            if (it.supportFragmentManager.findFragmentByTag(StacksFragment.TAG) == null) {
                it.supportFragmentManager
                    .beginTransaction()
                    .add(StacksFragment.newInstance(item.id), StacksFragment.TAG)
                    .commit()
            }
        }
    }
}
