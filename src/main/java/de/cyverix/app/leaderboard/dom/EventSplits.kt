/*
 * Gson-mapped, serializable holder for an event's list of split configurations, which may be null.
 */
package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EventSplits(
    @Expose
    @SerializedName("splitConfigs")
    val splitConfigs: List<EventSplitConfig>? = null)
    : Serializable
