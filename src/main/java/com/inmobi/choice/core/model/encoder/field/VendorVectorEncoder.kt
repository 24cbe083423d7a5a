/*
 * Writes a vendor vector as a 16-bit highest id and then one flag bit. After that comes either one
 * bit per id up to that maximum, or a 12-bit-counted list of single ids and ranges, whichever is
 * shorter. encodeRanges and decodeRanges are shared with PurposeRestrictionVectorEncoder.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.Vector

/**
 * The highest vendor id, then the ids as a bit field or as ranges, whichever is shorter.
 */
object VendorVectorEncoder {
    private const val MAX_ID_LENGTH = 16
    private const val NUM_ENTRIES_LENGTH = 12

    /**
     * Both forms are built in full so that their lengths can be compared.
     */
    fun encode(value: Vector): String {
        val bitField = FixedVectorEncoder.encode(value, value.maxId)
        val ranges = encodeRanges(value)
        // {1, 2, 3, 10} gives a 10-bit field against 62 bits of ranges, so the field wins: 16 + 1
        // + 10 = 27 bits. {500} gives 29 bits of ranges against a 500-bit field, so ranges win. An
        // empty vector writes 17 bits: maxId 0 and flag 0.
        return IntEncoder.encode(value.maxId, MAX_ID_LENGTH) +
            if (ranges.length < bitField.length) "1$ranges" else "0$bitField"
    }

    /**
     * The vector's bitLength is set to the bits it took.
     */
    fun decode(value: String): Vector {
        val reader = BitReader(value)
        val maxId = reader.read(MAX_ID_LENGTH)
        // Flag 1 means ranges follow; the max id read before it is then not used.
        val vector = if (reader.read(1) == 1) {
            decodeRanges(reader)
        } else {
            // Reads exactly maxId bits, one per id starting at 1.
            Vector().apply { for (id in 1..maxId) if (reader.read(1) == 1) set(id) }
        }
        vector.bitLength = reader.index
        return vector
    }

    /**
     * Merges ids into runs, relying on ascending order; {1, 2, 3, 10} becomes 1..3 and 10..10.
     */
    internal fun encodeRanges(value: Vector): String {
        val ranges = mutableListOf<IntRange>()
        value.ids.forEach {
            if (ranges.isNotEmpty() && ranges.last().last == it - 1) {
                ranges[ranges.size - 1] = ranges.last().first..it
            } else {
                ranges.add(it..it)
            }
        }
        // After the 12-bit count, a single id takes 1 + 16 bits and a range takes 1 + 16 + 16.
        return IntEncoder.encode(ranges.size, NUM_ENTRIES_LENGTH) + ranges.joinToString("") {
            if (it.first == it.last) {
                "0" + IntEncoder.encode(it.first, MAX_ID_LENGTH)
            } else {
                "1" + IntEncoder.encode(it.first, MAX_ID_LENGTH) + IntEncoder.encode(it.last, MAX_ID_LENGTH)
            }
        }
    }

    /**
     * Reads the count, then for each entry a range flag and one or two 16-bit ids, and sets every
     * id in each range.
     */
    internal fun decodeRanges(reader: BitReader) = Vector().apply {
        repeat(reader.read(NUM_ENTRIES_LENGTH)) {
            val isRange = reader.read(1) == 1
            val first = reader.read(MAX_ID_LENGTH)
            set((first..if (isRange) reader.read(MAX_ID_LENGTH) else first).toList())
        }
    }
}
