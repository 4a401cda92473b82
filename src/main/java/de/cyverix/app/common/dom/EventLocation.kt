package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * The event location mode of the race map, the counterpart of UserLocation. Color 0 is the
 * overlay tint.
 */
data class EventLocation(
    @SerializedName("enabled") @Expose val enabled: Boolean = false,
    @SerializedName("colors") @Expose val colors: List<String>? = emptyList(),
    @SerializedName("default") @Expose val default: Boolean = false,
) : Serializable, ColorGetter {

    override fun getColor(colorIndex: Int, defaultValue: Int) =
        AppUtils.extractColor(colors, colorIndex, defaultValue)
}
