/*
 * Holds one age group record mapped field by field by Gson, and Serializable so a whole instance
 * can be passed on as one object.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AgeGroup (
        @SerializedName("idAgeGroup")
        @Expose
        val idAgeGroup: String? = null,

        @SerializedName("idEvent")
        @Expose
        val idEvent: String? = null,

        @SerializedName("eventKey")
        @Expose
        var eventKey: String? = null,

        @SerializedName("idRace")
        @Expose
        val idRace: String? = null,

        @SerializedName("idMeeting")
        @Expose
        val idMeeting: String? = null,

        @SerializedName("name")
        @Expose
        var name: String? = null,

        @SerializedName("sex")
        @Expose
        var sex: String? = null,

        @SerializedName("key")
        @Expose
        var key: String? = null
): Serializable {
    /**
     * Fills only eventKey, sex, name and key; the id fields stay null. Named arguments keep the
     * changed order of sex and name between the parameters and the call from mixing them up.
     */
    constructor(eventKey: String?,sex: String?, name: String? ,key: String?) : this(
            idAgeGroup = null,
            eventKey = eventKey,
            name = name,
            sex = sex,
            key = key
    )
 }
