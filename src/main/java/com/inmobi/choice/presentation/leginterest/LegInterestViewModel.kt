/*
 * Builds the legitimate interest rows once, at construction, from the TCModel's current vectors,
 * and writes each toggle back into the matching legitimate interest vector. Purpose and special
 * rows come from id lists looked up in the vendor list. Vendor rows keep only the vendors that
 * declare legitimate interest purposes.
 */
package com.inmobi.choice.presentation.leginterest

import androidx.lifecycle.ViewModel
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.gvl.Gvl
import com.inmobi.choice.core.model.gvl.Vendor
import com.inmobi.choice.data.repository.TranslationsTextRepository
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData
import com.inmobi.choice.presentation.components.switchlist.SwitchItemType

/**
 * The legitimate interest screen: the purposes and the vendors that claim it, each with a switch
 * to object, then the special purposes and features. Special features have no legitimate
 * interest and are not shown.
 */
internal class LegInterestViewModel(
    private val tcModel: TCModel,
    nonIabVendors: List<Vendor>,
    translationsTextRepository: TranslationsTextRepository,
    publisherVendors: Vendor?,
    vendorPurposesLIIds: List<Int>,
    vendorSpecialPurposesIds: List<Int>,
    vendorFeaturesIds: List<Int>,
    vendorSpecialFeaturesIds: List<Int>
) : ViewModel() {
    /**
     * Falls back to a default Gvl when the model has none, so the lists below can still be built.
     */
    private val gvl = tcModel.gvl ?: Gvl()

    val optionsScreenTexts = translationsTextRepository.getOptionsScreenTexts()

    /**
     * The publisher row is checked only when every one of its legitimate interest purposes is set:
     * with purposes [2, 7] and only 2 set, it starts off. The special purpose and feature rows get
     * no vector, so they start unchecked.
     */
    val items = SwitchItemData.list(
        vendorPurposesLIIds,
        gvl.purposes,
        SwitchItemType.PURPOSE,
        tcModel.purposeLegitimateInterests
    ) + SwitchItemData.list(
        gvl.vendors.values.filter { it.legIntPurposes.isNotEmpty() },
        SwitchItemType.IAB_VENDOR,
        tcModel.vendorLegitimateInterests
    ) + SwitchItemData.list(
        nonIabVendors.filter { it.legIntPurposes.isNotEmpty() },
        SwitchItemType.NON_IAB_VENDOR,
        tcModel.nonIabVendorLegitimateInterests
    ) + listOfNotNull(publisherVendors).filter { it.legIntPurposes.isNotEmpty() }.map { vendor ->
        SwitchItemData(vendor, SwitchItemType.PUBLISHER_VENDOR, vendor.legIntPurposes.all { tcModel.publisherLegitimateInterests.has(it) })
    } + SwitchItemData.list(vendorSpecialPurposesIds, gvl.specialPurposes, SwitchItemType.SPECIAL_PURPOSE) + SwitchItemData.list(vendorFeaturesIds, gvl.features, SwitchItemType.FEATURES)

    fun updateTCModel(item: SwitchItemData) {
        // Special purpose and feature rows have no vector to write to, so they return here.
        val vector = when (item.itemType) {
            SwitchItemType.PURPOSE -> tcModel.purposeLegitimateInterests
            SwitchItemType.IAB_VENDOR -> tcModel.vendorLegitimateInterests
            SwitchItemType.NON_IAB_VENDOR -> tcModel.nonIabVendorLegitimateInterests
            SwitchItemType.PUBLISHER_VENDOR -> tcModel.publisherLegitimateInterests
            else -> return
        }
        // A publisher row sets or clears all of its legitimate interest purpose ids at once; any
        // other row changes only its own id.
        item.applyTo(vector, if (item.itemType == SwitchItemType.PUBLISHER_VENDOR) (item.value as Vendor).legIntPurposes else listOf(item.id))
    }
}
