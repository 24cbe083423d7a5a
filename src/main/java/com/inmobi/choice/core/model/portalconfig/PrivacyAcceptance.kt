/*
 * Each value is the single character written for that answer: Y, N or -.
 */
package com.inmobi.choice.core.model.portalconfig

/**
 * A yes / no / not applicable answer of the US privacy string.
 */
enum class PrivacyAcceptance(val value: String) {
    YES("Y"),
    NO("N"),
    NOT_APPLICABLE("-")
}
