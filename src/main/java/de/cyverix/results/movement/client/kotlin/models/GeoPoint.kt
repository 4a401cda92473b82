package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * A position at the given time; hAcc and vAcc are the horizontal and vertical accuracy in metres.
 */
data class GeoPoint(
    @SerializedName("time") val time: String,
    @SerializedName("lat") val lat: BigDecimal,
    @SerializedName("lng") val lng: BigDecimal,
    @SerializedName("alt") val alt: BigDecimal,
    @SerializedName("hAcc") val hAcc: BigDecimal,
    @SerializedName("vAcc") val vAcc: BigDecimal
)
