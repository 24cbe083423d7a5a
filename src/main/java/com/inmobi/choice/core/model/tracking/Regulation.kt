/*
 * The regulations that events are tracked under; UI logs the constant's name.
 */
package com.inmobi.choice.core.model.tracking

enum class Regulation {
    GDPR
}
