/*
 * Race settings mapped by Gson, including a default flag from the key "default" and info sections
 * from the singular key "infoSection".
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * defaultTrackingActive is the only non-nullable field and stays false when its key is absent,
 * while every other field stays null.
 */
data class MyRace(
    @Expose @field:SerializedName("subtitle") val subtitle: String? = null,
    @Expose @field:SerializedName("default") val useAsDefault: Boolean? = null,
    @Expose @field:SerializedName("defaultTrackingActive") val defaultTrackingActive: Boolean = false,
    @Expose @field:SerializedName("type") val type: MyRaceType? = null,
    @Expose @field:SerializedName("action") val action: String? = null,
    @Expose @field:SerializedName("infoSection") val infoSections: List<InfoSection>? = null
) : Serializable
