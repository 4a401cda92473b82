/*
 * Holds a sponsor link together with an image for the detail screen and a duration in
 * milliseconds, all read from JSON by Gson.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so durationMs stays 5000 when the JSON omits it.
 */
data class SponsorLink constructor(
    @Expose @SerializedName("link") val link: String? = null,
    @Expose @SerializedName("imgDetailScreen") val imgDetailScreen: String = "",
    @Expose @SerializedName("durationMs") val durationMs: Long = 5000L
)
