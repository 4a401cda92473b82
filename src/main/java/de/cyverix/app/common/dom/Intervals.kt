package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Intervals settings
 *
 * @property updateLeaderboard update interval for the leaderboard
 * @property updateRaceinfo update interval for the race info
 * @property uploadGPSData interval for uploading GPS data
 * @property updateGPSData update interval for the GPS data
 * @property updateRacemapAndroid update interval for the racemap. Default is 500
 * @property updateNews update interval for the news
 * @property updateUserLocationMs update interval for the user location in milliseconds
 */
data class Intervals(
    @Expose @SerializedName("updateLeaderboard") val updateLeaderboard: Int? = null,
    @Expose @SerializedName("updateRaceinfo") val updateRaceinfo: Int? = null,
    @Expose @SerializedName("uploadGPSData") val uploadGPSData: Int? = null,
    @Expose @SerializedName("updateGPSData") val updateGPSData: Int? = null,
    @Expose @SerializedName("updateRacemapAndroid") val updateRacemapAndroid: Int? = 500,
    @Expose @SerializedName("updateNews") val updateNews: Int? = null,
    @Expose @SerializedName("updateUserLocationMs") val updateUserLocationMs: Int? = null
) : Serializable
