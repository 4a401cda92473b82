/*
 * Holds a countdown's message, button label, starting seconds and color strings as read by Gson.
 * The color list is private, so colors are read only through getColor, which takes one of the
 * Color indices and a fallback.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

data class Countdown(
        @Expose @SerializedName("message") val message: String? = null,
        @Expose @SerializedName("button") val button: String? = null,
        @Expose @SerializedName("startSeconds") var startSeconds: Int? = null,
        @Expose @SerializedName("colors") private val colors: List<String>? = null
) : Serializable {

    /**
     * Positions 0 to 5 in the colors list.
     */
    companion object Color {
        const val COLOR_BACKGROUND: Int = 0
        const val COLOR_DIMMED_BACKGROUND: Int = 1
        const val COLOR_TEXT: Int = 2
        const val COLOR_BUTTON_BACKGROUND: Int = 3
        const val COLOR_BUTTON_BORDER: Int = 4
        const val COLOR_BUTTON_TEXT: Int = 5
    }

    fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }
}
