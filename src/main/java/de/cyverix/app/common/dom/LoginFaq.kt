package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Login FAQ
 *
 * @property textHeadline headline
 * @property textContent content
 * @property imgClose name of close icon
 * @property link link for more information
 */
data class LoginFaq(
    @Expose @SerializedName("textHeadline") val textHeadline: String? = null,
    @Expose @SerializedName("textContent") val textContent: String? = null,
    @Expose @SerializedName("imgClose") val imgClose: String? = null,
    @Expose @SerializedName("link") val link: String? = null
) : Serializable
