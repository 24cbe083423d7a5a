/*
 * Maps each 6-bit group of a bit string to one alphabet character and back. decode yields six bits
 * per character, so a decoded string may end in up to five zero bits that encode added.
 */
package com.inmobi.choice.core.model.encoder

/**
 * Bit strings to and from the URL-safe Base64 alphabet, six bits a character, without padding.
 */
object Base64Url {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"

    /**
     * The last character is filled up with zero bits.
     */
    fun encode(bits: String) = bits.chunked(6).joinToString("") {
        // The lone bit "1" becomes "100000", which is 32, which is 'g'.
        ALPHABET[Integer.parseInt(it.padEnd(6, '0'), 2)].toString()
    }

    fun decode(encoded: String) = encoded.map {
        val index = ALPHABET.indexOf(it)
        if (index < 0) throw EncodingError("Invalid Base64Url character: $it")
        Integer.toBinaryString(index).padStart(6, '0')
    }.joinToString("")
}
