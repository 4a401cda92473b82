/*
 * Holds the home screen's configuration as Gson reads it: caption and title texts, a status bar
 * flag, a tooltip value that defaults to 0, assets, and a list of color strings. Colors are read
 * through getColor, which hands an index from the companion's COLOR_ constants and a fallback to
 * AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import androidx.annotation.ColorInt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

data class ScreenHome(
    @Expose
    @SerializedName("captionTile")
    val captionTile: String? = null,

    @Expose
    @SerializedName("title")
    val title: String? = null,

    @Expose
    @SerializedName("lightStatusbar")
    val lightStatusbar: Boolean? = null,

    @Expose
    @SerializedName("pushSettingsTooltip")
    val pushSettingsTooltip: Int? = 0,

    @Expose
    @SerializedName("assets")
    val assets: Assets? = null,

    @Expose
    @SerializedName("colors")
    val colors: List<String>? = null

) : Serializable, ColorGetter {

    /**
     * Delegates to AppUtils.extractColor with the raw colors list, so the index must match the
     * order of the JSON array; for example, COLOR_TITLE_FONT_COLOR asks for entry 2.
     */
    override fun getColor(colorIndex: Int, @ColorInt defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    companion object {
        const val SHOW_MEETING_NAME_FLAG = "_meetingname"
        /**
         * Each COLOR_ constant is a position in colors, running from 0 to 16 without gaps.
         */
        const val COLOR_BACKGROUND = 0
        const val COLOR_NAV_ITEMS = 1
        const val COLOR_TITLE_FONT_COLOR = 2
        const val COLOR_PUSH_SETTINGS_BACKGROUND = 3
        const val COLOR_PUSH_SETTINGS_ITEM_BACKGROUND = 4
        const val COLOR_PUSH_SETTINGS_FONT_PRIMARY = 5
        const val COLOR_PUSH_SETTINGS_FONT_SECONDARY = 6
        const val COLOR_PUSH_SETTINGS_OVERLAY_BACKGROUND = 7
        const val COLOR_NAVIGATION_BAR_SHADOW = 8
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 9
        const val COLOR_PUSH_SETTINGS_BUTTON_BACKGROUND = 10
        const val COLOR_PUSH_SETTINGS_BUTTON_BORDER = 11
        const val COLOR_PUSH_SETTINGS_BUTTON_TEXT = 12
        const val COLOR_SETTINGS_PROGRESS_BAR_PROGRESS = 13
        const val COLOR_SETTINGS_PROGRESS_BAR_TRACK = 14
        const val COLOR_PUSH_SETTINGS_TOOLTIP_BACKGROUND = 15
        const val COLOR_PUSH_SETTINGS_TOOLTIP_TEXT = 16
    }
}
