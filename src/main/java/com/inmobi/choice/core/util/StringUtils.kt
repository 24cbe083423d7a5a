/*
 * String helpers: an MD5 hex digest, capitalising the first character, and finding the bounds of a
 * substring.
 */
package com.inmobi.choice.core.util

import java.security.MessageDigest

/**
 * The MD5 of the text's UTF-8 bytes, in lower-case hex.
 */
fun getMd5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray())
    .joinToString("") { "%02x".format(it) }

/**
 * Only the first character changes, so "eN" becomes "EN".
 */
fun String.capitalized() = replaceFirstChar { it.uppercase() }

/**
 * The start and the end (exclusive) of the first occurrence of [text], or of the last one when
 * [isLastIndex]; empty when [text] does not occur.
 */
fun String.indexesOf(text: String, isLastIndex: Boolean = false): List<Int> {
    // "banana".indexesOf("an") gives [1, 3]; with isLastIndex it gives [3, 5].
    val start = if (isLastIndex) lastIndexOf(text) else indexOf(text)
    return if (start < 0) emptyList() else listOf(start, start + text.length)
}
