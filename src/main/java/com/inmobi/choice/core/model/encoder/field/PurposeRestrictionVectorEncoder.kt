/*
 * Writes publisher restrictions as a 12-bit count, followed by each purpose/type pair and its
 * vendor ranges. It reuses the range form of VendorVectorEncoder without the max-id header. On the
 * way back it reads through a BitReader, so it knows how many bits it used.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.PurposeRestrictionVector

/**
 * The number of restrictions, then for each: purpose id, restriction type and the vendor ranges.
 */
object PurposeRestrictionVectorEncoder {
    private const val NUM_RESTRICTIONS_LENGTH = 12
    /**
     * Purpose ids must fit in 6 bits (up to 63) and restriction types in 2 bits (up to 3), or
     * IntEncoder throws EncodingError.
     */
    private const val PURPOSE_ID_LENGTH = 6
    private const val RESTRICTION_TYPE_LENGTH = 2

    /**
     * One restriction with purpose 2, type 1 and vendor 5 takes 12 + 6 + 2 + 12 + 1 + 16 = 49
     * bits.
     */
    fun encode(value: PurposeRestrictionVector) =
        IntEncoder.encode(value.restrictions.size, NUM_RESTRICTIONS_LENGTH) +
            value.restrictions.entries.joinToString("") { (key, vendors) ->
                IntEncoder.encode(key.first, PURPOSE_ID_LENGTH) +
                    IntEncoder.encode(key.second, RESTRICTION_TYPE_LENGTH) +
                    VendorVectorEncoder.encodeRanges(vendors)
            }

    /**
     * The vector's bitLength is set to the bits it took.
     */
    fun decode(value: String): PurposeRestrictionVector {
        val reader = BitReader(value)
        val vector = PurposeRestrictionVector()
        // The count decides how many entries follow; empty input reads as zero and gives an empty
        // vector.
        repeat(reader.read(NUM_RESTRICTIONS_LENGTH)) {
            val key = reader.read(PURPOSE_ID_LENGTH) to reader.read(RESTRICTION_TYPE_LENGTH)
            vector.restrictions[key] = VendorVectorEncoder.decodeRanges(reader)
        }
        // Tells the caller exactly how many bits the restrictions took, so it can skip past them.
        vector.bitLength = reader.index
        return vector
    }
}
