/*
 * Groups vendor ids by purpose id and restriction type. add files a vendor under its pair and
 * creates the Vector on first use, and PurposeRestrictionVectorEncoder writes the map in insertion
 * order.
 */
package com.inmobi.choice.core.model

/**
 * Publisher restrictions: the vendors restricted for each purpose id and restriction type.
 */
class PurposeRestrictionVector {
    /**
     * Keyed by purpose id and restriction type, in the order they were added.
     */
    val restrictions = LinkedHashMap<Pair<Int, Int>, Vector>()

    /**
     * The bits this vector took in the string it was decoded from.
     */
    var bitLength = 0

    fun add(vendorId: Int, purposeId: Int, restrictionType: Int) {
        // Adding vendor 7 for purpose 2, type 1 twice leaves one entry holding {7}, so a duplicate
        // changes nothing.
        restrictions.getOrPut(purposeId to restrictionType) { Vector() }.set(vendorId)
    }
}
