/*
 * Gives the Robolectric tests a shared start: launch builds ConsentActivity and returns its
 * PrivacyDialog once the logo is visible, and idleUntil runs the main looper until a condition
 * holds.
 */
package com.inmobi.choice

import android.os.Looper
import android.view.View
import com.inmobi.choice.presentation.ConsentActivity
import com.inmobi.choice.presentation.privacy.PrivacyDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the launcher activity and waits until the consent dialog has loaded its logo.
 */
fun launch(): PrivacyDialog {
    val activity = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()
    val dialog = activity.supportFragmentManager.findFragmentByTag(PrivacyDialog.TAG) as PrivacyDialog
    idleUntil { dialog.requireView().findViewById<View>(R.id.iv_cmp_logo).visibility == View.VISIBLE }
    return dialog
}

/**
 * Tries up to 200 times, idling the looper and sleeping 10 ms between checks. It returns at the
 * first pass where condition is true, otherwise it fails the test with AssertionError.
 */
fun idleUntil(condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}
