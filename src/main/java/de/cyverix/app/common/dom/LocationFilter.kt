package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * LocationFilter
 *
 * A LocationFilter describes the filter applied to location provider results
 *
 * @property type type of the location filter
 * @property settingsKalman2d optional settings for the kalman2d location filter
 */
data class LocationFilter(
    @Expose @SerializedName("type") val type: String? = null,
    @Expose @SerializedName("settingsKalman2d_android") val settingsKalman2d: SettingsKalman2d? = null
) : Serializable
