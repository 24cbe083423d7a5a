/*
 * Named errors, each carrying a fixed text message.
 */
package com.inmobi.choice.model

enum class ChoiceError(val message: String) {
    INVALID_URL("The link could not be opened")
}
