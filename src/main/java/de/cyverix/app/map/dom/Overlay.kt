/*
 * Describes one map overlay with its titles, plain and HTML descriptions, contact details,
 * position and icons. Text fields default to empty strings and icons to an empty list, while
 * location has no default. Because of that, Kotlin generates no no-argument constructor for the
 * class.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Overlay(
        @Expose
        @SerializedName("title")
        val title: String = "",

        @Expose
        @SerializedName("titleShort")
        val titleShort: String = "",

        @Expose
        @SerializedName("description")
        val description: String = "",

        @Expose
        @SerializedName("descriptionHtml")
        val descriptionHtml: String = "",

        @Expose
        @SerializedName("contactUrl")
        val contactUrl: String = "",

        @Expose
        @SerializedName("contactPhone")
        val contactPhone: String = "",

        @Expose
        @SerializedName("location")
        val location: OverlayLocation,

        @Expose
        @SerializedName("icons")
        val icons: List<Icon> = emptyList()
) : Serializable
