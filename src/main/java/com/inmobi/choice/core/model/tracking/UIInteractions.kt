/*
 * Each value is the action string that UI logs; for example, ACCEPT_ALL logs as acceptAll.
 */
package com.inmobi.choice.core.model.tracking

enum class UIInteractions(val value: String) {
    ACCEPT_ALL("acceptAll"),
    REJECT_ALL("rejectAll"),
    SAVE_AND_EXIT("saveAndExit"),
    COLLAPSE_ELEMENT("collapseElement"),
    SHOW_OPTIONS("showOptions"),
    APP_FOREGROUND("appForeground"),
    APP_BACKGROUND("appBackground")
}
