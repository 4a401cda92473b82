/*
 * Carries the menu screen's caption, title, assets and color strings, and resolves colors by
 * position through getColor in the same way as the other screen types.
 */
package de.cyverix.app.common.dom

import androidx.annotation.ColorInt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

data class ScreenMenu(
    @Expose
    @SerializedName("captionTile")
    val captionTile: String? = null,

    @Expose
    @SerializedName("assets")
    val assets: Assets? = null,

    @Expose
    @SerializedName("colors")
    val colors: List<String>? = null,

    @Expose
    @SerializedName("title")
    val title: String? = null

) : Serializable, ColorGetter{

    override fun getColor(colorIndex: Int, @ColorInt defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    companion object {
        const val SHOW_MEETING_NAME_FLAG = "_meetingname"
        /**
         * These indices, 0 to 4, are separate from the home screen's: the same number has another
         * role here, so 1 is the item background.
         */
        const val COLOR_BACKGROUND = 0
        const val COLOR_BACKGROUND_ITEM = 1
        const val COLOR_TEXT = 2
        const val COLOR_CELL_SEPARATOR_LINE = 3
        const val COLOR_FONT_SELECTION_HEADLINE = 4
    }
}
