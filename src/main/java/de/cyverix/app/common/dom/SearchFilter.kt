/*
 * Describes one search filter, with its name, type, style and layout options and the items a user
 * can choose from.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Unlike the string fields, scrollable and cornerRadius are non-null, and they default to true and
 * 0 when built in Kotlin without them.
 */
data class SearchFilter(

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
    @SerializedName("cornerRadius")
    val cornerRadius: Int = 0,

    @Expose
    @SerializedName("items")
    val items: List<SearchFilterItem>? = null

) : Serializable
