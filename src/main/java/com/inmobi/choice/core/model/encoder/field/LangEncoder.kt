/*
 * Writes a two-letter code as two equal halves of the width, and reads it back.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.encoder.EncodingError

/**
 * Two letters A-Z, each written as its distance from 'A' in half of the width.
 */
object LangEncoder {
    fun encode(value: String, bitLength: Int): String {
        // Lower-case input is accepted, but only letters in A–Z pass.
        val letters = value.uppercase()
        if (!letters.matches(Regex("[A-Z]{2}"))) {
            throw EncodingError("Invalid language code: $value")
        }
        // At width 12, "EN" gives 4 as 000100 and 13 as 001101.
        return letters.map { IntEncoder.encode(it - 'A', bitLength / 2) }.joinToString("")
    }

    fun decode(value: String, bitLength: Int) =
        value.take(bitLength).chunked(bitLength / 2).map { 'A' + IntEncoder.decode(it, bitLength / 2) }
            .joinToString("")
}
