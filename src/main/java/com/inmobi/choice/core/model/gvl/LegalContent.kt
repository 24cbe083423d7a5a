package com.inmobi.choice.core.model.gvl

import com.google.gson.annotations.SerializedName

/**
 * A purpose, feature or other entry of the vendor list.
 */
open class LegalContent(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    @SerializedName("descriptionLegal") val illustrations: String = ""
)
