/*
 * Writes tracking events to the Android info log as the action followed by its data;
 * consentAllAcceptation logs an interaction together with its regulation's name.
 */
package com.inmobi.choice.core.model.tracking

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Stand-in for the tracking service, which can't be had here: each event is recorded in the
 * Android log under the tag "UI".
 */
object UI {
    private const val TAG = "UI"

    /**
     * trackEvent("acceptAll", "GDPR") logs "acceptAll GDPR".
     */
    fun trackEvent(action: String, data: String) {
        Log.i(TAG, "$action $data")
    }

    /**
     * Records the event; the LiveData holds the interaction once it is recorded.
     */
    fun consentAllAcceptation(interaction: UIInteractions, regulation: Regulation): LiveData<String> {
        trackEvent(interaction.value, regulation.name)
        // The LiveData is created already holding the value, so an observer receives it as soon as
        // it is added.
        return MutableLiveData(interaction.value)
    }
}
