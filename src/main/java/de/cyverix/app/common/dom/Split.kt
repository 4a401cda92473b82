package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One split (timing point) of a participant's result. Callers destructure it by position
 * (2 name, 5 time text, 7 diff, 9 secondary-color flag), so the order of the properties is fixed.
 * [time] is the race time at the split in seconds, [timeOfDay] the clock time; [predicted] marks a
 * time the server estimated instead of measured.
 */
data class Split(
    @SerializedName("key")
    @Expose
    val key: String? = null,

    @SerializedName("name")
    @Expose
    val name: String? = null,

    @SerializedName("km")
    @Expose
    val km: Double? = null,

    @SerializedName("timeOfDay")
    @Expose
    val timeOfDay: String? = null,

    @SerializedName("timeStr")
    @Expose
    val timeStr: String? = null,

    @SerializedName("time")
    @Expose
    val time: Double? = null,

    @SerializedName("diff")
    @Expose
    val diff: String? = null,

    @SerializedName("predicted")
    @Expose
    val predicted: Boolean? = null,

    @SerializedName("useSecondaryColor")
    @Expose
    val useSecondaryColor: Boolean? = null
) : Serializable
