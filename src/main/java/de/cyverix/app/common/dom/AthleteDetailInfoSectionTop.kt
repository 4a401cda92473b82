/*
 * Carries a single key, mapped by Gson and Serializable so it can be passed as a whole.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AthleteDetailInfoSectionTop(
    @SerializedName("key")
    @Expose
    val key: String
): Serializable
