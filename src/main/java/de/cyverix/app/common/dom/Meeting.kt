/*
 * Carries one meeting's id, title, start time, start and end dates, city, state, country and
 * description. Every field is nullable, so Gson leaves a missing key as null. A secondary
 * constructor fills all of them except start from non-null arguments.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Both start, a Long, and dateStart, a Date, are kept under separate keys, and nothing in this
 * class keeps the two in step.
 */
data class Meeting(
    @SerializedName("idMeeting")
    @Expose
    val idMeeting: String? = null,

    @SerializedName("titleText")
    @Expose
    val titleText: String? = null,

    @SerializedName("start")
    @Expose
    val start: Long? = null,

    @SerializedName("dateStart")
    @Expose
    val dateStart: Date? = null,

    @SerializedName("dateEnd")
    @Expose
    val dateEnd: Date? = null,

    @SerializedName("addressCity")
    @Expose
    val addressCity: String? = null,

    @SerializedName("addressState")
    @Expose
    val addressState: String? = null,

    @SerializedName("addressCountry")
    @Expose
    val addressCountry: String? = null,

    @SerializedName("descriptionText")
    @Expose
    val descriptionText: String? = null
) : java.io.Serializable {
    /**
     * Its meetingId argument goes to idMeeting, and start stays null. Because every primary
     * parameter has a default, the named arguments choose which fields get set.
     */
    constructor(
        meetingId: String,
        titleText: String,
        dateStart: Date,
        dateEnd: Date,
        addressCity: String,
        addressState: String,
        addressCountry: String,
        descriptionText: String
    ) : this(
        idMeeting = meetingId,
        titleText = titleText,
        dateStart = dateStart,
        dateEnd = dateEnd,
        addressCity = addressCity,
        addressState = addressState,
        addressCountry = addressCountry,
        descriptionText = descriptionText
    )
}
