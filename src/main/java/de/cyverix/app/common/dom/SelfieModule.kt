package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.dom.photosharingconfig.Overlay

/**
 * The "photosharing" module: the photo overlays to choose from and whether and where photos are
 * uploaded (a blank uploadBucket keeps the app's default bucket).
 */
data class SelfieModule(
    @Expose @SerializedName("overlays") val overlays: List<Overlay> = emptyList(),
    @Expose @SerializedName("uploadPhotos") val uploadPhotos: Boolean? = null,
    @Expose @SerializedName("uploadBucket") val uploadBucket: String? = null
) : MeetingModule()
