package com.inmobi.choice.presentation.leginterest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.inmobi.choice.di.ServiceLocator

/**
 * Factory class for creating instances of LegInterestViewModel.
 *
 * This factory implements the ViewModelProvider.Factory interface and is responsible
 * for creating and initializing the LegInterestViewModel with all of its required
 * dependencies. It retrieves dependencies from the ServiceLocator.
 *
 * The factory supplies the LegInterestViewModel with:
 * - TCModel instance for consent management
 * - Non-IAB vendors information
 * - Translations and text resources
 * - Publisher vendor information
 * - Vendor purpose legitimate interest IDs
 * - Vendor special purposes IDs
 * - Vendor features IDs
 * - Vendor special features IDs
 */
internal class LegInterestViewModelFactory : ViewModelProvider.Factory {

    /**
     * Creates a new instance of the given ViewModel class with its required dependencies.
     *
     * @param T The type of ViewModel to create, must be a subclass of ViewModel.
     * @param modelClass A Class whose instance should be created.
     * @return A newly created ViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so this factory must only be asked for
        // LegInterestViewModel. Any other class still gets a LegInterestViewModel, and the
        // mismatch only fails with ClassCastException where the caller uses the result. Every
        // dependency is read from ServiceLocator at the moment of creation, so tcModel and
        // portalConfig must already be set up by then.
        return LegInterestViewModel(
            tcModel = ServiceLocator.tcModel,
            nonIabVendors = ServiceLocator.portalConfig.nonIabVendorsInfo,
            translationsTextRepository = ServiceLocator.translationsTextRepository,
            publisherVendors = ServiceLocator.portalConfig.coreConfig.publisherVendor,
            vendorPurposesLIIds = ServiceLocator.portalConfig.coreConfig.vendorPurposeLegitimateInterestIds,
            vendorSpecialPurposesIds = ServiceLocator.portalConfig.coreConfig.vendorSpecialPurposesIds,
            vendorFeaturesIds = ServiceLocator.portalConfig.coreConfig.vendorFeaturesIds,
            vendorSpecialFeaturesIds = ServiceLocator.portalConfig.coreConfig.vendorSpecialFeaturesIds
        ) as T
    }
}
