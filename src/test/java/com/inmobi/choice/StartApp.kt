/*
 * Renders the launched consent dialog to a PNG under Robolectric's native graphics mode, which
 * draws real pixels where the default mode's canvas draws nothing.
 */
package com.inmobi.choice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric (mvn -q test -Dtest=StartApp): prints the consent dialog's
 * texts and saves a picture of it as target/consent-dialog.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val dialog = launch().requireDialog()
        listOf(R.id.tv_title, R.id.tv_message, R.id.btn_agree, R.id.btn_disagree, R.id.btn_more_options)
            .forEach { println(dialog.findViewById<TextView>(it).text) }
        val view = dialog.window!!.decorView
        // The bitmap takes the decor view's laid-out size, so the dialog must already be measured
        // when launch returns. The file path is relative to the working directory, and PNG ignores
        // the quality value of 100.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/consent-dialog.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
