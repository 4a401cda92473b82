/*
 * Describes one information section that Gson decodes from JSON. Its key says what kind of section
 * it is, and the other fields supply the caption, race status, action, text, button text, image,
 * button options and link templates. The nested objects group the string constants used for switch
 * and button sections.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InfoSection(
    @Expose
    @SerializedName("key")
    val key: String = "",
    @Expose
    @SerializedName("caption")
    val caption: String? = null,
    @Expose
    @SerializedName("raceStatus")
    val raceStatus: String? = null,
    @Expose
    @SerializedName("action")
    val action: String? = null,
    @Expose
    @SerializedName("text")
    val text: String? = null,
    @Expose
    @SerializedName("buttonText")
    val buttonText: String? = null,
    @Expose
    @SerializedName("img")
    val img: String = "",
    @Expose
    @SerializedName("buttonOptions")
    val buttonOptions: ButtonOptions? = null,
    @Expose
    @SerializedName("linkTemplates")
    val linkTemplates: List<String> = emptyList()
) : Serializable {

    object SwitchAction : Serializable {
        const val AUDIO_FEEDBACK = "_audioFeedback"
    }

    object ButtonAction : Serializable {
        const val RESULTS_LINK = "_resultslink"
        const val PHOTO_SHARING = "_photosharing"
        const val AUDIO_EXPERIENCE = "_audioExperience"
    }

    /**
     * These are the values key is expected to hold. Key defaults to an empty string, which equals
     * none of them, so each check below returns false for it.
     */
    companion object {
        const val TEXT = "_text"
        const val IMAGE = "_image"
        const val RACE_COUNTDOWN = "_raceCountdown"
        const val RACE_TIME = "_raceTime"
        const val SWITCH = "_switch"
        const val PACE = "_pace"
        const val SPEED = "_speed"
        const val LAST_SPOTTED = "_lastspotted"
        const val DISTANCE = "_distance"
        const val BUTTON = "_button"
    }

    /**
     * Each check is an exact, case-sensitive comparison with key, so a key with different casing
     * returns false.
     */
    fun isLastSpotted() = LAST_SPOTTED == key
    fun isRaceTime() = RACE_TIME == key
    fun isSpeed() = SPEED == key
}
