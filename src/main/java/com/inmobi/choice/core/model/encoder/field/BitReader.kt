/*
 * Keeps a read position so that callers can decode consecutive fixed-width numbers; reads past the
 * end return zeros instead of failing.
 */
package com.inmobi.choice.core.model.encoder.field

/**
 * Reads numbers one after another from a bit string, as if it were padded with zeros.
 */
internal class BitReader(private val bits: String) {
    var index = 0

    fun read(bitLength: Int): Int {
        // Padding first lets a short string, such as 3 bits left for a 16-bit read, yield those
        // bits followed by zeros.
        val value = bits.padEnd(index + bitLength, '0').substring(index, index + bitLength)
        index += bitLength
        return IntEncoder.decode(value, bitLength)
    }
}
