/*
 * Wraps the app's default SharedPreferences in typed getters and setters keyed by the value of a
 * SharedStorageKeys entry. Reads fall back to false, 0 or an empty string when a key is absent.
 * Each setter opens its own editor and writes with apply. saveAllConsentsPreferences stores a full
 * set of consent strings one key at a time and derives two hash entries along the way.
 * setUSPrivacyPreference builds a short privacy string from a version number and three acceptance
 * values.
 */
package com.inmobi.choice.data.storage

import android.app.Application
import android.preference.PreferenceManager
import com.inmobi.choice.core.model.portalconfig.PrivacyAcceptance
import com.inmobi.choice.core.util.getMd5

internal class SharedStorage(app: Application) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)

    fun getBooleanPreference(preferenceKey: SharedStorageKeys): Boolean {
        return preferences.getBoolean(preferenceKey.value, false)
    }

    fun getIntPreference(preferenceKey: SharedStorageKeys): Int {
        return preferences.getInt(preferenceKey.value, 0)
    }

    fun getLongPreference(preferenceKey: SharedStorageKeys): Long {
        return preferences.getLong(preferenceKey.value, 0)
    }

    fun getStringPreference(preferenceKey: SharedStorageKeys): String {
        // getString is declared nullable, so the elvis turns a null into an empty string and
        // callers never receive null.
        return preferences.getString(preferenceKey.value, "") ?: ""
    }

    /**
     * Every value goes through setStringPreference, so each key gets its own editor and apply
     * rather than one editor for the whole set.
     */
    fun saveAllConsentsPreferences(
        tcString: String,
        nonIabVendorConsents: String,
        nonIabVendorConsentsEncoded: String,
        nonIabVendorLegitimateInterests: String,
        googleVendorConsents: String,
        iabVendorConsents: String,
        vendorLegitimateInterests: String,
        purposeConsents: String,
        purposeLegitimateInterests: String,
        specialFeatureOptions: String,
        publisherRestrictions: String,
        publisherConsents: String,
        publisherLegitimateInterests: String,
        publisherCustomConsents: String,
        publisherCustomLegitimateInterests: String
    ) {
        setStringPreference(
            SharedStorageKeys.TC_STRING,
            tcString
        )
        setStringPreference(
            SharedStorageKeys.NON_IAB_VENDOR_CONSENTS,
            nonIabVendorConsents
        )
        // Stores the result of getMd5 on the encoded form, not on nonIabVendorConsents itself.
        setStringPreference(
            SharedStorageKeys.NON_IAB_VENDOR_CONSENT_HASH,
            getMd5(nonIabVendorConsentsEncoded)
        )
        setStringPreference(
            SharedStorageKeys.NON_IAB_VENDOR_LEG_INTERESTS,
            nonIabVendorLegitimateInterests
        )
        // Must run after the write at 54, because it reads that hash back. apply updates the
        // in-memory preferences at once, so the read sees the new value before the disk write
        // finishes. PORTAL_CONFIG_HASH is whatever an earlier write left there, or an empty string
        // if none, in which case OPTION_HASH equals the consent hash alone.
        setStringPreference(
            SharedStorageKeys.OPTION_HASH,
            getStringPreference(SharedStorageKeys.NON_IAB_VENDOR_CONSENT_HASH) + getStringPreference(
                SharedStorageKeys.PORTAL_CONFIG_HASH
            )
        )
        setStringPreference(
            SharedStorageKeys.ADDTL_CONSENT,
            googleVendorConsents
        )
        setStringPreference(
            SharedStorageKeys.VENDOR_CONSENTS,
            iabVendorConsents
        )
        setStringPreference(
            SharedStorageKeys.VENDOR_LEGITIMATE_INTERESTS,
            vendorLegitimateInterests
        )
        setStringPreference(
            SharedStorageKeys.PURPOSE_CONSENTS,
            purposeConsents
        )
        setStringPreference(
            SharedStorageKeys.PURPOSE_LEGITIMATE_INTERESTS,
            purposeLegitimateInterests
        )
        setStringPreference(
            SharedStorageKeys.SPECIAL_FEATURES_OPT_INS,
            specialFeatureOptions
        )
        setStringPreference(
            SharedStorageKeys.PUBLISHER_RESTRICTIONS,
            publisherRestrictions
        )
        setStringPreference(
            SharedStorageKeys.PUBLISHER_CONSENT,
            publisherConsents
        )
        setStringPreference(
            SharedStorageKeys.PUBLISHER_LEGITIMATE_INTERESTS,
            publisherLegitimateInterests
        )
        setStringPreference(
            SharedStorageKeys.PUBLISHER_CUSTOM_PURPOSES_CONSENTS,
            publisherCustomConsents
        )
        setStringPreference(
            SharedStorageKeys.PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS,
            publisherCustomLegitimateInterests
        )
    }

    fun setBooleanPreference(preferenceKey: SharedStorageKeys, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(preferenceKey.value, value)
        editor.apply()
    }

    fun setIntPreference(preferenceKey: SharedStorageKeys, value: Int) {
        val editor = preferences.edit()
        editor.putInt(preferenceKey.value, value)
        editor.apply()
    }

    fun setLongPreference(preferenceKey: SharedStorageKeys, value: Long) {
        val editor = preferences.edit()
        editor.putLong(preferenceKey.value, value)
        editor.apply()
    }

    /**
     * apply changes the in-memory map immediately and writes to disk in the background without
     * reporting success or failure. The other setters follow the same pattern.
     */
    fun setStringPreference(preferenceKey: SharedStorageKeys, value: String) {
        val editor = preferences.edit()
        editor.putString(preferenceKey.value, value)
        editor.apply()
    }

    fun setUSPrivacyPreference(
        version: Int = CCPA_VERSION,
        explicitNotice: PrivacyAcceptance = PrivacyAcceptance.YES,
        optOut: PrivacyAcceptance,
        coveredTransaction: PrivacyAcceptance
    ) {
        // Concatenation order gives the layout: with the default version 1, the string is "1"
        // followed by the value strings of explicitNotice, optOut and coveredTransaction, in that
        // order.
        val usPrivacyStringValue =
            version.toString() + explicitNotice.value + optOut.value + coveredTransaction.value
        setStringPreference(SharedStorageKeys.PRIVACY_STRING, usPrivacyStringValue)
    }

    companion object {
        /**
         * Default version used as the first part of the privacy string.
         */
        private const val CCPA_VERSION = 1
    }

}
