/*
 * Robolectric tests that open the privacy dialog with launch() and drive it through its views.
 * They check the title, message, links and buttons, then what agree and disagree store under the
 * consent preference keys and what they log. Finally they check that the links and the more
 * options button reach their screen or intent. The expected strings depend on the bundled assets.
 */
package com.inmobi.choice

import android.content.Intent
import android.preference.PreferenceManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.inmobi.choice.presentation.options.OptionsFragment
import com.inmobi.choice.presentation.partners.PartnersFragment
import com.inmobi.choice.presentation.privacy.PrivacyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {
    /**
     * The default shared preferences of the test application, where the consent strings are read
     * back.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Reads a TextView's text inside the dialog's view; requireView throws if the view has not
     * been created yet.
     */
    private fun PrivacyDialog.text(id: Int) = requireView().findViewById<TextView>(id).text

    /**
     * The clickable spans of the message, in the order getSpans returns them; the tests rely on
     * the partners link coming first.
     */
    private fun PrivacyDialog.links() = (text(R.id.tv_message) as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }

    /**
     * True when any captured log message contains the text.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg.contains(text) }

    @Test
    fun showsTextsLinksAndLogo() {
        val dialog = launch()
        assertEquals("We value your privacy", dialog.text(R.id.tv_title).toString())
        val message = dialog.text(R.id.tv_message) as Spanned
        assertTrue(message.contains("9 partners work with us"))
        assertEquals(listOf("our partners", "privacy policy"), dialog.links().map {
            message.substring(message.getSpanStart(it), message.getSpanEnd(it))
        })
        assertEquals("Disagree", dialog.text(R.id.btn_disagree).toString())
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.btn_disagree).visibility)
    }

    @Test
    fun agreeSetsEverythingSavesAndCloses() {
        val dialog = launch()
        val activity = dialog.requireActivity()
        dialog.requireView().findViewById<Button>(R.id.btn_agree).performClick()
        // Finishing the activity marks the end of the agree flow; preferences are read only after
        // that.
        idleUntil { activity.isFinishing }
        assertEquals("1111111111" + "0".repeat(14), preferences.getString("IABTCF_PurposeConsents", null))
        assertEquals("1100000100000000000000001", preferences.getString("IABTCF_VendorConsents", null))
        assertEquals("1~89.1051", preferences.getString("IABTCF_AddtlConsent", null))
        assertTrue(preferences.getString("IABTCF_TCString", "")!!.isNotEmpty())
        assertTrue(logged("acceptAll GDPR"))
    }

    @Test
    fun disagreeUnsetsEverythingSavesAndCloses() {
        val dialog = launch()
        val activity = dialog.requireActivity()
        dialog.requireView().findViewById<Button>(R.id.btn_disagree).performClick()
        idleUntil { activity.isFinishing }
        assertEquals("0".repeat(24), preferences.getString("IABTCF_PurposeConsents", null))
        // After disagree, the vendor consent key holds an empty string, not a string of zeros like
        // the purposes.
        assertEquals("", preferences.getString("IABTCF_VendorConsents", null))
        assertEquals("1~", preferences.getString("IABTCF_AddtlConsent", null))
        assertTrue(logged("rejectAll GDPR"))
    }

    @Test
    fun moreOptionsAndLinksOpenTheirScreens() {
        val dialog = launch()
        val fragments = dialog.requireActivity().supportFragmentManager
        dialog.requireView().findViewById<Button>(R.id.btn_more_options).performClick()
        idleUntil { fragments.findFragmentByTag(OptionsFragment.TAG) != null }

        // The first span is expected to open the partners screen.
        dialog.links()[0].onClick(dialog.requireView())
        idleUntil { fragments.findFragmentByTag(PartnersFragment.TAG) != null }

        dialog.links()[1].onClick(dialog.requireView())
        // The second span starts a view intent rather than a fragment.
        val intent = shadowOf(dialog.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/privacy", intent.dataString)

        // With checkActivities(true), Robolectric throws for an intent that no activity resolves,
        // so the next click takes the error path: INVALID_URL is logged and the dialog stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        dialog.links()[1].onClick(dialog.requireView())
        assertTrue(logged("INVALID_URL"))
        assertNotNull(dialog.dialog)
    }
}
