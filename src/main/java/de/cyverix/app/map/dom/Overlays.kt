package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.data.OverlayData
import java.io.Serializable

/**
 * Overlays for events
 */
data class Overlays(

    @Expose
    @SerializedName("overlays")
    val overlays: List<Overlay>? = null

) : Serializable {
    /**
     * Converts a List of [Overlay] to an List of [OverlayData].
     * @param idCategory The ID of the category.
     * @return the converted list, or null when there are no overlays.
     */
    fun toOverlayData(idCategory : String): List<OverlayData>? {
        // A null overlay list gives null, but an empty list gives an empty list. Every item gets
        // the same idCategory.
        return overlays?.let {
            it.map {
                OverlayData(
                    idCategory,
                    it
                )
            }.toMutableList()
        }
    }
}
