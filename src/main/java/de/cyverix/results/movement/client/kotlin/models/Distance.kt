package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Distance covered (in metres) at the given time.
 */
data class Distance(
    @SerializedName("time") val time: String,
    @SerializedName("distance") val distance: BigDecimal
)
