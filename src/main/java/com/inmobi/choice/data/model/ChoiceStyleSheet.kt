/*
 * Carries colours as Int values, one per style name of the config's themeColors, plus the bold and
 * regular typefaces.
 */
package com.inmobi.choice.data.model

import android.graphics.Typeface

/**
 * The config's colours; null where it sets none.
 */
class ChoiceStyleSheet(
    val globalBackgroundColor: Int?,
    val titleTextColor: Int?,
    val bodyTextColor: Int?,
    val linkTextColor: Int?,
    val dividerColor: Int?,
    val buttonTextColor: Int?,
    val buttonBackgroundColor: Int?,
    val toggleActiveColor: Int?,
    val toggleInactiveColor: Int?
)

/**
 * Either typeface may be null.
 */
class ChoiceFonts(val bold: Typeface?, val regular: Typeface?)
