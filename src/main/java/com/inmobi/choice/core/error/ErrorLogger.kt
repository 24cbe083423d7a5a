/*
 * Logs a ChoiceError's name and message at error level under the tag ChoiceError.
 */
package com.inmobi.choice.core.error

import android.util.Log
import com.inmobi.choice.model.ChoiceError

object ErrorLogger {
    private const val TAG = "ChoiceError"

    fun log(error: ChoiceError) {
        Log.e(TAG, "${error.name}: ${error.message}")
    }
}
