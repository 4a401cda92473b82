/*
 * Describes a news category as Gson maps it: a source url plus nullable flags for the header,
 * detail screen, date/time display and grouping, and link following.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * url and showHeader are mutable and have no defaults; the other flags default to null.
 */
data class NewsCategory(
    @Expose @field:SerializedName("url") var url: String,
    @Expose @field:SerializedName("showHeader") var showHeader: Boolean?,
    @Expose @field:SerializedName("showDetailScreen") val showDetailScreen: Boolean? = null,
    @Expose @field:SerializedName("showDateTime") val showDateTime: Boolean? = null,
    @Expose @field:SerializedName("groupDateTime") val groupDateTime: Boolean? = null,
    @Expose @field:SerializedName("followLink") val followLink: Boolean? = null
) : Serializable
