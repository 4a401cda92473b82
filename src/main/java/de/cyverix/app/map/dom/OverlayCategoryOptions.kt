/*
 * Holds display settings for an overlay category: by default it is active, not fixed and has sort
 * index 0.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OverlayCategoryOptions(
  @Expose
  @SerializedName("defaultActive")
  val defaultActive: Boolean = true,

  @Expose
  @SerializedName("fixed")
  val fixed: Boolean = false,

  @Expose
  @SerializedName("sortIndex")
  val sortIndex: Int = 0
) : Serializable
