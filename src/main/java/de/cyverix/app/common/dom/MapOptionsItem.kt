package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Map options item
 *
 * @param key key of item
 * @param caption human readable representation of item
 * @param assets assets of the item
 */
data class MapOptionsItem(
    @Expose @SerializedName("key") val key: String = "",
    @Expose @SerializedName("caption") val caption: String = "",
    @Expose @SerializedName("assets") val assets: Map<String, String> = emptyMap()
) : Serializable
