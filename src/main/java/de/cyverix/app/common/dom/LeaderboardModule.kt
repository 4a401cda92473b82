/*
 * Models a leaderboard module read with Gson. It holds optional update intervals and a list of
 * filters, lets callers pick a filter by its type string, and defines this module's type key plus
 * integer indices for its colors.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeaderboardModule(
    @Expose @SerializedName("intervals") val intervals: Intervals? = null,
    @Expose @SerializedName("filters") val filters: List<Filter>? = null
) : MeetingModule() {

    fun getFilterByType(type: String): Filter? {
        // Scans the filters in order and returns the first one whose type equals the argument, so
        // the earliest of any duplicates wins. It returns null when the list is null, empty or has
        // no match.
        filters?.forEach {
            if (type == it.type) {
                return it
            }
        }
        return null
    }

    companion object {
        const val TYPE = "leaderboard"
        /**
         * The color constants are distinct consecutive indices from 0 to 24, so a new one should
         * take 25 to avoid a clash.
         */
        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
        const val COLOR_MAIN_BACKGROUND = 3
        const val COLOR_MAIN_ITEM_BACKGROUND = 4
        const val COLOR_MAIN_ITEM_FONT_PRIMARY = 5
        const val COLOR_MAIN_ITEM_FONT_SECONDARY = 6
        const val COLOR_MAIN_ITEM_BADGE_BACKGROUND = 7
        const val COLOR_MAIN_ITEM_BADGE_FONT = 8
        const val COLOR_MAIN_FILTER_BACKGROUND_MENU = 9
        const val COLOR_MAIN_FILTER_BACKGROUND_SELECTED_MENU = 10
        const val COLOR_MAIN_FILTER_FONT_MENU = 11
        const val COLOR_MAIN_FILTER_FONT_SELECTED_MENU = 12
        const val COLOR_MAIN_FILTER_BACKGROUND_BAR = 13
        const val COLOR_MAIN_FILTER_BACKGROUND_SELECTED_BAR = 14
        const val COLOR_MAIN_FILTER_FONT_BAR = 15
        const val COLOR_MAIN_FILTER_FONT_SELECTED_BAR = 16
        const val COLOR_MAIN_FILTER_BORDER_MENU = 17
        const val COLOR_MAIN_FILTER_BORDER_SELECTED_MENU = 18
        const val COLOR_MAIN_FILTER_BORDER_BAR = 19
        const val COLOR_MAIN_FILTER_BORDER_SELECTED_BAR = 20
        const val COLOR_NAVIGATION_BAR_SHADOW = 21
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 22
        const val COLOR_NAVIGATION_ITEMS = 23
        const val COLOR_TITLE_FONT_COLOR = 24
    }
}
