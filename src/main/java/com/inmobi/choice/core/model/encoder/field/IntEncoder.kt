/*
 * Writes non-negative numbers as zero-padded binary of a fixed width and parses them back; the
 * other encoders build their fixed parts on it.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.encoder.EncodingError

object IntEncoder {
    /**
     * A null value is written as 0.
     */
    fun encode(value: Int?, bitLength: Int) = encode((value ?: 0).toLong(), bitLength)

    internal fun encode(value: Long, bitLength: Int): String {
        val bits = java.lang.Long.toBinaryString(value)
        // 5 in 3 bits gives "101". 8 needs 4 bits and throws, as does any negative number.
        if (value < 0 || bits.length > bitLength) {
            throw EncodingError("$value does not fit in $bitLength bits")
        }
        return bits.padStart(bitLength, '0')
    }

    /**
     * Reads only the first bitLength bits and ignores the rest of the string.
     */
    fun decode(value: String, bitLength: Int) = Integer.parseInt(value.take(bitLength), 2)
}
