/*
 * Picks an encoder name for a field key. It first finds the Fields entry with that value, then
 * groups the fields by the shape of their data: dates, letter codes, flags, fixed vectors, vendor
 * vectors, restrictions or plain numbers.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.Fields

/**
 * The name of the encoder that writes each field; null for a name that is no field.
 */
object FieldEncoderMap {
    /**
     * Scans all Fields entries on every call.
     */
    fun get(field: String): String? = when (Fields.values().firstOrNull { it.value == field }) {
        null -> null
        Fields.CREATED, Fields.LASTUPDATED -> "DateEncoder"
        Fields.CONSENTLANGUAGE, Fields.PUBLISHERCOUNTRYCODE -> "LangEncoder"
        Fields.ISSERVICESPECIFIC, Fields.USENONSTANDARDSTACKS, Fields.PURPOSEONETREATMENT -> "BooleanEncoder"
        Fields.SPECIALFEATUREOPTIONS, Fields.PURPOSECONSENTS, Fields.PURPOSELEGITIMATEINTERESTS,
        Fields.PUBLISHERCONSENTS, Fields.PUBLISHERLEGITIMATEINTERESTS, Fields.PUBLISHERCUSTOMCONSENTS,
        Fields.PUBLISHERCUSTOMLEGITIMATEINTERESTS -> "FixedVectorEncoder"
        Fields.VENDORCONSENTS, Fields.VENDORLEGITIMATEINTERESTS, Fields.VENDORSALLOWED,
        Fields.VENDORSDISCLOSED -> "VendorVectorEncoder"
        Fields.PUBLISHERRESTRICTIONS -> "PurposeRestrictionVectorEncoder"
        else -> "IntEncoder"
    }
}
