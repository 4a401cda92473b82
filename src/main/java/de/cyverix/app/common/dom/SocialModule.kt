package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A link to a social network page, opened in the browser; used when the module has no linkStr.
 */
data class SocialModule(
    @SerializedName("link") @Expose var link: String? = null,
) : MeetingModule()
