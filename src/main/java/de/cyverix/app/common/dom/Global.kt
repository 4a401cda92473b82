/*
 * Holds the app-wide configuration read from JSON through Gson, mapping each serialized key onto a
 * typed property, some of them nested configuration types. Missing keys leave nullable properties
 * null, so readers either check them or use the two derived push flags that turn null into false.
 * Colors come from an ordered list of strings: getColor resolves one by its position, and the
 * companion constants name those positions. The class also implements Serializable, so an instance
 * can be passed on as a single value.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can use it,
 * which keeps the non-null defaults (such as useApiGateway = true) when a key is absent.
 * SerializedName sets the JSON key, so mapsProvider is read from "mapsProvider_android", not from
 * its property name. Only events is a var and can be replaced after parsing.
 */
data class Global(
    @Expose
    @SerializedName("stage")
    val stage: String? = null,
    @Expose
    @SerializedName("whitelabel")
    val whitelabel: Boolean? = null,
    @Expose
    @SerializedName("meetings")
    val meetings: List<String>? = null,
    @Expose
    @SerializedName("searchbarEnabled")
    val searchbarEnabled: Boolean? = null,
    @Expose
    @SerializedName("updateInterval")
    val updateInterval: Int? = null,
    @Expose
    @SerializedName("useGA")
    val useGA: Boolean? = null,
    @Expose
    @SerializedName("numberRecentMeetings")
    val numberRecentMeetings: Int? = null,
    @Expose
    @SerializedName("updateIntervalFavorites")
    val updateIntervalFavorites: Int? = null,
    @Expose
    @SerializedName("defaultPageMaxCount")
    val defaultPageMaxCount: Int? = null,
    @Expose
    @SerializedName("colors")
    val colors: List<String>? = null,
    @Expose
    @SerializedName("assets")
    val assets: Assets? = null,
    @Expose
    @SerializedName("modulesAvailable")
    val modulesAvailable: List<String>? = null,
    @Expose
    @SerializedName("maxFavorites")
    val maxFavorites: Int? = null,
    @Expose
    @SerializedName("screenAthleteDetail")
    val screenAthleteDetail: ScreenAthleteDetail? = null,
    @Expose
    @SerializedName("screenHome")
    val screenHome: ScreenHome? = null,
    @Expose
    @SerializedName("screenSettings")
    val screenSettings: ScreenSettings? = null,
    @Expose
    @SerializedName("screenMenu")
    val screenMenu: ScreenMenu? = null,
    @Expose
    @SerializedName("screenAbout")
    val screenAbout: NewsModule? = null,
    @Expose
    @SerializedName("events")
    var events: Map<String, Event>? = null,
    @Expose
    @SerializedName("mapsProvider_android")
    val mapsProvider: String? = null,
    @Expose
    @SerializedName("mapsScheme_android")
    val mapsScheme: String? = null,
    @Expose
    @SerializedName("meetingContent")
    val meetingContent: Map<String, MeetingContent>? = null,
    @Expose
    @SerializedName("pushEnabled")
    val globalPushEnabled: Boolean? = null,
    @Expose
    @SerializedName("favoritePushEnabled")
    val favoritePushEnabled: Boolean? = null,
    @Expose
    @SerializedName("participantPushEnabled")
    val participantPushEnabled: Boolean? = null,
    @Expose
    @SerializedName("languagesAvailable")
    val languagesAvailable: List<String> = listOf(),
    @Expose
    @SerializedName("referenceMeeting")
    val referenceMeeting: String? = null,
    @Expose
    @SerializedName("useApiGateway")
    val useApiGateway: Boolean = true,
    @Expose
    @SerializedName("useLocalDataForUserTrack")
    val useLocalDataForUserTrack: Boolean = false,
    @Expose
    @SerializedName("useLocalDataForRaceInfo")
    val useLocalDataForRaceInfo: Boolean = false,
    @Expose
    @SerializedName("iapEnabled")
    val iapEnabled: Boolean = false,
    @Expose
    @SerializedName("iapContent")
    val iapContent: List<IAPContent> = listOf(),
    @Expose
    @SerializedName("trackGroups")
    val trackGroups: Map<String, TrackGroup>? = null
) : Serializable, ColorGetter {

    // Turns an absent or null "pushEnabled" value into false, so push stays off unless the JSON
    // turns it on explicitly.
    val globalPushEnabledSafe: Boolean
        get() = globalPushEnabled ?: false

    val favoritePushEnabledSafe: Boolean
        get() = favoritePushEnabled ?: false

    // Passes the raw colors list, which may be null, to AppUtils.extractColor along with the
    // requested position and the fallback. Callers pass one of the COLOR_ constants as colorIndex.
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    // Each constant is a zero-based position in colors. For example, COLOR_SECTION_HEADLINE_FONT =
    // 5 selects the sixth string of that list.
    companion object {

        const val COLOR_BACKGROUND = 0

        const val COLOR_HEADLINE_FONT = 1

        const val COLOR_PRIMARY_FONT = 2

        const val COLOR_SECONDARY_FONT = 3

        const val COLOR_BACKGROUND_SECTION_HEADLINE_AND_SEPARATOR_LINE = 4

        const val COLOR_SECTION_HEADLINE_FONT = 5

        const val COLOR_TAG_RECENTLY_VIEWED_BACKGROUND = 6

        const val COLOR_TAG_RECENTLY_VIEWED_FONT = 7

        const val COLOR_TAG_N_FAVORITES_BACKGROUND = 8

        const val COLOR_TAG_N_FAVORITES_FONT = 9

        const val COLOR_TAG_MYRACE_BACKGROUND = 10

        const val COLOR_TAG_MYRACE_FONT = 11

        const val COLOR_BACKGROUND_SEARCH_FIELD = 12

        const val COLOR_PLACEHOLDER_TEXT_SEARCH_FIELD_FONT = 13

        const val COLOR_SEARCH_FIELD_FONT_AND_LINE_BELOW_SEARCH_FIELD = 14

        const val COLOR_BACKGROUND_SEARCH_FILTER = 15

        const val COLOR_SEARCH_FILTER_FONT = 16

        const val COLOR_NAVIGATION_BAR_BACKGROUND = 17

        /**
         * The highest index named here is 18, so a colors list needs 19 entries to cover every
         * named color.
         */
        const val COLOR_NAVIGATION_BAR_TEXT = 18

    }
}
