/*
 * Holds one participant's split result as a Room row and converts it back to the SplitResult model
 * field for field. The two split getters scan the stored split list from its end, one for measured
 * times and one for predicted times. calculateCurrentEstimatedKm advances the stored position
 * estimate with the device clock, so a runner's distance keeps growing between server updates.
 * Every property is a constructor val, so the getters and the function only derive values and
 * never change the row.
 */
package de.cyverix.app.common.dom

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * Stored split result of one participant (table splitresults, one row per idParticipant). The
 * columns are those of MIGRATION_4_5; splits and additionalFields are stored as JSON text through
 * Converters.
 */
@Entity(tableName = "splitresults")
data class SplitResultData(
    @PrimaryKey
    val idParticipant: String = "",
    val idMeeting: String? = null,
    val meetingTitle: String? = null,
    val meetingDate: Long? = null,
    val idRace: String? = null,
    val raceTitle: String? = null,
    val idEvent: String? = null,
    val eventKey: String? = null,
    val eventTitle: String? = null,
    val startNo: String? = null,
    val gimmick02: String? = null,
    val firstname: String? = null,
    val lastname: String? = null,
    val title: String? = null,
    val addressCity: String? = null,
    val addressState: String? = null,
    val addressCountry: String? = null,
    val birthYear: Int? = null,
    val birthDate: Long? = null,
    val ageGroup: String? = null,
    val finishTimeNetSeconds: Double? = null,
    val finishTimeNet: String? = null,
    val finishTimeGrossSeconds: Double? = null,
    val finishTimeGross: String? = null,
    val placeNoSex: Int? = null,
    val place: Int? = null,
    val placeAgeGroup: Int? = null,
    val nationality: String? = null,
    val sex: String? = null,
    val club: String? = null,
    val company: String? = null,
    val splits: List<Split>? = null,
    val status: String = "S",
    val disqual: String? = null,
    val startTime: String? = null,
    val startTimeSeconds: Double? = null,
    val startTimeNet: String? = null,
    val startTimeNetSeconds: Double? = null,
    val startTimeGross: String? = null,
    val startTimeGrossSeconds: Double? = null,
    val estimatedFinishTime: String? = null,
    val estimatedKm: Double = 0.0,
    val estimatedValidUntilKm: Double? = null,
    val estimatedMetersH: Double? = null,
    val estimatedPosDateTimeLastChange: String? = null,
    val estimatedPosSource: String? = null,
    val totalKmPerHour: Double? = null,
    val additionalFields: List<String>? = null,
    val idTrack: String? = null,
    val idPerson: String? = null,
    val rounds: Double? = null,
    val displayName: String? = null,
    val displayNameShort: String? = null,
    val startGroup: String? = null,
    val team: String? = null,
    val startDateTime: String? = null,
    val raceScheduledStartDateTime: String? = null,
    val raceScheduledEndDateTime: String? = null
) {

    /** The last split with a measured (not predicted) time, or null before the first one. */
    val lastTimedSplit: Split?
        get() = splits?.lastOrNull { it.time != null && it.predicted != true }

    /** The last split with a predicted time; for a runner on course this is the finish estimate. */
    val lastPredictedSplit: Split?
        get() = splits?.lastOrNull { it.time != null && it.predicted == true }

    /**
     * The distance in km the participant has covered by now. While running (status "A") the
     * estimate estimatedKm is carried forward from estimatedPosDateTimeLastChange at
     * estimatedMetersH, up to estimatedValidUntilKm when that is set. Otherwise, or without speed
     * or timestamp, it is estimatedKm.
     */
    fun calculateCurrentEstimatedKm(): Double {
        val metersH = estimatedMetersH
        val lastChange = estimatedPosDateTimeLastChange
        // Any status other than "A", a missing speed or a blank timestamp falls back to the stored
        // estimate, so the default status "S" never extrapolates.
        if (status != "A" || metersH == null || lastChange.isNullOrBlank()) return estimatedKm
        // Joda parses the timestamp text as an ISO instant. Text it cannot parse throws
        // IllegalArgumentException out of this method. The difference is taken against the device
        // clock.
        val elapsedMillis = DateTime.now().millis - DateTime(lastChange).millis
        // A timestamp at or after the device's current time gives no positive elapsed time, so the
        // stored estimate is returned as it is.
        if (elapsedMillis <= 0) return estimatedKm
        // Meters per hour divided by 1000 gives km per hour, and elapsed milliseconds over
        // 3,600,000 gives hours. Example: estimatedKm 10.0 at 12000 m/h with 900,000 ms elapsed
        // gives 10 + 12 × 0.25 = 13.0 km.
        val km = estimatedKm + metersH / 1000.0 * elapsedMillis / 3_600_000.0
        val validUntilKm = estimatedValidUntilKm
        // The valid-until distance caps the extrapolation: with a limit of 12.5 the 13.0 above
        // becomes 12.5. Without a limit the distance keeps growing as time passes.
        return if (validUntilKm != null) minOf(km, validUntilKm) else km
    }

    // Maps each column to the SplitResult parameter of the same name. A column added to the entity
    // is not carried over unless it is also added here.
    fun toSplitResult() = SplitResult(
        idParticipant = idParticipant,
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
        status = status,
        disqual = disqual,
        startTime = startTime,
        startTimeSeconds = startTimeSeconds,
        startTimeNet = startTimeNet,
        startTimeNetSeconds = startTimeNetSeconds,
        startTimeGross = startTimeGross,
        startTimeGrossSeconds = startTimeGrossSeconds,
        estimatedFinishTime = estimatedFinishTime,
        estimatedKm = estimatedKm,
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
