package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.dom.EventDefinition

import java.io.Serializable

/**
 * Retour mapping
 * Age group data
 */
data class AgeGroups(
    /**
     * Metadata of event
     */
    @Expose
    @SerializedName("event")
    val eventDefinition: EventDefinition? = null)
    : Serializable
