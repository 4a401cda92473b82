/*
 * Holds a Gson-read user-location setting with enabled, logged-in-only and default flags plus a
 * list of color strings, and serves those colors by index through ColorGetter.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

data class UserLocation(
    @SerializedName("enabled") @Expose val enabled: Boolean = false,
    @SerializedName("colors") @Expose val colors: List<String>? = emptyList(),
    @SerializedName("loggedInOnly") @Expose val loggedInOnly: Boolean = true,
    @SerializedName("default") @Expose val default: Boolean = false,
) : Serializable, ColorGetter {
    companion object Color {
        const val COLOR_OVERLAY = 0
        const val COLOR_TRACK = 1
    }

    /**
     * Hands the colors list, colorIndex (COLOR_OVERLAY is 0, COLOR_TRACK is 1) and defaultValue
     * unchanged to AppUtils.extractColor.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int) =
        AppUtils.extractColor(colors, colorIndex, defaultValue)
}
