/*
 * Holds every value the encoders read and write, with defaults for a fresh model. setAll and
 * unsetAll flip the consent vectors in bulk, using the portal config and vendor list passed to the
 * constructor. The vectors are live objects, so callers change them in place rather than replacing
 * them.
 */
package com.inmobi.choice.core.model

import com.inmobi.choice.core.model.gvl.Gvl
import com.inmobi.choice.core.model.gvl.Vendor
import com.inmobi.choice.core.model.portalconfig.PortalConfig

/**
 * The choices a TC string carries, and the non-IAB and Google vendor consents it does not.
 * [gvl] and [portalConfig] name what setAll sets.
 */
class TCModel(val gvl: Gvl? = null, private val portalConfig: PortalConfig? = null) {
    var version = 2
    /**
     * Milliseconds since the epoch; DateEncoder stores them to a tenth of a second.
     */
    var created = 0L
    var updated = 0L
    var cmpId = 0
    var cmpVersion = 0
    var consentScreen = 0
    /**
     * Must be two letters A–Z, or LangEncoder throws EncodingError; the same holds for
     * publisherCountryCode.
     */
    var consentLanguage = "EN"
    var vendorListVersion = 0
    var policyVersion = 0
    var isServiceSpecific = false
    var useNonStandardStacks = false
    var specialFeatureOptions = Vector()
    var purposeConsents = Vector()
    var purposeLegitimateInterests = Vector()
    var purposeOneTreatment = false
    var publisherCountryCode = "AA"
    var vendorConsents = Vector()
    var vendorLegitimateInterests = Vector()
    var publisherRestrictions = PurposeRestrictionVector()
    var publisherConsents = Vector()
    var publisherLegitimateInterests = Vector()
    var numCustomPurposes = 0
    var publisherCustomConsents = Vector()
    var publisherCustomLegitimateInterests = Vector()
    var vendorsAllowed = Vector()
    var vendorsDisclosed = Vector()
    /**
     * These three vectors appear in no FieldSequence list. ConsentRepository stores the non-IAB
     * ones on their own and the Google ones as an additional consent string.
     */
    var nonIabVendorConsents = Vector()
    var nonIabVendorLegitimateInterests = Vector()
    var googleVendorConsents = Vector()

    /**
     * Consents to every purpose, special feature and vendor, and sets every legitimate interest.
     */
    fun setAll() {
        // Without a portal config nothing is set, not even the vendors from gvl.
        val config = portalConfig ?: return
        val coreConfig = config.coreConfig
        // Vector.set only adds, so ids that were set before this call stay set.
        purposeConsents.set(coreConfig.vendorPurposeIds)
        purposeLegitimateInterests.set(coreConfig.vendorPurposeLegitimateInterestIds)
        specialFeatureOptions.set(coreConfig.vendorSpecialFeaturesIds)
        // Vendor ids come from each Vendor's id field, not from the map keys. A null gvl leaves
        // the IAB vendor vectors as they were.
        setVendors(gvl?.vendors?.values.orEmpty(), vendorConsents, vendorLegitimateInterests)
        setVendors(config.nonIabVendorsInfo, nonIabVendorConsents, nonIabVendorLegitimateInterests)
        googleVendorConsents.set(config.googleVendors.map { it.id })
        // Publisher consents are touched only when the config names a publisher vendor.
        coreConfig.publisherVendor?.let {
            publisherConsents.set(it.purposes)
            publisherLegitimateInterests.set(it.legIntPurposes)
        }
    }

    /**
     * Every vendor gets consent, but only vendors with at least one legIntPurpose get legitimate
     * interest. For example, vendors 1 (legInt [2]) and 4 (legInt []) give consents {1, 4} and
     * interests {1}.
     */
    private fun setVendors(vendors: Collection<Vendor>, consents: Vector, legitimateInterests: Vector) {
        consents.set(vendors.map { it.id })
        legitimateInterests.set(vendors.filter { it.legIntPurposes.isNotEmpty() }.map { it.id })
    }

    /**
     * Clears the same ten vectors that setAll fills. vendorsAllowed, vendorsDisclosed, publisher
     * restrictions, the custom purpose vectors and all scalar fields stay unchanged.
     */
    fun unsetAll() {
        listOf(
            purposeConsents, purposeLegitimateInterests, specialFeatureOptions, vendorConsents,
            vendorLegitimateInterests, nonIabVendorConsents, nonIabVendorLegitimateInterests,
            googleVendorConsents, publisherConsents, publisherLegitimateInterests
        ).forEach { it.unsetAll() }
    }
}
