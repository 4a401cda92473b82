package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * Look of a button in an info section: corner radius in dp, colors (0 background, 1 stroke,
 * 2 text) and an optional left icon in assets.
 */
data class ButtonOptions(
    @Expose @SerializedName("cornerRadius") val cornerRadius: Int = 0,
    @Expose @SerializedName("colors") val colors: List<String>? = null,
    @Expose @SerializedName("assets") val assets: Assets? = null
) : Serializable, ColorGetter {

    override fun getColor(colorIndex: Int, defaultValue: Int): Int =
        AppUtils.extractColor(colors, colorIndex, defaultValue)
}
