/*
 * Lists, for each TC string version, the field keys of every segment in order, keyed by
 * Segment.value. Version 1 has only a core segment. Version 2 adds the publisher TC, vendors
 * allowed and vendors disclosed segments, each of which lists only its own fields.
 */
package com.inmobi.choice.core.model.encoder.sequence

import com.inmobi.choice.core.model.Fields
import com.inmobi.choice.core.model.Segment

/**
 * The order of the fields in each segment, by TC string version.
 */
object FieldSequence {
    /**
     * The start of the core segment in both versions.
     */
    private val coreHeader = arrayOf(
        Fields.VERSION.value,
        Fields.CREATED.value,
        Fields.LASTUPDATED.value,
        Fields.CMPID.value,
        Fields.CMPVERSION.value,
        Fields.CONSENTSCREEN.value,
        Fields.CONSENTLANGUAGE.value,
        Fields.VENDORLISTVERSION.value
    )

    /**
     * The core segment ends with purpose and vendor consents, straight after the vendor list
     * version.
     */
    val one = mapOf(
        Segment.CORE.value to coreHeader + arrayOf(
            Fields.PURPOSECONSENTS.value,
            Fields.VENDORCONSENTS.value
        )
    )

    /**
     * The fixed-width core fields take 6+36+36+12+12+6+12+12+6+1+1+12+24+24+1+12 = 213 bits before
     * vendor consents, whose length varies. numCustomPurposes comes just before the two custom
     * vectors, and ConsentRepository also takes their width from it.
     */
    val two = mapOf(
        Segment.CORE.value to coreHeader + arrayOf(
            Fields.POLICYVERSION.value,
            Fields.ISSERVICESPECIFIC.value,
            Fields.USENONSTANDARDSTACKS.value,
            Fields.SPECIALFEATUREOPTIONS.value,
            Fields.PURPOSECONSENTS.value,
            Fields.PURPOSELEGITIMATEINTERESTS.value,
            Fields.PURPOSEONETREATMENT.value,
            Fields.PUBLISHERCOUNTRYCODE.value,
            Fields.VENDORCONSENTS.value,
            Fields.VENDORLEGITIMATEINTERESTS.value,
            Fields.PUBLISHERRESTRICTIONS.value
        ),
        Segment.PUBLISHER_TC.value to arrayOf(
            Fields.PUBLISHERCONSENTS.value,
            Fields.PUBLISHERLEGITIMATEINTERESTS.value,
            Fields.NUMCUSTOMPURPOSES.value,
            Fields.PUBLISHERCUSTOMCONSENTS.value,
            Fields.PUBLISHERCUSTOMLEGITIMATEINTERESTS.value
        ),
        Segment.VENDORS_ALLOWED.value to arrayOf(Fields.VENDORSALLOWED.value),
        Segment.VENDORS_DISCLOSED.value to arrayOf(Fields.VENDORSDISCLOSED.value)
    )
}
