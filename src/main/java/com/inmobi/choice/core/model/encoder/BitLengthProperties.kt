/*
 * Widths that BitLength keys outside the Fields names, such as the 3-bit segment type.
 */
package com.inmobi.choice.core.model.encoder

/**
 * Bit widths that are not fields of the TCModel.
 */
enum class BitLengthProperties(val value: String) {
    SEGMENT_TYPE("segmentType")
}
