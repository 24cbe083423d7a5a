/*
 * Two hooks that ServiceLocator implements to track the app's foreground and background events.
 */
package com.inmobi.choice.di

internal interface ApplicationLifecycleCallback {
    fun onApplicationStarted()

    fun onApplicationStopped()
}
