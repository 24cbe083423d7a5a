/*
 * A row's model, built in bulk from vendor list content, with the initial check state read from a
 * consent Vector.
 */
package com.inmobi.choice.presentation.components.switchlist

import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.gvl.LegalContent

/**
 * A row of a switch list: a purpose, feature or vendor ([value]), its kind, and its switch.
 */
class SwitchItemData internal constructor(val value: Any, internal val itemType: SwitchItemType, var isChecked: Boolean) {

    /**
     * Works only when value is a LegalContent; otherwise the cast throws.
     */
    internal val id get() = (value as LegalContent).id

    /**
     * Sets or unsets [ids] in [vector] as the switch stands.
     */
    internal fun applyTo(vector: Vector, ids: List<Int>) = ids.forEach { if (isChecked) vector.set(it) else vector.unset(it) }

    companion object {
        /**
         * A row for each of [contents], checked where [vector] has its id.
         */
        internal fun list(contents: Collection<LegalContent>, itemType: SwitchItemType, vector: Vector? = null) =
            contents.map { SwitchItemData(it, itemType, vector?.has(it.id) == true) }

        /**
         * A row for each of [ids] that the vendor list's [contents] holds.
         */
        internal fun list(ids: List<Int>, contents: Map<String, LegalContent>, itemType: SwitchItemType, vector: Vector? = null) =
            list(ids.mapNotNull { contents["$it"] }, itemType, vector)
    }
}
