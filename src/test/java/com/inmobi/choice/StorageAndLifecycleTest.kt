/*
 * Checks what saving consent writes to the default shared preferences, and that a stored TC string
 * is decoded into ServiceLocator.tcModel at launch. It also checks that app foreground and
 * background events are logged once per transition rather than once per activity.
 */
package com.inmobi.choice

import android.preference.PreferenceManager
import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.encoder.SegmentEncoder
import com.inmobi.choice.core.model.portalconfig.PrivacyAcceptance
import com.inmobi.choice.data.storage.SharedStorage
import com.inmobi.choice.di.ApplicationLifecycleHelper
import com.inmobi.choice.di.ServiceLocator
import com.inmobi.choice.presentation.ConsentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StorageAndLifecycleTest {
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun savedConsentHasItsHashesAndUsPrivacyString() {
        launch()
        ServiceLocator.consentRepository.saveConsent()
        val consentHash = "e1faffb3e614e6c2fba74296962386b7" // MD5 of "AAA", no non-IAB consent
        assertEquals(consentHash, preferences.getString("ChoiceNonIabVendorConsentHash", null))
        // The option hash is the non-IAB consent hash with the portal config hash appended.
        assertEquals(consentHash + preferences.getString("ChoicePortalConfigHash", null), preferences.getString("ChoiceOptionHash", null))
        assertEquals(2, preferences.getString("IABTCF_TCString", null)!!.split(".").size)

        // The US Privacy string follows the IAB layout of version, notice, opt-out and covered
        // transaction, so NO gives 'N' and NOT_APPLICABLE gives '-'.
        SharedStorage(RuntimeEnvironment.getApplication())
            .setUSPrivacyPreference(optOut = PrivacyAcceptance.NO, coveredTransaction = PrivacyAcceptance.NOT_APPLICABLE)
        assertEquals("1YN-", preferences.getString("IABUSPrivacy_String", null))
    }

    @Test
    fun storedTcStringIsDecodedAtStart() {
        val stored = TCModel().apply {
            purposeConsents = Vector().apply { set(listOf(2, 4)) }
            publisherConsents = Vector().apply { set(3) }
        }
        // Segments are joined with '.', as in a TC string. commit writes synchronously, so the
        // value is present before launch reads it.
        val tcString = SegmentEncoder.encode(stored, Segment.CORE) + "." + SegmentEncoder.encode(stored, Segment.PUBLISHER_TC)
        preferences.edit().putString("IABTCF_TCString", tcString).commit()
        launch()
        assertEquals(setOf(2, 4), ServiceLocator.tcModel.purposeConsents.ids)
        assertEquals(setOf(3), ServiceLocator.tcModel.publisherConsents.ids)
    }

    @Test
    fun foregroundAndBackgroundAreTrackedOncePerTransition() {
        // Set before the activities start, so the log below is expected to hold only transition
        // events.
        ApplicationLifecycleHelper.isApplicationStarted = true
        val first = Robolectric.buildActivity(ConsentActivity::class.java).setup().recreate() // rotation: stays in foreground
        val second = Robolectric.buildActivity(ConsentActivity::class.java).setup()
        // Stopping the first activity leaves the second started, so no background event is
        // expected until the second stops. Starting it again then gives a single foreground event.
        first.pause().stop()
        second.pause().stop()
        second.start()
        // Only the first word of each UI message is kept, since messages carry more text after the
        // event name.
        val events = ShadowLog.getLogsForTag("UI").map { it.msg.substringBefore(" ") }
        assertEquals(listOf("appBackground", "appForeground"), events)
    }
}
