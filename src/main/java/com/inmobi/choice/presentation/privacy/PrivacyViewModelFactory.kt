/*
 * Builds PrivacyViewModel from ServiceLocator singletons, reading the reject-button flag,
 * init-screen texts and vendor total each time create is called.
 */
package com.inmobi.choice.presentation.privacy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.choice.di.ServiceLocator

internal class PrivacyViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted and the cast to T is unchecked, so this factory only serves
     * PrivacyViewModel requests.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PrivacyViewModel(
        ServiceLocator.tcModel,
        ServiceLocator.portalConfigRepository,
        ServiceLocator.consentRepository,
        ServiceLocator.portalConfig.coreConfig.initScreenRejectButtonShowing,
        ServiceLocator.translationsTextRepository.getInitScreenTexts(),
        ServiceLocator.portalConfig.coreConfig.getTotalVendors()
    ) as T
}
