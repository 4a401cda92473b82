/*
 * Icon entry pairing a key with an image url, both nullable and defaulting to null, and
 * Java-serializable.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Icon(
    @Expose
    @SerializedName("key")
    val key: String?=null,

    @Expose
    @SerializedName("url")
    val url: String?=null
) : Serializable {
    /**
     * Key values used by the code as icon identifiers.
     */
    companion object {
        const val KEY_MARKER = "marker"
        const val KEY_SETTINGS = "settings"
        const val KEY_SETTINGS_ACTIVE = "settings_active"
    }
}
