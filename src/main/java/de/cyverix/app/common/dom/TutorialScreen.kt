/*
 * Holds one tutorial screen as read from JSON by Gson: header and content text, two string lists,
 * an Android filter value and several action values, each bound to the JSON key of the same name.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves that
 * property null.
 */
data class TutorialScreen(
    @SerializedName("textHeader") @Expose val textHeader: String? = null,
    @SerializedName("textContent") @Expose val textContent: String? = null,
    @SerializedName("argsFromApiHeader") @Expose val argsFromApiHeader: List<String>? = null,
    @SerializedName("argsFromApiContent") @Expose val argsFromApiContent: List<String>? = null,
    @SerializedName("filterAndroid") @Expose val filterAndroid: String? = null,
    @SerializedName("actionEnergySettings") @Expose val actionEnergySettings: String? = null,
    @SerializedName("actionLink") @Expose val actionLink: String? = null,
    @SerializedName("actionLinkUrl") @Expose val actionLinkUrl: String? = null,
    @SerializedName("actionDownloadAudioExperience") @Expose val actionDownloadAudioExperience: String? = null,
    @SerializedName("actionPushSettings") @Expose val actionPushSettings: String? = null
) : Serializable
