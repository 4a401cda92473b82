package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Response of the splits call: one result per requested participant (a relay gives several).
 */
data class Splits(
    @SerializedName("results")
    @Expose
    val results: List<SplitResult>? = null
)
