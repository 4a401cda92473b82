package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The "tracking" module (own race login, GPS tracking and race info). Callers destructure it with
 * intervals as component2, so the order of the first two properties is fixed.
 *
 * @property catNavBarStyle "tabs" shows a tab button per race page
 * @property storeUserLocationMode "never" clears the stored positions after each upload
 * @property allowRestartTrackingAfterLastPosChange minutes after the last position change within
 * which a running race may be restarted
 */
data class TrackingModule(
    @Expose @SerializedName("content") val content: Content? = null,
    @Expose @SerializedName("intervals") val intervals: Intervals? = null,
    @Expose @SerializedName("startConditions") val startConditions: StartConditions? = null,
    @Expose @SerializedName("catNavBarStyle") val catNavBarStyle: String? = null,
    @Expose @SerializedName("askForFavoritePush") val askForFavoritePush: Boolean? = null,
    @Expose @SerializedName("storeUserLocationMode") val storeUserLocationMode: String? = null,
    @Expose @SerializedName("confirmStart") val confirmStart: Boolean? = null,
    @Expose @SerializedName("confirmStopNotFinished") val confirmStopNotFinished: Boolean? = null,
    @Expose @SerializedName("raceSessionsEnabled") val raceSessionsEnabled: Boolean? = null,
    @Expose @SerializedName("allowRestartTrackingAfterLastPosChange") val allowRestartTrackingAfterLastPosChange: Int = 0
) : MeetingModule() {

    /**
     * The pages and texts of the module.
     */
    data class Content(
        @Expose @SerializedName("myRaces") val myRaces: List<MyRace>? = null,
        @Expose @SerializedName("tutorialScreens") val tutorialScreens: List<TutorialScreen>? = null,
        @Expose @SerializedName("loginFaq") val loginFaq: LoginFaq? = null,
        @Expose @SerializedName("myRaceFeedback") val myRaceFeedback: MyRaceFeedback? = null,
        @Expose @SerializedName("audioExperience") val audioExperience: List<AudioExperience>? = null,
        @Expose @SerializedName("audioFeedback") val audioFeedback: List<AudioFeedback>? = null
    ) : Serializable
}
