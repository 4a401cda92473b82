/*
 * Carries one image overlay read from JSON, with an optional Android-specific image and an
 * optional filter map; Serializable lets it be stored or passed whole.
 */
package de.cyverix.app.common.dom.photosharingconfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Overlay(

    @SerializedName("imgOverlay")
    @Expose
    var imgOverlay: String,

    @SerializedName("imgOverlay_android")
    @Expose
    var imgOverlayAndroid: String?,

    @SerializedName("filter")
    @Expose
    var filter: Map<String, String>? = null
) : Serializable {

    /**
     * Returns imgOverlay as is; imgOverlayAndroid is not consulted here.
     */
    val overlay: String
        get() {
            return imgOverlay
        }
}
