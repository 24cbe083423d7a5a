package com.inmobi.choice.data.model

/**
 * A stack as the options screen shows it: checked when all its purposes and special features are.
 */
class StackInfo(val id: Int, val name: String, val description: String, val isChecked: Boolean)
