/*
 * Describes a group of tracks, referenced as strings, with its sort index, default-active flag,
 * title, subtitle, assets and id, filled by Gson from JSON and Java-Serializable.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Fields are var, so a group can change after parsing; tracks starts as an empty list, but an
 * explicit JSON null can still leave it null.
 */
data class TrackGroup constructor(
    @Expose @SerializedName("sortIndex") var sortIndex: Int? = null,
    @Expose @SerializedName("defaultActive") var defaultActive: Boolean = true,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("subtitle") var subtitle: String? = null,
    @Expose @SerializedName("tracks") var tracks: List<String>? = emptyList(),
    @Expose @SerializedName("assets") var assets: Assets = Assets(),
    @Expose @SerializedName("id") var id: String? = null
) : Serializable {
}
