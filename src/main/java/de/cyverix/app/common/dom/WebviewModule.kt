/*
 * Describes a webview meeting module that extends MeetingModule and adds one mutable property,
 * link, which Gson binds to the JSON key link.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WebviewModule(
    @SerializedName("link") @Expose var link: String? = null,
) : MeetingModule() {
    companion object {
        const val TYPE = "webview"
        const val NAME = "webview"

        /**
         * Color indices run from 0 to 7 and cover the event-detail tile, the navigation bar and
         * item, the title font and the main background.
         */
        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
        const val COLOR_NAVIGATION_BAR_SHADOW = 3
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 4
        const val COLOR_NAVIGATION_ITEM = 5
        const val COLOR_TITLE_FONT = 6
        const val COLOR_MAIN_BACKGROUND = 7
    }
}
