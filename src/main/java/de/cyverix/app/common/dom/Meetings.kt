/*
 * Holds the meetings parsed from the "meetings" JSON key, with a lookup by id and a reload
 * deadline kept outside the JSON.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Meetings(
    @Expose @field:SerializedName("meetings") val meetings: List<Meeting>? = null,
    // este campo no esta en el JSON pero nosotros lo usamos
    @Transient val nextReloadTime: Long = 0
) : Serializable {

    /**
     * Scans in order and returns the first matching meeting; null if the list is null, empty or
     * has no match.
     */
    fun getMeetingById(meetingId: String): Meeting? {
        meetings?.forEach {
            if (it.idMeeting == meetingId) {
                return it
            }
        }
        return null
    }

    /**
     * With the default of 0 this is true, and a transient field comes back 0 after Java
     * deserialization.
     */
    fun needReload(): Boolean =
        System.currentTimeMillis() >= nextReloadTime
}
