/*
 * Describes one audio item by a required link plus optional size, length, start marker, start
 * meters and a string-to-string filter map, all mapped by Gson and Serializable.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioExperience (
    @SerializedName("link")
    @Expose
    val link: String,
    @SerializedName("size")
    @Expose
    val size: Long? = null,
    @SerializedName("length")
    @Expose
    val length: Long? = null,
    @SerializedName("startMarker")
    @Expose
    val startMarker: String? = null,
    @SerializedName("startMeters")
    @Expose
    val startMeters: String? = null,
    @SerializedName("filter")
    @Expose
    val filter: Map<String, String>? = null
): Serializable
