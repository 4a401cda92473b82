/*
 * Describes the settings screen's caption, assets, status bar flag and color strings; getColor
 * hands an index and a fallback to AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import androidx.annotation.ColorInt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

/**
 * assets is the only parameter without a default, so Kotlin callers must always pass it when they
 * build this.
 */
data class ScreenSettings(

    @Expose
    @SerializedName("captionTile")
    val captionTile: String? = null,

    @Expose
    @SerializedName("assets")
    val assets: Assets,

    @Expose
    @SerializedName("colors")
    val colors: List<String>? = null,

    @Expose
    @SerializedName("lightStatusbar")
    val lightStatusbar: Boolean? = null

) : Serializable, ColorGetter{

    override fun getColor(colorIndex: Int, @ColorInt defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    companion object {
        /**
         * Indices 0 to 8 follow the order of the settings colors; the navigation bar background
         * and shadow are at 7 and 8, while the home screen has shadow at 8 and background at 9.
         */
        const val COLOR_BACKGROUND = 0
        const val COLOR_BACKGROUND_ITEM = 1
        const val COLOR_TEXT_PRIMARY = 2
        const val COLOR_TEXT_SECONDARY = 3
        const val COLOR_CELL_SEPARATOR_LINE = 4
        const val COLOR_OF_NAVIGATION_ITEMS = 5
        const val COLOR_TITLE_FONT_COLOR = 6
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 7
        const val COLOR_NAVIGATION_BAR_SHADOW = 8
    }
}
