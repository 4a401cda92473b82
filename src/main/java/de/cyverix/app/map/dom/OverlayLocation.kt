/*
 * Latitude and longitude of an overlay. Neither has a default, so both must be given.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OverlayLocation(
        @Expose
        @SerializedName("lat")
        val lat: Double,

        @Expose
        @SerializedName("lng")
        val lng: Double,
) : Serializable
