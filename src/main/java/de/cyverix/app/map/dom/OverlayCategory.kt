/*
 * Describes an overlay category with its id, texts, icons and display options. Every property has
 * a default, so Kotlin also generates a no-argument constructor. Missing options fall back to the
 * defaults of OverlayCategoryOptions.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OverlayCategory(
    @Expose
    @SerializedName("id")
    val id: String = "",

    @Expose
    @SerializedName("title")
    val title: String = "",

    @Expose
    @SerializedName("description")
    val description: String = "",

    @Expose
    @SerializedName("icons")
    val icons: List<Icon> = emptyList(),

    @Expose
    @SerializedName("options")
    val options: OverlayCategoryOptions = OverlayCategoryOptions()
) : Serializable
