/*
 * Holds a meeting's event logo string, which is null when Gson finds no eventLogo.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MeetingContent(
    @Expose
    @SerializedName("eventLogo")
    val eventLogo: String? = null
) : java.io.Serializable
