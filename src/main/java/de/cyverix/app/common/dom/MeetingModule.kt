/*
 * Base for Gson-mapped meeting modules, holding a type, a tile caption, assets, colors, menu and
 * home-screen flags, a link string and a status bar flag. Being abstract, it is only created
 * through subclasses such as MeetingConfig.NULL_OBJECT, which sets its var fields after
 * construction.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils

/**
 * lightStatusbar is the only read-only and non-nullable field, and it defaults to false.
 */
abstract class MeetingModule(
    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("captionTile")
    var captionTile: String? = null,

    @Expose
    @SerializedName("assets")
    var assets: Assets? = null,

    @Expose
    @SerializedName("colors")
    var colors: List<String>? = null,

    @Expose
    @SerializedName("inMenu")
    var inMenu: Boolean? = null,

    @Expose
    @SerializedName("linkStr")
    var linkStr: String? = null,

    @Expose
    @SerializedName("onHomescreen")
    var onHomescreen: Boolean? = null,

    @Expose
    @SerializedName("lightStatusbar")
    val lightStatusbar: Boolean = false

) : java.io.Serializable, ColorGetter {
    /**
     * colors may be null here and is passed to AppUtils.extractColor as it is, along with the
     * fallback.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }
}
