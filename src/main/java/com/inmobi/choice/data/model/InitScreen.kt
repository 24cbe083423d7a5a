package com.inmobi.choice.data.model

/**
 * The texts of the consent dialog.
 */
class InitScreen(
    val title: String,
    val body: String,
    val privacyPolicyLink: String,
    val privacyPolicyLinkText: String,
    val consentLink: String,
    val accept: String,
    val reject: String,
    val settings: String
)
