/*
 * One bit per flag. decode treats only exactly "1" as true, so any other string reads as false.
 */
package com.inmobi.choice.core.model.encoder.field

object BooleanEncoder {
    fun encode(value: Boolean) = if (value) "1" else "0"

    fun decode(value: String) = value == "1"
}
