/*
 * Holds one options section read by Gson: a type, a caption, a default string, a list of
 * MapOptionsItem entries, corner radius and border width sizes, and a list of color strings. It
 * answers color lookups by index through ColorGetter, and is Serializable so a section can be
 * passed whole.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils

data class MapOptionsSection(
    @SerializedName("type")
    @Expose
    val type: String = "",

    @SerializedName("caption")
    @Expose
    val caption: String = "",

    @SerializedName("cornerRadius")
    @Expose
    val cornerRadius: Float = 10f,

    @SerializedName("borderWidth")
    @Expose
    val borderWidth: Float = 3f,

    @SerializedName("default")
    @Expose
    val default: String = "",

    @SerializedName("items")
    @Expose
    val items: List<MapOptionsItem> = emptyList(),

    @SerializedName("colors")
    @Expose
    val colors: List<String> = emptyList()
) : java.io.Serializable, ColorGetter {
    /**
     * Index positions into colors, paired as inactive then active for item background, item text,
     * item border and subtitle text; for example, COLOR_TEXT_ITEM_ACTIVE is passed as index 3.
     */
    companion object {
        const val COLOR_ITEM_BG_INACTIVE = 0
        const val COLOR_ITEM_BG_ACTIVE = 1
        const val COLOR_TEXT_ITEM_INACTIVE = 2
        const val COLOR_TEXT_ITEM_ACTIVE = 3
        const val COLOR_BORDER_ITEM_INACTIVE = 4
        const val COLOR_BORDER_ITEM_ACTIVE = 5
        const val COLOR_TEXT_SUBTITLE_INACTIVE = 6
        const val COLOR_TEXT_SUBTITLE_ACTIVE = 7
    }

    /**
     * Hands the list, the index and defaultValue straight to AppUtils.extractColor, which does the
     * lookup.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }
}
