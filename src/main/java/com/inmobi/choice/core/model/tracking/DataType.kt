/*
 * One constant for each of the Gvl lists an event can refer to: purposes, special purposes,
 * features and special features.
 */
package com.inmobi.choice.core.model.tracking

/**
 * The kind of item an event is about.
 */
enum class DataType {
    PURPOSES,
    SPECIAL_PURPOSES,
    FEATURE,
    SPECIAL_FEATURES
}
