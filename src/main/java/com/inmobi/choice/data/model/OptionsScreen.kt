package com.inmobi.choice.data.model

/**
 * The texts of the options screen, which the partners, legitimate interest and stack screens share.
 */
class OptionsScreen(
    val titleText: String,
    val bodyText: String,
    val backLabel: String,
    val purposesLabel: String,
    val specialPurposesAndFeaturesLabel: String,
    val otherPreferencesText: String,
    val consentLabel: String,
    val legitimateInterestLink: String,
    val agreeToAllButtonText: String,
    val saveAndExitButtonText: String,
    val legalDescriptionTextLabel: String,
    val closeLabel: String
)
