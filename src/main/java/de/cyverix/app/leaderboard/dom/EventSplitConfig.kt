/*
 * Gson-mapped, serializable description of one event split with its key, name, km distance and a
 * hasData flag.
 */
package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EventSplitConfig(
    @Expose
    @SerializedName("key")
    val key: String? = null,
    @Expose
    @SerializedName("name")
    val name: String? = null,
    @Expose
    @SerializedName("km")
    val km: Double? = null,
    @Expose
    @SerializedName("hasData")
    val hasData: Boolean? = null): Serializable {
    /**
     * A missing hasData counts as false.
     */
    fun hasDataSafe(): Boolean = hasData ?: false
}
