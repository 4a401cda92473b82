package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "favorites" module. searchFilters holds the search scope chips; searchType "searchbar" opens
 * the favorites screen with its search bar.
 */
data class FavoritesModule(
    @Expose @SerializedName("searchFilters") val searchFilters: List<SearchFilter>? = null,
    @Expose @SerializedName("intervals") val intervals: Intervals? = null,
    @Expose @SerializedName("searchType") val searchType: String? = null
) : MeetingModule()
