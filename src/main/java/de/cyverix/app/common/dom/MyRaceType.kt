package de.cyverix.app.common.dom

import com.google.gson.annotations.SerializedName

/**
 * The kind of page a MyRace entry of the tracking module shows ("type" in the config).
 */
enum class MyRaceType {
    @SerializedName("info")
    INFO,

    @SerializedName("splits")
    SPLITS,

    @SerializedName("diff")
    DIFF,

    @SerializedName("predicted")
    PREDICTED
}
