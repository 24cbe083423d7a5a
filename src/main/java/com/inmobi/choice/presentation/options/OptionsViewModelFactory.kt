/*
 * Builds OptionsViewModel from ServiceLocator's fields whatever class is asked for, so
 * ServiceLocator.init must already have run.
 */
package com.inmobi.choice.presentation.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.choice.di.ServiceLocator

internal class OptionsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OptionsViewModel(
        ServiceLocator.tcModel,
        ServiceLocator.portalConfig,
        ServiceLocator.consentRepository,
        ServiceLocator.translationsTextRepository.getOptionsScreenTexts()
    ) as T
}
