/*
 * Builds every consent row once, at construction, from the TCModel's vectors. Each screen's toggle
 * goes through updateTCModel, which writes into the matching vector and fires refreshScreen so
 * observers can recompute derived state such as stackInfoList. The stack screen's rows are
 * filtered from purposesAndSpecialFeaturesList rather than copied, so a change made in either
 * place is the same change. The button handlers save through ConsentRepository and return the
 * tracking LiveData.
 */
package com.inmobi.choice.presentation.options

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.gvl.Gvl
import com.inmobi.choice.core.model.gvl.Stack
import com.inmobi.choice.core.model.gvl.Vendor
import com.inmobi.choice.core.model.portalconfig.PortalConfig
import com.inmobi.choice.core.model.tracking.Regulation
import com.inmobi.choice.core.model.tracking.UI
import com.inmobi.choice.core.model.tracking.UIInteractions
import com.inmobi.choice.data.model.OptionsScreen
import com.inmobi.choice.data.model.StackInfo
import com.inmobi.choice.data.repository.ConsentRepository
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData
import com.inmobi.choice.presentation.components.switchlist.SwitchItemType

/**
 * The consent choices of the options, stack and partners screens, shared through the activity.
 */
internal class OptionsViewModel(
    private val tcModel: TCModel,
    portalConfig: PortalConfig,
    private val consentRepository: ConsentRepository,
    val optionsScreenTexts: OptionsScreen
) : ViewModel() {
    private val coreConfig = portalConfig.coreConfig
    /**
     * A default Gvl stands in when the model has none, so the lists below can still be built.
     */
    private val gvl = tcModel.gvl ?: Gvl()

    val totalVendors = coreConfig.getTotalVendors()

    val initScreenCustomLinks = coreConfig.initScreenCustomLinks

    val purposesAndSpecialFeaturesList =
        SwitchItemData.list(coreConfig.vendorPurposeIds, gvl.purposes, SwitchItemType.PURPOSE, tcModel.purposeConsents) +
            SwitchItemData.list(
                coreConfig.vendorSpecialFeaturesIds,
                gvl.specialFeatures,
                SwitchItemType.SPECIAL_FEATURE,
                tcModel.specialFeatureOptions
            )

    /**
     * Built with no vector, so these rows start unchecked; the adapter shows them without a
     * switch.
     */
    val specialPurposesAndFeatures =
        SwitchItemData.list(coreConfig.vendorSpecialPurposesIds, gvl.specialPurposes, SwitchItemType.SPECIAL_PURPOSE) +
            SwitchItemData.list(coreConfig.vendorFeaturesIds, gvl.features, SwitchItemType.FEATURES)

    /**
     * A row for each partner that getTotalVendors counts. The publisher's row stands for its purposes.
     */
    val partners = SwitchItemData.list(gvl.vendors.values, SwitchItemType.IAB_VENDOR, tcModel.vendorConsents) +
        SwitchItemData.list(portalConfig.nonIabVendorsInfo, SwitchItemType.NON_IAB_VENDOR, tcModel.nonIabVendorConsents) +
        SwitchItemData.list(portalConfig.googleVendors, SwitchItemType.GOOGLE_VENDOR, tcModel.googleVendorConsents) +
        listOfNotNull(coreConfig.publisherVendor).map { vendor ->
            SwitchItemData(vendor, SwitchItemType.PUBLISHER_VENDOR, vendor.purposes.all { tcModel.publisherConsents.has(it) })
        }

    /**
     * Carries no data; each post only tells observers that some row changed.
     */
    val refreshScreen = MutableLiveData<Unit>()

    /**
     * A getter, so each read rebuilds the list. Stack ids missing from the vendor list are
     * dropped, and a stack with no matching rows counts as all on.
     */
    val stackInfoList
        get() = coreConfig.vendorStacksIds.mapNotNull { getStack(it) }.map { stack ->
            StackInfo(stack.id, stack.name, stack.description, getStackItems(stack).all { it.isChecked })
        }

    fun getStack(id: Int) = gvl.stacks["$id"]

    /**
     * The stack's purposes and special features, as the same rows the options screen shows.
     */
    fun getStackItems(stack: Stack) = purposesAndSpecialFeaturesList.filter {
        // The list holds only purpose and special feature rows, so any row that is not a purpose
        // is checked against the stack's special features.
        if (it.itemType == SwitchItemType.PURPOSE) it.id in stack.purposes else it.id in stack.specialFeatures
    }

    fun setSectionVisibility(items: List<SwitchItemData>) = if (items.isEmpty()) View.GONE else View.VISIBLE

    fun trackNavigation() {
        UI.trackEvent(UIInteractions.SHOW_OPTIONS.value, Regulation.GDPR.name)
    }

    fun agreeToAllButtonClick(): LiveData<String> {
        // setAll changes the model first, so the saved consent includes it.
        tcModel.setAll()
        consentRepository.saveConsent()
        return UI.consentAllAcceptation(UIInteractions.ACCEPT_ALL, Regulation.GDPR)
    }

    fun saveAndExitButtonClick(): LiveData<String> {
        // Saves the rows as they stand, without changing them.
        consentRepository.saveConsent()
        return UI.consentAllAcceptation(UIInteractions.SAVE_AND_EXIT, Regulation.GDPR)
    }

    fun updateTCModel(item: SwitchItemData) {
        val vector = when (item.itemType) {
            SwitchItemType.PURPOSE -> tcModel.purposeConsents
            SwitchItemType.SPECIAL_FEATURE -> tcModel.specialFeatureOptions
            SwitchItemType.IAB_VENDOR -> tcModel.vendorConsents
            SwitchItemType.NON_IAB_VENDOR -> tcModel.nonIabVendorConsents
            SwitchItemType.GOOGLE_VENDOR -> tcModel.googleVendorConsents
            SwitchItemType.PUBLISHER_VENDOR -> tcModel.publisherConsents
            else -> return
        }
        // With publisher purposes [1, 3], one toggle sets or clears both ids in publisherConsents;
        // every other row changes only its own id.
        item.applyTo(vector, if (item.itemType == SwitchItemType.PUBLISHER_VENDOR) (item.value as Vendor).purposes else listOf(item.id))
        // Setting value requires the main thread; the switch listeners that call this run there.
        refreshScreen.value = Unit
    }
}
