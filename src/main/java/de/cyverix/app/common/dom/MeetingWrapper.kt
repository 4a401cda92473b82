/*
 * Wraps one Meeting under the JSON key "meeting"; it stays null unless the JSON supplies it.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MeetingWrapper(
    @Expose @field:SerializedName("meeting") val meeting: Meeting? = null
) : Serializable
