/*
 * Backs the privacy consent screen. Accept and reject clicks change the shared TCModel, persist
 * it, and return a tracking LiveData. Text getters serve the init-screen strings, and the
 * reject-button flag and vendor total are fixed when the view model is built. The publisher logo
 * is loaded off the main thread and delivered through a callback.
 */
package com.inmobi.choice.presentation.privacy

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.tracking.Regulation
import com.inmobi.choice.core.model.tracking.UI
import com.inmobi.choice.core.model.tracking.UIInteractions
import com.inmobi.choice.data.model.InitScreen
import com.inmobi.choice.data.repository.ConsentRepository
import com.inmobi.choice.data.repository.PortalConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PrivacyViewModel(
    private val tcModel: TCModel,
    private val portalConfigRepository: PortalConfigRepository,
    private val consentRepository: ConsentRepository,
    private val disagreeButtonShowing: Boolean,
    private val initScreen: InitScreen,
    private val totalVendors: Int?
) : ViewModel() {

    /**
     * setAll must run before saveConsent so that the saved consent already holds the accept-all
     * state.
     */
    fun agreeButtonClick(): LiveData<String> {
        tcModel.setAll()
        consentRepository.saveConsent()

        return UI.consentAllAcceptation(UIInteractions.ACCEPT_ALL, Regulation.GDPR)
    }

    /**
     * Mirrors agreeButtonClick, with unsetAll applied before saving so the rejection is what gets
     * saved.
     */
    fun disagreeButtonClick(): LiveData<String> {
        tcModel.unsetAll()
        consentRepository.saveConsent()

        return UI.consentAllAcceptation(UIInteractions.REJECT_ALL, Regulation.GDPR)
    }

    /**
     * @return InitScreen strings
     */
    fun getTitle() = initScreen.title

    fun getBody() = initScreen.body

    fun getPrivacyPolicyLink() = initScreen.privacyPolicyLink

    fun getPrivacyPolicyLinkText() = initScreen.privacyPolicyLinkText

    fun getConsentLinkText() = initScreen.consentLink

    fun getAgreeButtonText() = initScreen.accept

    fun getDisagreeButtonText() = initScreen.reject

    fun getOptionButtonText() = initScreen.settings

    /**
     * GONE, not INVISIBLE, so a hidden reject button takes no layout space.
     */
    fun getDisagreeButtonVisibility() = if (disagreeButtonShowing) View.VISIBLE else View.GONE

    /**
     * Loads the publisher logo and passes it to [result], null when none is configured.
     */
    fun getPublisherLogo(result: (Bitmap?) -> Unit) {
        // The callback runs on an IO thread, so callers must switch to the main thread before
        // touching views. The job is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) { result(portalConfigRepository.getPublisherLogo()) }
    }

    /**
     * Null when the core config gives no total.
     */
    fun getTotalVendors() = totalVendors
}
