/*
 * Used in reverse when restoring: the leading 3 bits of each part after the first are matched
 * against these numbers to pick the Segment to decode.
 */
package com.inmobi.choice.core.model

object SegmentIDs {
    /**
     * The segment type that heads every segment but the core one.
     */
    val KEY_TO_ID = mapOf(
        Segment.CORE to 0,
        Segment.VENDORS_DISCLOSED to 1,
        Segment.VENDORS_ALLOWED to 2,
        Segment.PUBLISHER_TC to 3
    )
}
