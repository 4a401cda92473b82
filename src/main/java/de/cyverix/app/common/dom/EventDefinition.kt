package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An event as the events endpoint defines it. ageGroups is only filled by the event details call
 * (see AgeGroups).
 */
data class EventDefinition(
    @Expose @SerializedName("key") val key: String? = null,
    @Expose @SerializedName("nameText") val nameText: String? = null,
    @Expose @SerializedName("ageGroups") val ageGroups: List<AgeGroup>? = null
) : Serializable
