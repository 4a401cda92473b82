/*
 * Models one info section with a required key and caption and optional type, visibility setting,
 * per-key icon, value and callout maps, a callout image and button options, all mapped by Gson and
 * Serializable. Gson does not enforce Kotlin nullability, so key and caption can still be null at
 * runtime when the JSON leaves them out.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AthleteDetailInfoSection (
    @SerializedName("key")
    @Expose
    val key: String,

    @SerializedName("caption")
    @Expose
    val caption: String,

    @SerializedName("type")
    @Expose
    val type: String? = null,

    @SerializedName("visibilityIfEmpty")
    @Expose
    val visibilityIfEmpty: String? = null,

    @SerializedName("icons")
    @Expose
    val icons: Map<String, String>? = null,

    @SerializedName("values")
    @Expose
    val values: Map<String, String>? = null,

    @SerializedName("calloutImg")
    @Expose
    val calloutImg: String? = null,

    @SerializedName("calloutHeadline")
    @Expose
    val calloutHeadline: Map<String, String>? = null,

    @SerializedName("calloutContent")
    @Expose
    val calloutContent: Map<String, String>? = null,

    @SerializedName("buttonOptions")
    @Expose
    val buttonOptions: ButtonOptions? = null
): Serializable {

    /**
     * Fixed strings kept with the class; they are compile-time constants, so each use is inlined
     * into the calling code.
     */
    companion object {
        const val CALLOUT_DEFAULT_KEY = "_default"
        const val TYPE_API = "apidata"
        const val TYPE_LINK = "link"
        const val TYPE_BUTTON = "button"
        const val TYPE_VIDEO = "video"
        const val TYPE_DISTANCE = "estimatedKm"
        const val NOT_NULL = "_notnull"
    }
}
