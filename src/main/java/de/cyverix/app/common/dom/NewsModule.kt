/*
 * Configuration model for a news module, read from and written to JSON through Gson using the
 * serialized names. Most options are nullable, so a missing key stays null and callers decide the
 * fallback, as pushEnabledSafe does for push. The companion object holds the module type string,
 * the two category bar style values and integer slot indices for its colours.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewsModule(
    @Expose @SerializedName("newsCategoryList") val newsCategoryList: List<String>? = null,
    @Expose @SerializedName("newsCategories") val newsCategories: List<NewsCategory>? = null,
    @Expose @SerializedName("pushEnabled") val pushEnabled: Boolean? = null,
    @Expose @SerializedName("showLoadingIndicator") val showLoadingIndicator: Boolean? = null,
    @Expose @SerializedName("showDetailScreen") val showDetailScreen: Boolean? = null,
    @Expose @SerializedName("showDateTime") val showDateTime: Boolean? = null,
    @Expose @SerializedName("groupDateTime") val groupDateTime: Boolean? = null,
    @Expose @SerializedName("intervals") val intervals: Intervals? = null,
    @Expose @SerializedName("followLink") val followLink: Boolean? = null,
    @Expose @SerializedName("catNavBarStyle") val catNavBarStyle: String = "none", // none / anchors
    @Expose @SerializedName("participantPushEnabled") val participantPushEnabled: Boolean? = null,
    @Expose @SerializedName("skipListIfSingleItem") val skipListIfSingleItem: Boolean = false
) : MeetingModule() {

    /**
     * Treats an absent pushEnabled as off: null and false both give false, and only true gives
     * true.
     */
    val pushEnabledSafe: Boolean
        get() = pushEnabled ?: false

    companion object {

        /**
         * These colour indices continue the 0 to 15 sequence below; they number colour slots and
         * are not colour values.
         */
        const val COLOR_CATEGORY_NAVIGATION_BAR_BACKGROUND = 16
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BACKGROUND_ACTIVE = 17
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BACKGROUND_INACTIVE = 18
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BORDER_ACTIVE = 19
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BORDER_INACTIVE = 20
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_TEXT_ACTIVE = 21
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_TEXT_INACTIVE = 22
        /**
         * The two values catNavBarStyle is meant to hold; its constructor default matches the
         * "none" value.
         */
        const val CATEGORY_NAVIGATION_BAR_STYLE_NONE = "none"
        const val CATEGORY_NAVIGATION_BAR_STYLE_ANCHORS = "anchors"

        const val TYPE = "news"

        @JvmField
        val GLOBAL_CONFIG_SCREEN_ABOUT_MODULE = "screenAbout"

        // Detail View
        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2

        // Main View
        const val COLOR_MAIN_BACKGROUND = 3
        const val COLOR_MAIN_TEXT = 4
        const val COLOR_MAIN_TABLEROW_BACKGROUND = 5
        const val COLOR_MAIN_TABLEROW_BORDER = 6
        const val COLOR_MAIN_IMAGEROW_BACKGROUND = 7
        const val COLOR_MAIN_CATEGORY_HEADLINE_BACKGROUND = 8
        const val COLOR_MAIN_CATEGORY_HEADLINE_TEXT = 9

        // Navigation Bar
        const val COLOR_NAVIGATION_BAR_SHADOW = 10
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 11
        const val COLOR_OF_NAVIGATION_ITEMS = 12
        const val COLOR_TITLE_FONT_COLOR = 13

        /**
         * The date label slots follow the navigation bar group at 12 and 13.
         */
        const val COLOR_MAIN_ITEM_DATELABEL_BACKGROUND = 14
        const val COLOR_MAIN_ITEM_DATELABEL_TEXT = 15
    }
}
