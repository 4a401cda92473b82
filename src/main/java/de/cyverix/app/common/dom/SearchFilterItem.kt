/*
 * Pairs a key with a display name for one entry in a SearchFilter's items list; neither field can
 * be null.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SearchFilterItem(

    @Expose
    @SerializedName("key")
    val key: String = "",

    @Expose
    @SerializedName("name")
    val name: String = ""

) : Serializable
