/*
 * Exercises the privacy options screen and the screens it opens by clicking real views under
 * Robolectric, then checks the shared ServiceLocator.tcModel, the default shared preferences and
 * ShadowLog output. Every test starts with openOptions, which fills the options and fragments
 * fields that the other helpers read views through. Screens are reached through open, which
 * performs a click and then idles the looper until the fragment with the given tag is resumed.
 * Later view lookups therefore find a laid-out fragment.
 */
package com.inmobi.choice

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.di.ServiceLocator
import com.inmobi.choice.presentation.components.LegalDetailDialog
import com.inmobi.choice.presentation.components.switchlist.SwitchItemType
import com.inmobi.choice.presentation.leginterest.LegInterestFragment
import com.inmobi.choice.presentation.options.OptionsFragment
import com.inmobi.choice.presentation.partners.PartnersFragment
import com.inmobi.choice.presentation.privacy.PrivacyDialog
import com.inmobi.choice.presentation.stacks.StacksFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OptionsScreensTest {
    private lateinit var options: OptionsFragment
    private lateinit var fragments: FragmentManager
    /**
     * A getter, so each read goes back to ServiceLocator and sees whatever model it holds at that
     * moment.
     */
    private val tcModel get() = ServiceLocator.tcModel

    private fun openOptions() {
        val dialog = launch()
        // Kept for later lookups by tag, since every screen in these tests is added to the
        // activity's fragment manager.
        fragments = dialog.requireActivity().supportFragmentManager
        dialog.requireView().findViewById<View>(R.id.btn_more_options).performClick()
        // The click has already been made above, so open only has to wait for the fragment.
        options = open(OptionsFragment.TAG) {}
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : DialogFragment> open(tag: String, click: () -> Unit): T {
        click()
        idleUntil { fragments.findFragmentByTag(tag)?.isResumed == true }
        return fragments.findFragmentByTag(tag) as T
    }

    private fun DialogFragment.list(id: Int) = requireView().findViewById<RecyclerView>(id)

    /**
     * getChildAt counts attached child views rather than adapter positions, so row must be one the
     * RecyclerView has already laid out.
     */
    private fun RecyclerView.switch(row: Int) = getChildAt(row).findViewById<SwitchCompat>(R.id.switch_item)

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsListsLabelsAndLinks() {
        openOptions()
        // Nine matches the partner count checked in partnersScreenListsEveryCountedPartner.
        assertTrue(options.text(R.id.tv_options_description).contains("our 9 partners"))
        assertEquals("Privacy options", options.text(R.id.toolbar_title))
        assertEquals("Consent", options.text(R.id.tv_partners_label))
        assertEquals(2, options.list(R.id.rv_stacks_list).adapter!!.itemCount)
        assertEquals(12, options.list(R.id.rv_purposes_list).adapter!!.itemCount)
        assertTrue(options.list(R.id.rv_purposes_list).switch(0).isShown)
        assertEquals(5, options.list(R.id.rv_special_features_list).adapter!!.itemCount)
        assertFalse(options.list(R.id.rv_special_features_list).switch(0).isShown)
        assertEquals(1, options.list(R.id.rv_privacy_policy).adapter!!.itemCount)
        assertEquals(View.VISIBLE, options.requireView().findViewById<View>(R.id.privacy_policy_divider).visibility)

        // The toolbar icon closes the options screen while the privacy dialog stays added.
        options.requireView().findViewById<View>(R.id.toolbar_icon).performClick()
        idleUntil { fragments.findFragmentByTag(OptionsFragment.TAG) == null }
        assertTrue(fragments.findFragmentByTag(PrivacyDialog.TAG)!!.isAdded)
    }

    @Test
    fun switchesChangeTheModelAndSaveAndExitSavesThem() {
        openOptions()
        // Row 0 toggles purpose 1 and row 10 toggles special feature 1, as the assertion below
        // checks.
        options.list(R.id.rv_purposes_list).switch(0).performClick()
        options.list(R.id.rv_purposes_list).switch(10).performClick()
        assertTrue(tcModel.purposeConsents.has(1) && tcModel.specialFeatureOptions.has(1))

        options.requireView().findViewById<View>(R.id.btn_save_and_exit).performClick()
        // Save and exit finishes the activity, and the preferences are read only after that point.
        idleUntil { options.requireActivity().isFinishing }
        val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // Each bit string has one character per ID, starting at 1. Setting purpose 1 gives '1'
        // followed by 23 zeros for 24 purposes, and special feature 1 gives '1' followed by 11
        // zeros.
        assertEquals("1" + "0".repeat(23), preferences.getString("IABTCF_PurposeConsents", null))
        assertEquals("1" + "0".repeat(11), preferences.getString("IABTCF_SpecialFeaturesOptIns", null))
        assertTrue(ShadowLog.getLogs().any { it.msg == "saveAndExit GDPR" })
    }

    @Test
    fun agreeToAllSetsEverythingAndCloses() {
        openOptions()
        options.requireView().findViewById<View>(R.id.btn_agree_to_all).performClick()
        idleUntil { options.requireActivity().isFinishing }
        // Agree to all leaves the IAB vendor consents at exactly these four IDs.
        assertEquals(setOf(1, 2, 8, 25), tcModel.vendorConsents.ids)
        assertTrue(ShadowLog.getLogs().any { it.msg == "acceptAll GDPR" })
    }

    @Test
    fun itemOpensOneDetailDialogAndCloseTracksIt() {
        openOptions()
        val name = options.list(R.id.rv_purposes_list).getChildAt(0).findViewById<View>(R.id.tv_item_name)
        val detail = open<LegalDetailDialog>(LegalDetailDialog.TAG) { name.performClick() }
        // A second click while the dialog is open must not stack another copy. idleUntil { true }
        // idles the looper once, so any pending fragment transaction runs before the count.
        name.performClick()
        idleUntil { true }
        assertEquals(1, fragments.fragments.count { it is LegalDetailDialog })
        val view = detail.requireDialog().findViewById<TextView>(R.id.detail_legal_description)
        assertEquals("Vendors can store and read information such as identifiers on a device.", view.text.toString())

        // Creating an instance without showing it must not change which item the shown dialog
        // reports on close, hence the PURPOSES-id:1 log below.
        LegalDetailDialog.newInstance(itemId = 2, switchItemType = SwitchItemType.FEATURES) // another item's dialog
        detail.requireDialog().findViewById<View>(R.id.btn_close).performClick()
        idleUntil { fragments.findFragmentByTag(LegalDetailDialog.TAG) == null }
        assertTrue(ShadowLog.getLogs().any { it.msg == "collapseElement PURPOSES-id:1" })
    }

    @Test
    fun stackScreenTogglesItsPurposesAndTheStackState() {
        openOptions()
        val stacks = options.list(R.id.rv_stacks_list)
        val more = stacks.getChildAt(0).findViewById<View>(R.id.tv_more_info)
        val stack = open<StacksFragment>(StacksFragment.TAG) { more.performClick() }
        assertEquals("Basic ads, and ad measurement", stack.text(R.id.toolbar_title))
        val rows = stack.list(R.id.rv_switch_list)
        assertEquals(2, rows.adapter!!.itemCount)
        // Turning on both purpose rows of the stack sets purposes 2 and 7 and turns the stack's
        // own switch on in the options list.
        rows.switch(0).performClick()
        rows.switch(1).performClick()
        idleUntil { stacks.switch(0).isChecked }
        assertEquals(setOf(2, 7), tcModel.purposeConsents.ids)
    }

    @Test
    fun partnersScreenListsEveryCountedPartner() {
        openOptions()
        val section = options.requireView().findViewById<View>(R.id.section_partners)
        val partners = open<PartnersFragment>(PartnersFragment.TAG) { section.performClick() }
        val rows = partners.list(R.id.rv_switch_list)
        // The row count must equal the configured vendor total, which is 9 here.
        assertEquals(ServiceLocator.portalConfig.coreConfig.getTotalVendors(), rows.adapter!!.itemCount)
        assertEquals(9, rows.adapter!!.itemCount)
        // Row 4 is bound to non-IAB vendor 1, so only that ID appears in nonIabVendorConsents.
        rows.switch(4).performClick()
        assertEquals(setOf(1), tcModel.nonIabVendorConsents.ids)
    }

    @Test
    fun legInterestScreenListsPurposesVendorsAndFeatures() {
        openOptions()
        val section = options.requireView().findViewById<View>(R.id.section_legitimate_int)
        val legInterest = open<LegInterestFragment>(LegInterestFragment.TAG) { section.performClick() }
        val rows = legInterest.list(R.id.rv_switch_list)
        // 5 purposes, 3 IAB vendors, 1 non-IAB vendor and the publisher, 2 special purposes, 3 features
        assertEquals(15, rows.adapter!!.itemCount)
        // With purposes in rows 0 to 4, row 0 toggles purpose 2, and row 5, the first vendor row,
        // toggles vendor 1.
        rows.switch(0).performClick()
        rows.switch(5).performClick()
        assertEquals(setOf(2), tcModel.purposeLegitimateInterests.ids)
        assertEquals(setOf(1), tcModel.vendorLegitimateInterests.ids)
    }
}
