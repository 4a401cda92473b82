package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Response of the events endpoint: {"events": [EventDefinition]}.
 */
data class EventDefinitions(
    @Expose @SerializedName("events") val events: List<EventDefinition>? = null
)
