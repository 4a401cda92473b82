package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Shared part of the global and the meeting config. It travels as an Intent extra, so it and
 * everything it holds must be Serializable. nextReloadTime is set by the loader and is neither
 * part of the JSON nor serialized.
 */
open class Config(
    @Expose
    @SerializedName("global")
    var global: Global? = null
) : Serializable {

    @Transient
    var nextReloadTime: Long = 0

    /**
     * True once the reload time has been reached; a config that never got a reload time (0) is
     * always due.
     */
    fun needReload(): Boolean =
        System.currentTimeMillis() >= nextReloadTime
}
