/*
 * Moves consent between the TCModel and storage. saveConsent encodes the model into a TC string
 * and passes it to SharedStorage in one call, together with every derived IAB and non-IAB value.
 * restoreConsent reads the stored TC string back into the same model. Both methods work on the
 * TCModel given to the constructor, so whoever else holds that model sees the restored values.
 */
package com.inmobi.choice.data.repository

import com.inmobi.choice.core.model.Fields
import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.SegmentIDs
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.encoder.Base64Url
import com.inmobi.choice.core.model.encoder.BitLength
import com.inmobi.choice.core.model.encoder.BitLengthProperties
import com.inmobi.choice.core.model.encoder.SegmentEncoder
import com.inmobi.choice.core.model.encoder.field.FixedVectorEncoder
import com.inmobi.choice.core.model.encoder.field.IntEncoder
import com.inmobi.choice.core.model.encoder.field.PurposeRestrictionVectorEncoder
import com.inmobi.choice.core.model.encoder.field.VendorVectorEncoder
import com.inmobi.choice.core.model.portalconfig.PortalConfig
import com.inmobi.choice.data.storage.SharedStorage
import com.inmobi.choice.data.storage.SharedStorageKeys

internal class ConsentRepository(
    private val tcModel: TCModel,
    private val sharedStorage: SharedStorage,
    private val portalConfig: PortalConfig
) {

    /**
     * Stamps the model's dates, encodes it to a TC string and stores that with every IAB value.
     */
    fun saveConsent() {
        // Both dates get the same moment, so every save marks creation and update alike.
        tcModel.created = System.currentTimeMillis()
        tcModel.updated = tcModel.created
        var tcString = SegmentEncoder.encode(tcModel, Segment.CORE)
        // The publisher TC segment is appended after a dot only when the config's publisher vendor
        // lists at least one purpose.
        if (portalConfig.coreConfig.publisherVendor?.purposes.orEmpty().isNotEmpty()) {
            tcString += "." + SegmentEncoder.encode(tcModel, Segment.PUBLISHER_TC)
        }
        // Keeps the config's order of Google vendors and drops those without consent. If ids 5 and
        // 12 have consent, the result is "1~5.12"; if none do, it is "1~".
        val consentedGoogleVendors = portalConfig.googleVendors.map { it.id }.filter { tcModel.googleVendorConsents.has(it) }
        // The arguments are positional, so their order must match the parameters of
        // saveAllConsentsPreferences. Non-IAB consents go in twice, as plain bits and as a
        // Base64Url vendor vector. Publisher restrictions go in as raw bits. The custom purpose
        // bits take numCustomPurposes as their width, so a count of 0 gives empty strings.
        sharedStorage.saveAllConsentsPreferences(
            tcString,
            bits(tcModel.nonIabVendorConsents),
            Base64Url.encode(VendorVectorEncoder.encode(tcModel.nonIabVendorConsents)),
            bits(tcModel.nonIabVendorLegitimateInterests),
            "1~" + consentedGoogleVendors.joinToString("."),
            bits(tcModel.vendorConsents),
            bits(tcModel.vendorLegitimateInterests),
            bits(tcModel.purposeConsents, Fields.PURPOSECONSENTS),
            bits(tcModel.purposeLegitimateInterests, Fields.PURPOSELEGITIMATEINTERESTS),
            bits(tcModel.specialFeatureOptions, Fields.SPECIALFEATUREOPTIONS),
            PurposeRestrictionVectorEncoder.encode(tcModel.publisherRestrictions),
            bits(tcModel.publisherConsents, Fields.PUBLISHERCONSENTS),
            bits(tcModel.publisherLegitimateInterests, Fields.PUBLISHERLEGITIMATEINTERESTS),
            FixedVectorEncoder.encode(tcModel.publisherCustomConsents, tcModel.numCustomPurposes),
            FixedVectorEncoder.encode(tcModel.publisherCustomLegitimateInterests, tcModel.numCustomPurposes)
        )
    }

    /**
     * "0" or "1" for each id from 1 up to the field's width, or up to the highest id set.
     */
    private fun bits(vector: Vector, field: Fields? = null) =
        FixedVectorEncoder.encode(vector, field?.let { BitLength.get(it) } ?: vector.maxId)

    /**
     * Decodes a stored TC string back into the TCModel, segment by segment.
     */
    fun restoreConsent() {
        val tcString = sharedStorage.getStringPreference(SharedStorageKeys.TC_STRING)
        // When nothing is stored, the model is left as it is.
        if (tcString.isEmpty()) return
        // The first dot-separated part is always the core segment; each later part names its own
        // type in its first 3 bits.
        tcString.split(".").forEachIndexed { index, encoded ->
            val segment = if (index == 0) {
                Segment.CORE
            } else {
                val segmentType = BitLength.get(BitLengthProperties.SEGMENT_TYPE) ?: 0
                // A part starting with 'I' decodes to 001000, whose first 3 bits give 1, which is
                // vendors disclosed.
                val segmentId = IntEncoder.decode(Base64Url.decode(encoded), segmentType)
                // A type number that is missing from KEY_TO_ID makes first throw
                // NoSuchElementException, which stops the restore part-way through.
                SegmentIDs.KEY_TO_ID.entries.first { it.value == segmentId }.key
            }
            // Each part is decoded from its own Base64Url text into the shared model.
            SegmentEncoder.decode(encoded, tcModel, segment)
        }
    }
}
