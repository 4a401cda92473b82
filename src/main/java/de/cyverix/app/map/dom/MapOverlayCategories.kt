/*
 * Holds the category list read from the JSON field "overlayCategories" and converts it into
 * per-meeting storage records.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.data.OverlayCategoryData
import java.io.Serializable

data class MapOverlayCategories(
  @Expose
  @SerializedName("overlayCategories")
  val overlayCategories: List<OverlayCategory>? = null
) : Serializable {

  /**
   * Returns null when the list is absent and an empty list when it is empty; two categories with
   * idMeeting "m1" give two records, each built with "m1".
   */
  fun toOverlayCategoryData(idMeeting: String): List<OverlayCategoryData>? {
    return overlayCategories?.map {
      OverlayCategoryData(it, idMeeting)
    }
  }
}
