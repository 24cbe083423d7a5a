/*
 * Names the SharedPreferences keys that consent data is stored under. The IABTCF_ and
 * IABUSPrivacy_ keys follow the IAB in-app naming so that other SDKs in the app can find them,
 * while the Choice-prefixed keys hold values outside that set.
 */
package com.inmobi.choice.data.storage

/**
 * The keys in the default SharedPreferences: the IAB in-app keys, and own names for the rest.
 */
internal enum class SharedStorageKeys(val value: String) {
    /**
     * restoreConsent reads the TC string back from this key; an empty value means nothing has been
     * saved.
     */
    TC_STRING("IABTCF_TCString"),
    VENDOR_CONSENTS("IABTCF_VendorConsents"),
    VENDOR_LEGITIMATE_INTERESTS("IABTCF_VendorLegitimateInterests"),
    PURPOSE_CONSENTS("IABTCF_PurposeConsents"),
    PURPOSE_LEGITIMATE_INTERESTS("IABTCF_PurposeLegitimateInterests"),
    SPECIAL_FEATURES_OPT_INS("IABTCF_SpecialFeaturesOptIns"),
    PUBLISHER_CONSENT("IABTCF_PublisherConsent"),
    PUBLISHER_LEGITIMATE_INTERESTS("IABTCF_PublisherLegitimateInterests"),
    PUBLISHER_CUSTOM_PURPOSES_CONSENTS("IABTCF_PublisherCustomPurposesConsents"),
    PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS("IABTCF_PublisherCustomPurposesLegitimateInterests"),
    ADDTL_CONSENT("IABTCF_AddtlConsent"),
    PRIVACY_STRING("IABUSPrivacy_String"),
    PUBLISHER_RESTRICTIONS("ChoicePublisherRestrictions"),
    NON_IAB_VENDOR_CONSENTS("ChoiceNonIabVendorConsents"),
    NON_IAB_VENDOR_LEG_INTERESTS("ChoiceNonIabVendorLegitimateInterests"),
    NON_IAB_VENDOR_CONSENT_HASH("ChoiceNonIabVendorConsentHash"),
    PORTAL_CONFIG_HASH("ChoicePortalConfigHash"),
    OPTION_HASH("ChoiceOptionHash")
}
