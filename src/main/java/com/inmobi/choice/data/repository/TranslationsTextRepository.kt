/*
 * Builds the texts of the dialog and the options screen by reading each string resource through
 * the given Context, so the texts follow that Context's locale and configuration.
 */
package com.inmobi.choice.data.repository

import android.content.Context
import com.inmobi.choice.R
import com.inmobi.choice.data.model.InitScreen
import com.inmobi.choice.data.model.OptionsScreen

/**
 * The texts of the screens, from the string resources.
 */
internal class TranslationsTextRepository(private val context: Context) {

    /**
     * The arguments are positional and must stay in InitScreen's order: title, body, privacy
     * policy link and its text, consent link, accept, reject, settings.
     */
    fun getInitScreenTexts() = InitScreen(
        context.getString(R.string.init_screen_title),
        context.getString(R.string.init_screen_body),
        context.getString(R.string.init_screen_privacy_policy_link),
        context.getString(R.string.init_screen_privacy_policy_link_text),
        context.getString(R.string.init_screen_consent_link),
        context.getString(R.string.init_screen_accept),
        context.getString(R.string.init_screen_reject),
        context.getString(R.string.init_screen_settings)
    )

    /**
     * Twelve positional arguments in OptionsScreen's order. Swapping two resources swaps the
     * labels on screen without any error.
     */
    fun getOptionsScreenTexts() = OptionsScreen(
        context.getString(R.string.options_title),
        context.getString(R.string.options_body),
        context.getString(R.string.options_back),
        context.getString(R.string.options_purposes),
        context.getString(R.string.options_special_purposes_and_features),
        context.getString(R.string.options_other_preferences),
        context.getString(R.string.options_consent),
        context.getString(R.string.options_legitimate_interest),
        context.getString(R.string.options_agree_to_all),
        context.getString(R.string.options_save_and_exit),
        context.getString(R.string.options_legal_description),
        context.getString(R.string.options_close)
    )
}
