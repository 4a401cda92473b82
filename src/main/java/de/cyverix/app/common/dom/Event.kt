/*
 * Holds one event's display and feature settings as read by Gson: asset URLs, color strings, label
 * sizes, feature flags, sponsor links and an optional event definition. getAssetURL turns an
 * ASSET_ name into the matching Assets field. getColor, from ColorGetter, passes a COLOR_ index
 * and a fallback to AppUtils.extractColor. The template constructor builds a named variant of a
 * base event, getEventName prefers the own name over the definition, and events sort by sortOrder.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

import org.apache.commons.lang3.StringUtils

data class Event(
    @Expose @SerializedName("assets") var assets: Assets? = null,
    @Expose @SerializedName("colors") var colors: List<String>? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("eventKey") var eventKey: String? = null,
    @Expose @SerializedName("sortOrder") var sortOrder: Int = 0,
    @Expose @SerializedName("eventlabelBorderWidth") var eventlabelBorderWidth: Int? = null,
    @Expose @SerializedName("eventlabelCornerRadius") var eventlabelCornerRadius: Int? = null,
    @Expose @SerializedName("userLocationEnabled") var userLocationEnabled: Boolean? = null,
    @Expose @SerializedName("myraceFeedbackCountdownSec") var myraceFeedbackCountdownSec: Int? = null,
    @Expose @SerializedName("myraceStartStopRacetime") var myraceStartStopRacetime: Boolean = true,
    @Expose @SerializedName("sponsorLinks") var sponsorLinks: List<SponsorLink> = listOf(),
    @Expose @SerializedName("iapEnabled") var iapEnabled: Boolean = true,
    @Expose @SerializedName("eventDefinition") var eventDefinition: EventDefinition? = null)
  : Serializable , ColorGetter , Comparable<Event> {

    /**
     * The ASSET_ values are the keys getAssetURL matches, each selecting the Assets field of the
     * same name, while the COLOR_ values are indices into colors for getColor.
     */
    companion object {

        const val KEY_DEFAULT = "_default"

        /**
         * String constants for asset types
         */
        const val ASSET_imgFavoriteActive = "imgFavoriteActive"
        const val ASSET_imgSwitchMapEvent = "imgSwitchMapEvent"
        const val ASSET_imgCircleMapActive = "imgCircleMapActive"
        const val ASSET_imgFavorite = "imgFavorite"
        const val ASSET_imgCircleList = "imgCircleList"
        const val ASSET_imgLabelMap = "imgLabelMap"
        const val ASSET_imgSwitchMapUser = "imgSwitchMapUser"
        const val ASSET_imgCircleMap = "imgCircleMap"
        /**
         * Integer constants for color types
         */
        const val COLOR_MAIN_FILTER_BUTTON = 0
        const val COLOR_MAIN_FILTER_BUTTON_BORDER = 1
        const val COLOR_MAIN_FILTER_BUTTON_TEXT = 2
        const val COLOR_MAIN_FILTER_BUTTON_HIGHLIGHTED = 3
        const val COLOR_MAIN_FILTER_BUTTON_BORDER_HIGHLIGHTED = 4
        const val COLOR_MAIN_FILTER_BUTTON_TEXT_HIGHLIGHTED = 5
        const val COLOR_MAIN_BACKGROUND = 6
        const val COLOR_MAIN_TEXT = 7
        const val COLOR_MAIN_SECONDARY_TEXT = 8
        const val COLOR_EVENTLABEL_BACKGROUND = 9
        const val COLOR_EVENTLABEL_BORDER = 10
        const val COLOR_EVENTLABEL_TEXT = 11
        const val COLOR_EVENTLABEL_DETAIL_SCREEN_BACKGROUND = 12
        const val COLOR_EVENTLABEL_DETAIL_SCREEN_BORDER = 13
        const val COLOR_EVENTLABEL_DETAIL_SCREEN_TEXT = 14
        const val COLOR_TEXT_CIRCLE_LIST = 15
        /**
         * Values jump from 15 to 22, so indices 16 to 21 have no named constant here.
         */
        const val COLOR_TOP_RIGHT_LABEL_BACKGROUND = 22
        const val COLOR_TOP_RIGHT_LABEL_BORDER = 23
        const val COLOR_TOP_RIGHT_LABEL_TEXT = 24
        const val COLOR_TEXT_CIRCLE_MAP = 25
    }

    /**
     * Starts from the all-default primary constructor and sets only assets, colors and name. So
     * sortOrder stays 0, iapEnabled and myraceStartStopRacetime stay true, sponsorLinks stays
     * empty and eventDefinition stays null.
     */
    constructor(assets: Assets?, colors: List<String>?, name: String?) : this() {
        this.assets = assets
        this.colors = colors
        this.name = name
    }

    /**
     * Copies every setting from defaultEvent except name, which is replaced, and eventDefinition,
     * which stays null. A copy with a blank name therefore gets an empty string from getEventName.
     * The assets, colors and sponsorLinks references are shared with defaultEvent.
     */
    constructor(defaultEvent: Event, name: String?) : this() {
        this.assets = defaultEvent.assets
        this.colors = defaultEvent.colors
        this.name = name
        this.eventKey = defaultEvent.eventKey
        this.sortOrder = defaultEvent.sortOrder
        this.eventlabelBorderWidth = defaultEvent.eventlabelBorderWidth
        this.eventlabelCornerRadius = defaultEvent.eventlabelCornerRadius
        this.userLocationEnabled = defaultEvent.userLocationEnabled
        this.myraceFeedbackCountdownSec = defaultEvent.myraceFeedbackCountdownSec
        this.myraceStartStopRacetime = defaultEvent.myraceStartStopRacetime
        this.sponsorLinks = defaultEvent.sponsorLinks
        this.iapEnabled = defaultEvent.iapEnabled
    }

    fun getAssetURL(assetName: String?): String {
        // Stays empty when assets or assetName is null, when the name matches no ASSET_ constant,
        // or when the matched field is null. For example, ASSET_imgLabelMap with
        // assets.imgLabelMap set returns that value.
        var result = ""

        assets?.let { assets ->
            assetName?.let {
                when (it) {
                    ASSET_imgFavorite -> result = assets.imgFavorite ?: ""
                    ASSET_imgFavoriteActive -> result = assets.imgFavoriteActive ?: ""
                    ASSET_imgSwitchMapEvent -> result = assets.imgSwitchMapEvent ?: ""
                    ASSET_imgCircleMapActive -> result = assets.imgCircleMapActive ?: ""
                    ASSET_imgCircleList -> result = assets.imgCircleList ?: ""
                    ASSET_imgLabelMap -> result = assets.imgLabelMap ?: ""
                    ASSET_imgSwitchMapUser -> result = assets.imgSwitchMapUser ?: ""
                    ASSET_imgCircleMap -> result = assets.imgCircleMap ?: ""
                }
            }
        }

        return result
    }

    /**
     * colorIndex is meant to be one of the COLOR_ constants.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    // Own name if set, otherwise the name from the event definition
    fun getEventName(): String {
        // isNotBlank treats null, empty and whitespace-only names alike, so a name of three spaces
        // with nameText "Race" yields "Race".
        return when {
            StringUtils.isNotBlank(name) -> name ?: ""
            eventDefinition != null -> eventDefinition!!.nameText ?: ""
            else -> ""
        }
    }

    /**
     * Compares only sortOrder, ascending, so two events can compare as 0 while being unequal under
     * the data class equals, which checks every primary property.
     */
    override fun compareTo(other: Event): Int {
        return this.sortOrder.compareTo(other.sortOrder)
    }

}
