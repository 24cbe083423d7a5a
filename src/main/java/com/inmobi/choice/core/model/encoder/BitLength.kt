/*
 * Fixed field widths in bits, looked up by field key; the Fields and BitLengthProperties overloads
 * forward to the string one.
 */
package com.inmobi.choice.core.model.encoder

import com.inmobi.choice.core.model.Fields

/**
 * The fixed bit widths of the TCF v2 fields. Fields of variable length have none.
 */
object BitLength {
    /**
     * Vendor vectors, publisher restrictions and the custom purpose vectors are absent, so get
     * returns null for them. The dates take 36 bits of deciseconds, and each two-letter code takes
     * 12 bits, six per letter.
     */
    private val lengths = mapOf(
        Fields.VERSION.value to 6,
        Fields.CREATED.value to 36,
        Fields.LASTUPDATED.value to 36,
        Fields.CMPID.value to 12,
        Fields.CMPVERSION.value to 12,
        Fields.CONSENTSCREEN.value to 6,
        Fields.CONSENTLANGUAGE.value to 12,
        Fields.VENDORLISTVERSION.value to 12,
        Fields.POLICYVERSION.value to 6,
        Fields.ISSERVICESPECIFIC.value to 1,
        Fields.USENONSTANDARDSTACKS.value to 1,
        Fields.SPECIALFEATUREOPTIONS.value to 12,
        Fields.PURPOSECONSENTS.value to 24,
        Fields.PURPOSELEGITIMATEINTERESTS.value to 24,
        Fields.PURPOSEONETREATMENT.value to 1,
        Fields.PUBLISHERCOUNTRYCODE.value to 12,
        Fields.PUBLISHERCONSENTS.value to 24,
        Fields.PUBLISHERLEGITIMATEINTERESTS.value to 24,
        Fields.NUMCUSTOMPURPOSES.value to 6,
        BitLengthProperties.SEGMENT_TYPE.value to 3
    )

    /**
     * Also returns null for any key that is not listed.
     */
    fun get(key: String) = lengths[key]

    fun get(field: Fields) = get(field.value)

    fun get(property: BitLengthProperties) = get(property.value)
}
