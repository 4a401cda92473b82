package de.cyverix.app.tracking.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The record found for a record locator (registration id): who the participant is and, for relay
 * teams, relay = true.
 */
data class RecordLocator(
    @Expose @SerializedName("recordLocator") val recordLocator: String? = null,
    @Expose @SerializedName("idMeeting") val idMeeting: String? = null,
    @Expose @SerializedName("idParticipant") val idParticipant: String? = null,
    @Expose @SerializedName("idPerson") val idPerson: String? = null,
    @Expose @SerializedName("eventKey") val eventKey: String? = null,
    @Expose @SerializedName("lastname") val lastname: String? = null,
    @Expose @SerializedName("relay") val relay: Boolean? = null
) : Serializable
