/*
 * Holds the publisher's config. CoreConfig carries the purpose, feature and vendor id lists that
 * the consent vectors are filled from, along with theme, fonts, logo and CMP identity. The non-IAB
 * and Google vendor lists sit beside it. All parameters have defaults, so every class here can be
 * built without arguments.
 */
package com.inmobi.choice.core.model.portalconfig

import com.inmobi.choice.core.model.gvl.Vendor

/**
 * The publisher's configuration, read from assets/portal_config.json.
 */
class PortalConfig(
    val coreConfig: CoreConfig = CoreConfig(),
    val nonIabVendorsInfo: List<Vendor> = emptyList(),
    val googleVendors: List<Vendor> = emptyList()
)

/**
 * consentLanguage and publisherCountryCode default to the same "EN" and "AA" as TCModel, and they
 * face the same two-letter rule when encoded.
 */
class CoreConfig(
    val initScreenRejectButtonShowing: Boolean = true,
    val publisherLogo: String = "",
    val vendorPurposeIds: List<Int> = emptyList(),
    val vendorPurposeLegitimateInterestIds: List<Int> = emptyList(),
    val vendorSpecialPurposesIds: List<Int> = emptyList(),
    val vendorFeaturesIds: List<Int> = emptyList(),
    val vendorSpecialFeaturesIds: List<Int> = emptyList(),
    val vendorStacksIds: List<Int> = emptyList(),
    val initScreenCustomLinks: List<CustomLink> = emptyList(),
    val publisherVendor: Vendor? = null,
    /**
     * "#RRGGBB" by style name: globalBackground, title, body, link, divider, buttonText,
     * buttonBackground, toggleActive, toggleInactive.
     */
    val themeColors: Map<String, String> = emptyMap(),
    val boldFont: String = "",
    val regularFont: String = "",
    val cmpId: Int = 0,
    val cmpVersion: Int = 0,
    val consentLanguage: String = "EN",
    val publisherCountryCode: String = "AA"
) {
    /**
     * Set once at start: the rows of the partners screen.
     */
    @Transient
    var partnersCount: Int? = null

    /**
     * Returns partnersCount as it stands: null until something sets it.
     */
    fun getTotalVendors() = partnersCount
}

/**
 * One entry of initScreenCustomLinks: the label text and the link it points to.
 */
class CustomLink(val label: String = "", val link: String = "")
