/*
 * Stores times at a resolution of a tenth of a second, rounding on the way in.
 */
package com.inmobi.choice.core.model.encoder.field

/**
 * Milliseconds since the epoch, written as deciseconds.
 */
object DateEncoder {
    /**
     * 1234567 ms rounds to 12346 deciseconds, which decodes back to 1234600 ms.
     */
    fun encode(value: Long, bitLength: Int) = IntEncoder.encode(Math.round(value / 100.0), bitLength)

    fun decode(value: String, bitLength: Int) = java.lang.Long.parseLong(value.take(bitLength), 2) * 100
}
