/*
 * Groups the region and tracking-time conditions for a start, read by Gson from JSON and kept
 * Serializable so the object can pass through Java serialization.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All four fields default to null, so any key the JSON omits stays null; trackingBegin and
 * trackingEnd stay raw strings and are not parsed here.
 */
data class StartConditions constructor(
    @Expose @SerializedName("regionActive") val regionActive: RegionActive? = null,
    @Expose @SerializedName("regionStart") val regionStart: RegionStart? = null,
    @Expose @SerializedName("trackingBegin") val trackingBegin: String? = null,
    @Expose @SerializedName("trackingEnd") val trackingEnd: String? = null
) : Serializable
