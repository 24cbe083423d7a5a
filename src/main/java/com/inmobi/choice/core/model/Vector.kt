/*
 * Keeps ids in a TreeSet, so ids and encodeRanges see them in ascending order and maxId is simply
 * the last id.
 */
package com.inmobi.choice.core.model

import java.util.TreeSet

/**
 * A set of ids (purposes, vendors, ...), each either set or not.
 */
class Vector {
    private val setIds = TreeSet<Int>()

    /**
     * The bits this vector took in the string it was decoded from.
     */
    var bitLength = 0

    /**
     * Returns the live set itself, so later set and unset calls show through it.
     */
    val ids: Set<Int> get() = setIds

    /**
     * 0 for an empty vector, which gives encoders a bit-field width of zero.
     */
    val maxId get() = if (setIds.isEmpty()) 0 else setIds.last()

    fun has(id: Int) = id in setIds

    fun set(id: Int) {
        setIds.add(id)
    }

    fun set(ids: Collection<Int>) {
        setIds.addAll(ids)
    }

    fun unset(id: Int) {
        setIds.remove(id)
    }

    fun unsetAll() {
        setIds.clear()
    }
}
