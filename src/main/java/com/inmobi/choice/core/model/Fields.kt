/*
 * Names every field a TC string can hold. Each value is the string key that BitLength,
 * FieldEncoderMap and FieldSequence look a field up by, so renaming one breaks those lookups and
 * the width or encoder tied to it.
 */
package com.inmobi.choice.core.model

/**
 * The fields of a TC string, by their names in the field sequences.
 */
enum class Fields(val value: String) {
    VERSION("version"),
    CREATED("created"),
    /**
     * TCModel keeps this field in its updated property; only the key string reads lastUpdated.
     */
    LASTUPDATED("lastUpdated"),
    CMPID("cmpId"),
    CMPVERSION("cmpVersion"),
    CONSENTSCREEN("consentScreen"),
    CONSENTLANGUAGE("consentLanguage"),
    VENDORLISTVERSION("vendorListVersion"),
    POLICYVERSION("policyVersion"),
    ISSERVICESPECIFIC("isServiceSpecific"),
    USENONSTANDARDSTACKS("useNonStandardStacks"),
    SPECIALFEATUREOPTIONS("specialFeatureOptions"),
    PURPOSECONSENTS("purposeConsents"),
    PURPOSELEGITIMATEINTERESTS("purposeLegitimateInterests"),
    PURPOSEONETREATMENT("purposeOneTreatment"),
    PUBLISHERCOUNTRYCODE("publisherCountryCode"),
    VENDORCONSENTS("vendorConsents"),
    VENDORLEGITIMATEINTERESTS("vendorLegitimateInterests"),
    /**
     * BitLength gives this field no fixed width, because its length depends on how many
     * restrictions and vendor ranges it holds.
     */
    PUBLISHERRESTRICTIONS("publisherRestrictions"),
    PUBLISHERCONSENTS("publisherConsents"),
    PUBLISHERLEGITIMATEINTERESTS("publisherLegitimateInterests"),
    NUMCUSTOMPURPOSES("numCustomPurposes"),
    PUBLISHERCUSTOMCONSENTS("publisherCustomConsents"),
    PUBLISHERCUSTOMLEGITIMATEINTERESTS("publisherCustomLegitimateInterests"),
    VENDORSALLOWED("vendorsAllowed"),
    VENDORSDISCLOSED("vendorsDisclosed")
}
