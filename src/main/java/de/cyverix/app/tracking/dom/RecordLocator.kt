package de.cyverix.app.tracking.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The record found for a record locator (registration id): who the participant is and, for relay
 * teams, relay = true. lastnames holds every last name the record may be logged in with (for a
 * relay team those of all its members).
 */
data class RecordLocator(
    @Expose @SerializedName("recordLocator") val recordLocator: String? = null,
    @Expose @SerializedName("idMeeting") val idMeeting: String? = null,
    @Expose @SerializedName("idParticipant") val idParticipant: String? = null,
    @Expose @SerializedName("idPerson") val idPerson: String? = null,
    @Expose @SerializedName("eventKey") val eventKey: String? = null,
    @Expose @SerializedName("lastname") val lastname: String? = null,
    @Expose @SerializedName("lastnames") val lastnames: List<String>? = null,
    @Expose @SerializedName("relay") val relay: Boolean? = null
) : Serializable
