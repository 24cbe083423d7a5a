package com.inmobi.choice.presentation.components.switchlist

/**
 * Enum representing different types of items that can appear in a switch list.
 * Each type has an associated integer value used for mapping from integer representations.
 */
internal enum class SwitchItemType(val value: Int) {
    /** Items from IAB vendors */
    IAB_VENDOR(1),

    /** Items from non-IAB vendors */
    NON_IAB_VENDOR(2),

    /** Items related to Google vendors */
    GOOGLE_VENDOR(3),

    /** Items related to Publisher vendors */
    PUBLISHER_VENDOR(4),

    /** Purpose items */
    PURPOSE(5),

    /** Special purpose items */
    SPECIAL_PURPOSE(6),

    /** Features items */
    FEATURES(7),

    /** Special feature items */
    SPECIAL_FEATURE(8);

    companion object {
        /**
         * Maps an integer value to the corresponding SwitchItemType.
         *
         * @param value The integer value to map
         * @return The corresponding SwitchItemType, or IAB_VENDOR as default if no match is found
         */
        fun map(value: Int): SwitchItemType = when (value) {
            // Any value without a branch here, including 0 or a negative number, falls back to
            // IAB_VENDOR, so an unknown value looks the same as a real 1. A new constant needs its
            // own branch here too, or it will also map to IAB_VENDOR.
            IAB_VENDOR.value -> IAB_VENDOR
            NON_IAB_VENDOR.value -> NON_IAB_VENDOR
            GOOGLE_VENDOR.value -> GOOGLE_VENDOR
            PUBLISHER_VENDOR.value -> PUBLISHER_VENDOR
            PURPOSE.value -> PURPOSE
            SPECIAL_PURPOSE.value -> SPECIAL_PURPOSE
            FEATURES.value -> FEATURES
            SPECIAL_FEATURE.value -> SPECIAL_FEATURE
            else -> IAB_VENDOR
        }
    }
}
