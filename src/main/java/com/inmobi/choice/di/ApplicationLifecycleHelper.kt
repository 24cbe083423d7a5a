/*
 * Registers one ActivityLifecycleCallbacks that remembers, by weak reference, the last started
 * activity. It calls the given callback only when the shared isApplicationStarted flag actually
 * changes. Starts of other activities and stops of activities that are not the remembered one
 * leave the flag alone.
 */
package com.inmobi.choice.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/*
* Detects foreground/background transitions by tracking the most recently started activity.
* */

internal object ApplicationLifecycleHelper {
    /**
     * Starts as true, so the first activity started after start() does not fire
     * onApplicationStarted. Only a start that follows a counted stop does.
     */
    var isApplicationStarted = true

    fun start(application: Application, applicationLifecycleCallback: ApplicationLifecycleCallback) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            // A weak reference keeps a finished activity collectable.
            private var activityRef: WeakReference<Activity>? = null

            override fun onActivityStarted(activity: Activity) {
                // Example: A starts (ref A), then B starts (ref B), then A stops. The stop is
                // ignored because ref is B, so moving between activities never reports background.
                if (activityRef == null || activityRef?.get() != activity) {
                    if (!isApplicationStarted) {
                        applicationLifecycleCallback.onApplicationStarted()
                        isApplicationStarted = true
                    }
                    activityRef = WeakReference(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Only the stop of the last started activity counts as going to background, and
                // not when it is only recreated, as on rotation.
                if (activityRef?.get() == activity && !activity.isChangingConfigurations) {
                    if (isApplicationStarted) {
                        applicationLifecycleCallback.onApplicationStopped()
                        isApplicationStarted = false
                    }
                    // Clearing the reference lets the next start, even of this same activity, be
                    // counted as returning to foreground.
                    activityRef = null
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
