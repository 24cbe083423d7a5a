/*
 * Builds the shared consent state once per Application from two asset JSON files. The portal
 * config and vendor list fill a TCModel and set the partner count, then the repositories, style
 * sheet and fonts are created and kept in public fields for the view models and fragments. init
 * must run before any of those fields is read. The lateinit ones throw until then, while the style
 * sheet and fonts stay null and callers skip styling.
 */
package com.inmobi.choice.di

import android.app.Application
import android.graphics.Color
import android.graphics.Typeface
import com.google.gson.Gson
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.gvl.Gvl
import com.inmobi.choice.core.model.portalconfig.PortalConfig
import com.inmobi.choice.core.model.tracking.UI
import com.inmobi.choice.core.model.tracking.UIInteractions
import com.inmobi.choice.core.util.getMd5
import com.inmobi.choice.data.model.ChoiceFonts
import com.inmobi.choice.data.model.ChoiceStyleSheet
import com.inmobi.choice.data.repository.ConsentRepository
import com.inmobi.choice.data.repository.PortalConfigRepository
import com.inmobi.choice.data.repository.TranslationsTextRepository
import com.inmobi.choice.data.storage.SharedStorage
import com.inmobi.choice.data.storage.SharedStorageKeys

/**
 * Creates everything the consent screens use, once per application, from the files in assets.
 */
internal object ServiceLocator {
    private const val PORTAL_CONFIG_FILE = "portal_config.json"
    private const val VENDOR_LIST_FILE = "vendor_list.json"

    /**
     * Identity guard: a repeated init with the same Application returns at once, while a different
     * Application rebuilds every field.
     */
    private var application: Application? = null

    lateinit var portalConfig: PortalConfig
    lateinit var tcModel: TCModel
    lateinit var consentRepository: ConsentRepository
    lateinit var portalConfigRepository: PortalConfigRepository
    lateinit var translationsTextRepository: TranslationsTextRepository
    var choiceStyleSheet: ChoiceStyleSheet? = null
    var choiceFonts: ChoiceFonts? = null

    fun init(app: Application) {
        if (application === app) return
        application = app
        val gson = Gson()
        // Read as text rather than streamed to Gson like the vendor list, because the same string
        // is hashed further down.
        val portalConfigJson = app.assets.open(PORTAL_CONFIG_FILE).bufferedReader().use { it.readText() }
        portalConfig = gson.fromJson(portalConfigJson, PortalConfig::class.java)
        val gvl = app.assets.open(VENDOR_LIST_FILE).bufferedReader().use { gson.fromJson(it, Gvl::class.java) }
        val coreConfig = portalConfig.coreConfig
        // Counts every partner row: for example, 3 vendors in the list, 2 in nonIabVendorsInfo, 1
        // in googleVendors and a publisherVendor give 3+2+1+1 = 7.
        coreConfig.partnersCount = gvl.vendors.size + portalConfig.nonIabVendorsInfo.size +
            portalConfig.googleVendors.size + if (coreConfig.publisherVendor != null) 1 else 0

        tcModel = TCModel(gvl, portalConfig).apply {
            cmpId = coreConfig.cmpId
            cmpVersion = coreConfig.cmpVersion
            consentLanguage = coreConfig.consentLanguage
            publisherCountryCode = coreConfig.publisherCountryCode
            vendorListVersion = gvl.vendorListVersion
            policyVersion = gvl.tcfPolicyVersion
        }
        val sharedStorage = SharedStorage(app)
        sharedStorage.setStringPreference(SharedStorageKeys.PORTAL_CONFIG_HASH, getMd5(portalConfigJson))
        consentRepository = ConsentRepository(tcModel, sharedStorage, portalConfig)
        // Runs inside init, so it happens before any view model exists; the view models read
        // tcModel's vectors only once, when they are built.
        consentRepository.restoreConsent()
        portalConfigRepository = PortalConfigRepository(app, coreConfig)
        translationsTextRepository = TranslationsTextRepository(app)

        // A missing theme key gives null, so that view keeps its layout color; a value that
        // parseColor cannot read throws.
        fun color(name: String) = coreConfig.themeColors[name]?.let { Color.parseColor(it) }
        choiceStyleSheet = ChoiceStyleSheet(
            color("globalBackground"), color("title"), color("body"), color("link"), color("divider"),
            color("buttonText"), color("buttonBackground"), color("toggleActive"), color("toggleInactive")
        )
        // An empty file name gives null and the layout's font is kept; a name that is not an asset
        // makes createFromAsset throw.
        fun font(file: String) = file.takeIf { it.isNotEmpty() }?.let { Typeface.createFromAsset(app.assets, it) }
        choiceFonts = ChoiceFonts(font(coreConfig.boldFont), font(coreConfig.regularFont))

        ApplicationLifecycleHelper.start(app, object : ApplicationLifecycleCallback {
            override fun onApplicationStarted() = UI.trackEvent(UIInteractions.APP_FOREGROUND.value, app.packageName)

            override fun onApplicationStopped() = UI.trackEvent(UIInteractions.APP_BACKGROUND.value, app.packageName)
        })
    }
}
