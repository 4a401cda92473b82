package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A spoken feedback of the tracking module. It is due at the tracking event named startMarker or
 * once startMeters are reached; text is the i18n key of the text, whose placeholders
 * AudioFeedbackReplacer fills. filter restricts it like AudioExperience.filter.
 */
data class AudioFeedback(
    @SerializedName("text")
    @Expose
    val text: String? = null,
    @SerializedName("startMarker")
    @Expose
    val startMarker: String? = null,
    @SerializedName("startMeters")
    @Expose
    val startMeters: String? = null,
    @SerializedName("filter")
    @Expose
    val filter: Map<String, String>? = null
) : Serializable
