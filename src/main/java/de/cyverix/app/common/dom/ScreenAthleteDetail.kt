/*
 * Holds the configuration for an athlete detail screen as a Gson-mapped data class, with JSON keys
 * bound to constructor properties through @SerializedName and each property given a default.
 * Colors arrive as a list of strings indexed by position. The companion's integer constants name
 * those positions, and getColor hands one to AppUtils.extractColor. The nested enum maps the map
 * visibility strings onto constants.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. A
 * reflection-based deserializer such as Gson can use it, which leaves keys missing from the JSON
 * at these defaults.
 */
data class ScreenAthleteDetail(
    @Expose @SerializedName("captionTile") val captionTile:String = "",
    @Expose @SerializedName("infoSection") val infoSection:List<AthleteDetailInfoSection> = emptyList(),
    @Expose @SerializedName("infoSectionTop") val infoSectionTop:List<AthleteDetailInfoSectionTop> = emptyList(),
    @Expose @SerializedName("assets") val assets:Assets = Assets(),
    @Expose @SerializedName("colors")  val colors: List<String> = emptyList(),
    @Expose @SerializedName("intervals") val intervals: Intervals = Intervals(),
    @Expose @SerializedName("lightStatusbar") val lightStatusbar: Boolean = false,
    @Expose @SerializedName("userLocation") val userLocation:UserLocation = UserLocation(),
    @Expose @SerializedName("centerOffsetRatioMapLabelActive") val centerOffsetRatioMapLabelActive:Map<String,Float> = mapOf("x" to 0.238f, "y" to 0f),
    @Expose @SerializedName("centerOffsetRatioMapLabelInactive") val centerOffsetRatioMapLabelInactive:Map<String,Float> = mapOf("x" to 0f, "y" to 0f),
    @Expose @SerializedName("eventLocation") val eventLocation:EventLocation = EventLocation(),
    @Expose @SerializedName("setFinishMarkerToTrackLength") val setFinishMarkerToTrackLength:Boolean = true,
    @Expose @SerializedName("enableAddFavorites") val enableAddFavorites:Boolean = true,
    @Expose @SerializedName("mapVisibility") val mapVisibility:MapVisibilityState= MapVisibilityState.PUBLIC,
    @Expose @SerializedName("mapOptions") val mapOptions:List<MapOptionsSection> = emptyList()
) : Serializable, ColorGetter{

    // Passes the colors list, colorIndex (normally one of the COLOR_ constants below) and
    // defaultValue unchanged to AppUtils.extractColor and returns its result.
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors,colorIndex,defaultValue)
    }

    companion object {
        enum class MapVisibilityState(val state:String){
            @SerializedName("public") PUBLIC("public"),
            @SerializedName("loggedIn") LOGGED_IN("loggedIn"),
            @SerializedName("never") NEVER("never")
        }

        /**
         * Each constant is a position in the colors list: for example,
         * getColor(COLOR_PRIMARY_TEXT, d) passes index 1 to AppUtils.extractColor.
         */
        const val COLOR_BACKGROUND = 0

        const val COLOR_PRIMARY_TEXT = 1
        const val COLOR_SECONDARY_TEXT = 2

        const val COLOR_ADD_FAVORITES_BUTTON_BACKGROUND = 3
        const val COLOR_ADD_FAVORITES_BUTTON_BORDER = 4
        const val COLOR_ADD_FAVORITES_BUTTON_TEXT = 5

        const val COLOR_FAVORITES_BAR_BACKGROUND = 6

        const val COLOR_POI_BAR_BACKGROUND = 7
        const val COLOR_POI_BAR_TEXT = 8

        const val COLOR_TEXT_EMPTY_VALUE = 9

        const val COLOR_NAVIGATION_BAR_SHADOW = 10
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 11
        const val COLOR_OF_NAVIGATION_ITEMS = 12
        const val COLOR_TITLE_FONT_COLOR = 13

        const val COLOR_INFO_SECTION_POPOVER_BACKGROUND = 14
        const val COLOR_INFO_SECTION_POPOVER_TEXT = 15

        const val COLOR_MAP_PURCHASE_VIEW_BACKGROUND = 16

        const val COLOR_MAP_PURCHASE_MESSAGE_BACKGROUND = 17
        const val COLOR_MAP_PURCHASE_MESSAGE_HEADLINE_TEXT = 18
        const val COLOR_MAP_PURCHASE_MESSAGE_CONTENT_TEXT = 19
        const val COLOR_MAP_PURCHASE_MESSAGE_BUTTON_BACKGROUND = 20
        const val COLOR_MAP_PURCHASE_MESSAGE_BUTTON_TEXT = 21

        const  val COLOR_MAP_DRAG_HANDLE= 22

        const val COLOR_MAP_PURCHASE_MESSAGE_SUBTITLE = 23

        const val COLOR_INFO_SECTION_TOP_BACKGROUND = 26
    }
}
