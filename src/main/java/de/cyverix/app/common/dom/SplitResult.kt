package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One participant's result as the splits call returns it. The JSON keys are the column names of
 * the splitresults table, and the property names equal the keys, because callers read values by
 * reflection on the key names. Date-times stay the unparsed ISO-8601 strings of the response;
 * meetingDate and birthDate are epoch milliseconds, as the table's INTEGER columns hold them.
 */
data class SplitResult(
    @SerializedName("idParticipant")
    @Expose
    val idParticipant: String? = null,

    @SerializedName("idMeeting")
    @Expose
    val idMeeting: String? = null,

    @SerializedName("meetingTitle")
    @Expose
    val meetingTitle: String? = null,

    @SerializedName("meetingDate")
    @Expose
    val meetingDate: Long? = null,

    @SerializedName("idRace")
    @Expose
    val idRace: String? = null,

    @SerializedName("raceTitle")
    @Expose
    val raceTitle: String? = null,

    @SerializedName("idEvent")
    @Expose
    val idEvent: String? = null,

    @SerializedName("eventKey")
    @Expose
    val eventKey: String? = null,

    @SerializedName("eventTitle")
    @Expose
    val eventTitle: String? = null,

    @SerializedName("startNo")
    @Expose
    val startNo: String? = null,

    @SerializedName("gimmick02")
    @Expose
    val gimmick02: String? = null,

    @SerializedName("firstname")
    @Expose
    val firstname: String? = null,

    @SerializedName("lastname")
    @Expose
    val lastname: String? = null,

    @SerializedName("title")
    @Expose
    val title: String? = null,

    @SerializedName("addressCity")
    @Expose
    val addressCity: String? = null,

    @SerializedName("addressState")
    @Expose
    val addressState: String? = null,

    @SerializedName("addressCountry")
    @Expose
    val addressCountry: String? = null,

    @SerializedName("birthYear")
    @Expose
    val birthYear: Int? = null,

    @SerializedName("birthDate")
    @Expose
    val birthDate: Long? = null,

    @SerializedName("ageGroup")
    @Expose
    val ageGroup: String? = null,

    @SerializedName("finishTimeNetSeconds")
    @Expose
    val finishTimeNetSeconds: Double? = null,

    @SerializedName("finishTimeNet")
    @Expose
    val finishTimeNet: String? = null,

    @SerializedName("finishTimeGrossSeconds")
    @Expose
    val finishTimeGrossSeconds: Double? = null,

    @SerializedName("finishTimeGross")
    @Expose
    val finishTimeGross: String? = null,

    @SerializedName("placeNoSex")
    @Expose
    val placeNoSex: Int? = null,

    @SerializedName("place")
    @Expose
    val place: Int? = null,

    @SerializedName("placeAgeGroup")
    @Expose
    val placeAgeGroup: Int? = null,

    @SerializedName("nationality")
    @Expose
    val nationality: String? = null,

    @SerializedName("sex")
    @Expose
    val sex: String? = null,

    @SerializedName("club")
    @Expose
    val club: String? = null,

    @SerializedName("company")
    @Expose
    val company: String? = null,

    @SerializedName("splits")
    @Expose
    val splits: List<Split>? = null,

    @SerializedName("status")
    @Expose
    val status: String? = null,

    @SerializedName("disqual")
    @Expose
    val disqual: String? = null,

    @SerializedName("startTime")
    @Expose
    val startTime: String? = null,

    @SerializedName("startTimeSeconds")
    @Expose
    val startTimeSeconds: Double? = null,

    @SerializedName("startTimeNet")
    @Expose
    val startTimeNet: String? = null,

    @SerializedName("startTimeNetSeconds")
    @Expose
    val startTimeNetSeconds: Double? = null,

    @SerializedName("startTimeGross")
    @Expose
    val startTimeGross: String? = null,

    @SerializedName("startTimeGrossSeconds")
    @Expose
    val startTimeGrossSeconds: Double? = null,

    @SerializedName("estimatedFinishTime")
    @Expose
    val estimatedFinishTime: String? = null,

    @SerializedName("estimatedKm")
    @Expose
    val estimatedKm: Double? = null,

    @SerializedName("estimatedValidUntilKm")
    @Expose
    val estimatedValidUntilKm: Double? = null,

    @SerializedName("estimatedMetersH")
    @Expose
    val estimatedMetersH: Double? = null,

    @SerializedName("estimatedPosDateTimeLastChange")
    @Expose
    val estimatedPosDateTimeLastChange: String? = null,

    @SerializedName("estimatedPosSource")
    @Expose
    val estimatedPosSource: String? = null,

    @SerializedName("totalKmPerHour")
    @Expose
    val totalKmPerHour: Double? = null,

    @SerializedName("additionalFields")
    @Expose
    val additionalFields: List<String>? = null,

    @SerializedName("idTrack")
    @Expose
    val idTrack: String? = null,

    @SerializedName("idPerson")
    @Expose
    val idPerson: String? = null,

    @SerializedName("rounds")
    @Expose
    val rounds: Double? = null,

    @SerializedName("displayName")
    @Expose
    val displayName: String? = null,

    @SerializedName("displayNameShort")
    @Expose
    val displayNameShort: String? = null,

    @SerializedName("startGroup")
    @Expose
    val startGroup: String? = null,

    @SerializedName("team")
    @Expose
    val team: String? = null,

    @SerializedName("startDateTime")
    @Expose
    val startDateTime: String? = null,

    @SerializedName("raceScheduledStartDateTime")
    @Expose
    val raceScheduledStartDateTime: String? = null,

    @SerializedName("raceScheduledEndDateTime")
    @Expose
    val raceScheduledEndDateTime: String? = null
) : Serializable {

    /**
     * The row stored for this result. A missing status becomes "S" and a missing estimatedKm 0,
     * the defaults of the table's NOT NULL columns.
     */
    fun toSplitResultData() = SplitResultData(
        idParticipant = idParticipant ?: "",
        idMeeting = idMeeting,
        meetingTitle = meetingTitle,
        meetingDate = meetingDate,
        idRace = idRace,
        raceTitle = raceTitle,
        idEvent = idEvent,
        eventKey = eventKey,
        eventTitle = eventTitle,
        startNo = startNo,
        gimmick02 = gimmick02,
        firstname = firstname,
        lastname = lastname,
        title = title,
        addressCity = addressCity,
        addressState = addressState,
        addressCountry = addressCountry,
        birthYear = birthYear,
        birthDate = birthDate,
        ageGroup = ageGroup,
        finishTimeNetSeconds = finishTimeNetSeconds,
        finishTimeNet = finishTimeNet,
        finishTimeGrossSeconds = finishTimeGrossSeconds,
        finishTimeGross = finishTimeGross,
        placeNoSex = placeNoSex,
        place = place,
        placeAgeGroup = placeAgeGroup,
        nationality = nationality,
        sex = sex,
        club = club,
        company = company,
        splits = splits,
        status = status ?: "S",
        disqual = disqual,
        startTime = startTime,
        startTimeSeconds = startTimeSeconds,
        startTimeNet = startTimeNet,
        startTimeNetSeconds = startTimeNetSeconds,
        startTimeGross = startTimeGross,
        startTimeGrossSeconds = startTimeGrossSeconds,
        estimatedFinishTime = estimatedFinishTime,
        estimatedKm = estimatedKm ?: 0.0,
        estimatedValidUntilKm = estimatedValidUntilKm,
        estimatedMetersH = estimatedMetersH,
        estimatedPosDateTimeLastChange = estimatedPosDateTimeLastChange,
        estimatedPosSource = estimatedPosSource,
        totalKmPerHour = totalKmPerHour,
        additionalFields = additionalFields,
        idTrack = idTrack,
        idPerson = idPerson,
        rounds = rounds,
        displayName = displayName,
        displayNameShort = displayNameShort,
        startGroup = startGroup,
        team = team,
        startDateTime = startDateTime,
        raceScheduledStartDateTime = raceScheduledStartDateTime,
        raceScheduledEndDateTime = raceScheduledEndDateTime
    )
}
