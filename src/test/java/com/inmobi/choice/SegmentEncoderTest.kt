/*
 * Checks SegmentEncoder against the TC string format. Every segment of a fully populated model is
 * encoded and decoded back, a version 1 core round-trips, two vendor segments are compared with
 * fixed strings, and invalid values, bad Base64Url input and truncated input are covered. Models
 * are compared through fields, a list of everything a TC string carries, so one assertEquals
 * covers all of them. The last test also checks the indexesOf helper and SwitchItemType.map.
 */
package com.inmobi.choice

import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.encoder.Base64Url
import com.inmobi.choice.core.model.encoder.EncodingError
import com.inmobi.choice.core.model.encoder.SegmentEncoder
import com.inmobi.choice.core.util.indexesOf
import com.inmobi.choice.presentation.components.switchlist.SwitchItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SegmentEncoderTest {
    private fun vector(vararg ids: Int) = Vector().apply { set(ids.toList()) }

    /**
     * Sets each carried field to a value other than its default, so a field the decoder drops
     * shows up as a difference. Both timestamps are multiples of 100 ms, the TC string's
     * decisecond unit, so they compare exactly after decoding.
     */
    private fun model() = TCModel().apply {
        created = 1_700_000_000_100
        updated = 1_700_000_123_400
        cmpId = 10
        cmpVersion = 3
        consentScreen = 2
        consentLanguage = "FR"
        vendorListVersion = 48
        policyVersion = 2
        isServiceSpecific = true
        specialFeatureOptions = vector(1)
        purposeConsents = vector(1, 3, 10)
        purposeLegitimateInterests = vector(2)
        purposeOneTreatment = true
        publisherCountryCode = "DE"
        vendorConsents = vector(1, 2, 3, 4, 5, 900)
        vendorLegitimateInterests = vector(2, 8)
        publisherRestrictions.add(7, 1, 0)
        publisherRestrictions.add(9, 2, 1)
        publisherConsents = vector(1)
        publisherLegitimateInterests = vector(2)
        numCustomPurposes = 3
        publisherCustomConsents = vector(1, 3)
        publisherCustomLegitimateInterests = vector(2)
        vendorsAllowed = vector(5, 6, 7)
        vendorsDisclosed = vector(1, 2)
    }

    /** Every field of the model that a TC string carries, for comparing. */
    private fun TCModel.fields() = listOf(
        version, created, updated, cmpId, cmpVersion, consentScreen, consentLanguage, vendorListVersion,
        policyVersion, isServiceSpecific, useNonStandardStacks, specialFeatureOptions.ids, purposeConsents.ids,
        purposeLegitimateInterests.ids, purposeOneTreatment, publisherCountryCode, vendorConsents.ids,
        vendorLegitimateInterests.ids, publisherRestrictions.restrictions.mapValues { it.value.ids },
        publisherConsents.ids, publisherLegitimateInterests.ids, numCustomPurposes, publisherCustomConsents.ids,
        publisherCustomLegitimateInterests.ids, vendorsAllowed.ids, vendorsDisclosed.ids
    )

    @Test
    fun version2SegmentsRoundTrip() {
        val model = model()
        val decoded = TCModel()
        // Every segment is decoded into the same model, so decoded gathers the fields of all
        // segments before the comparison.
        Segment.values().forEach { SegmentEncoder.decode(SegmentEncoder.encode(model, it), decoded, it) }
        assertEquals(model.fields(), decoded.fields())
    }

    @Test
    fun version1CoreRoundTrips() {
        // Only the core segment is encoded here, and fields left at their defaults must decode
        // back to the same defaults.
        val model = TCModel().apply {
            version = 1
            created = 1_600_000_000_000
            cmpId = 4
            consentLanguage = "EN"
            purposeConsents = vector(1, 2)
            vendorConsents = vector(3)
        }
        val decoded = SegmentEncoder.decode(SegmentEncoder.encode(model, Segment.CORE), TCModel(), Segment.CORE)
        assertEquals(model.fields(), decoded.fields())
    }

    @Test
    fun vendorSegmentsMatchTheSpecificationBitForBit() {
        // bit field: segment type 1, maxId 2, type 0, bits 11, padded to 24 bits
        assertEquals("IABM", SegmentEncoder.encode(TCModel().apply { vendorsDisclosed = vector(1, 2) }, Segment.VENDORS_DISCLOSED))
        // ranges: segment type 2, maxId 60, type 1, one entry, range 3-60, padded to 72 bits
        val ids = (3..60).toList().toIntArray()
        assertEquals("QAeQAYABgB4A", SegmentEncoder.encode(TCModel().apply { vendorsAllowed = vector(*ids) }, Segment.VENDORS_ALLOWED))
    }

    @Test
    fun invalidValuesThrowAndShortInputReadsAsZeros() {
        // Version 3 is outside the supported versions, and 4096 is 2^12, one past the largest
        // value of the 12-bit CMP ID field. "E1" is not two letters, and '+' is not in the
        // URL-safe Base64 alphabet.
        assertThrows(EncodingError::class.java) { SegmentEncoder.encode(TCModel().apply { version = 3 }, Segment.CORE) }
        assertThrows(EncodingError::class.java) { SegmentEncoder.encode(model().apply { cmpId = 4096 }, Segment.CORE) }
        assertThrows(EncodingError::class.java) { SegmentEncoder.encode(model().apply { consentLanguage = "E1" }, Segment.CORE) }
        assertThrows(EncodingError::class.java) { Base64Url.decode("A+") }

        // Eight characters give 48 bits: 6 for version, 36 for created and the first 6 of updated.
        // Fields past the end read as zero, so cmpId and the vendor maxId come back 0 while
        // version and created survive.
        val short = SegmentEncoder.decode(SegmentEncoder.encode(model(), Segment.CORE).take(8), TCModel(), Segment.CORE)
        assertEquals(listOf<Any>(2, 1_700_000_000_100, 0, 0), listOf(short.version, short.created, short.cmpId, short.vendorConsents.maxId))
    }

    @Test
    fun linkIndexesAndSwitchItemTypes() {
        // indexesOf returns the start and end of a match. Without isLastIndex that is the first
        // match, 0 and 3; with it, the last match, 4 and 7. No match gives an empty list.
        assertEquals(listOf(4, 7), "our our".indexesOf("our", isLastIndex = true))
        assertEquals(listOf(0, 3), "our our".indexesOf("our"))
        assertEquals(emptyList<Int>(), "ours".indexesOf("policy"))
        assertEquals(SwitchItemType.GOOGLE_VENDOR, SwitchItemType.map(3))
        assertEquals(SwitchItemType.IAB_VENDOR, SwitchItemType.map(0))
    }
}
