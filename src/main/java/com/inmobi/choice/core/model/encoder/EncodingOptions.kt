/*
 * Data holder for three nullable encoding settings, compared by value.
 */
package com.inmobi.choice.core.model.encoder

import com.inmobi.choice.core.model.Segment

data class EncodingOptions(
    val isForVendors: Boolean?,
    val version: Int?,
    val segments: List<Segment>?
)
