/*
 * Holds a Gson-mapped region start: latitude and longitude kept as strings plus a numeric radiusM,
 * all nullable and null by default.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegionStart(
    @Expose @SerializedName("radiusM") val radiusM: Double? = null,
    @Expose @SerializedName("lng") val lng: String? = null,
    @Expose @SerializedName("lat") val lat: String? = null
):Serializable
