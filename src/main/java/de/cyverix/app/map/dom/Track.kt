/*
 * Gson-mapped track with id, CSS color and encoded path; each field is nullable and stays null
 * when absent from the JSON.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Track(

        @Expose
        @SerializedName("idTrack") val idTrack: String? = null,

        @Expose
        @SerializedName("colorCss") val colorCss: String? = null,

        @Expose
        @SerializedName("encodedPath") val encodedPath: String? = null

): Serializable
