/*
 * Holds in-app purchase data that Gson reads from JSON: a product ID, a list of features, meeting
 * strings and a set of lock-screen texts. @SerializedName binds each property to its
 * Android-specific JSON key, so the wire names differ from the Kotlin property names.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IAPContent(
    @Expose
    @SerializedName("productID_android")
    val productID: String = "",
    @Expose
    @SerializedName("features")
    val features: List<IAPFeatures> = emptyList(),
    @Expose
    @SerializedName("meetings")
    val meetings: List<String> = emptyList(),
    @Expose
    @SerializedName("strings")
    val strings: IAPStrings
) {
    /**
     * Gson maps each constant from the lowercase JSON string given in its annotation, and reads a
     * string that matches no constant as null.
     */
    enum class IAPFeatures {
        @Expose
        @SerializedName("map")
        MAP,

        @Expose
        @SerializedName("splitstable")
        SPLITSTABLE,

        @Expose
        @SerializedName("favoritepush")
        FAVORITEPUSH
    }

    /**
     * Groups the lock-screen and buy-button texts, each read from its own Android-suffixed key and
     * defaulting to an empty string.
     */
    data class IAPStrings(
        @Expose
        @SerializedName("lockscreen_title_android")
        val lockscreenTitle: String = "",
        @Expose
        @SerializedName("lockscreen_description_android")
        val lockscreenDescription: String = "",
        @Expose
        @SerializedName("lockscreen_placeholder_packagename_android")
        val placeholderPackageName: String = "",
        @Expose
        @SerializedName("lockscreen_placeholder_price_android")
        val placeholderPrice: String = "",
        @Expose
        @SerializedName("button_buy_title_android")
        val lockscreenButtonBuyTitle: String = ""
    )
}
