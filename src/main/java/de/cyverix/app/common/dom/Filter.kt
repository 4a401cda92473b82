/*
 * Holds one filter that Gson decodes from JSON: a name, a type, a display style, a scroll flag and
 * item strings. It is Serializable, so it can be passed along as one object.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Filter(
    @Expose
    @SerializedName("name")
    val name: String? = null,
    @Expose
    @SerializedName("type")
    val type: String? = null,
    @Expose
    @SerializedName("style")
    val style: String? = null,
    @Expose
    @SerializedName("scrollable")
    val scrollable: Boolean = true,
    @Expose
    @SerializedName("items")
    val items: List<String>? = null
) : Serializable {

    companion object {
        const val STYLE_BAR = "bar"
        const val STYLE_MENU = "menu"

        const val TYPE_AGE_GROUP = "ageGroup"
        const val TYPE_SEX = "sex"
        const val TYPE_EVENT = "eventkey"
        const val TYPE_SPLIT = "split"
    }

    /**
     * Any style other than the menu string counts as bar style, including null or an unrecognised
     * value.
     */
    fun hasBarStyle(): Boolean = !hasMenuStyle()

    fun hasMenuStyle(): Boolean = STYLE_MENU == style
}
