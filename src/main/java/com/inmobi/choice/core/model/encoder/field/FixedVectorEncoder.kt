/*
 * Writes a vector as a run of bits of a given width, and reads one back.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.Vector

/**
 * One bit an id: bit n - 1 tells whether id n is set.
 */
object FixedVectorEncoder {
    /**
     * {1, 3} at width 4 gives "1010". Ids above the width are dropped, and a width of 0 gives an
     * empty string.
     */
    fun encode(value: Vector, bitLength: Int) =
        (1..bitLength).joinToString("") { if (value.has(it)) "1" else "0" }

    fun decode(value: String, bitLength: Int) = Vector().apply {
        // Bits beyond bitLength are ignored; "0110" decodes to {2, 3}.
        value.take(bitLength).forEachIndexed { index, bit -> if (bit == '1') set(index + 1) }
    }
}
