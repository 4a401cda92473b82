/*
 * Carries an optional Countdown from the JSON key "countdown"; null when the key is missing.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MyRaceFeedback(
    @Expose @field:SerializedName("countdown") val countdown: Countdown? = null
) : Serializable
