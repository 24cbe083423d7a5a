/*
 * Entry activity that sets up the shared state and shows the privacy dialog once.
 */
package com.inmobi.choice.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.inmobi.choice.di.ServiceLocator
import com.inmobi.choice.presentation.privacy.PrivacyDialog

/**
 * The launcher: has ServiceLocator create everything, then shows the consent dialog.
 */
class ConsentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Before super, which restores the dialog on recreation.
        ServiceLocator.init(application)
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the dialog itself,
        // so showing it again would stack a second one.
        if (savedInstanceState == null) {
            PrivacyDialog().show(supportFragmentManager, PrivacyDialog.TAG)
        }
    }
}
