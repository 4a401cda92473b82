/*
 * Extends Config with an optional compatibility section that Gson maps, left null when absent.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GlobalConfig(
    @Expose
    @SerializedName("compatibility")
    val compatibility: Compatibility? = null
) : Config()
