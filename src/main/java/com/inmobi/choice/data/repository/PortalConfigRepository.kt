/*
 * Loads the logo named in the core config from the app's assets and decodes it into a Bitmap,
 * closing the stream afterwards. An empty name gives null without opening anything.
 */
package com.inmobi.choice.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.inmobi.choice.core.model.portalconfig.CoreConfig

/**
 * If the named asset does not exist, assets.open throws IOException.
 */
internal class PortalConfigRepository(private val context: Context, private val coreConfig: CoreConfig) {

    /**
     * The logo file that the config names in assets; null when it names none.
     */
    fun getPublisherLogo(): Bitmap? = coreConfig.publisherLogo.takeIf { it.isNotEmpty() }
        ?.let { context.assets.open(it).use(BitmapFactory::decodeStream) }
}
