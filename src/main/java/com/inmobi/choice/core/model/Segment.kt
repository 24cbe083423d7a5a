/*
 * SegmentIDs gives each segment its numeric type, and ConsentRepository treats the first
 * dot-separated part of a TC string as CORE.
 */
package com.inmobi.choice.core.model

/**
 * The segments of a TC string, by the names that FieldSequence keys them with.
 */
enum class Segment(val value: String) {
    CORE("core"),
    VENDORS_DISCLOSED("vendorsDisclosed"),
    VENDORS_ALLOWED("vendorsAllowed"),
    PUBLISHER_TC("publisherTC")
}
