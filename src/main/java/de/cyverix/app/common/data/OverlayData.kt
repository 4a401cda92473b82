package de.cyverix.app.common.data

import androidx.room.Entity
import de.cyverix.app.map.dom.Icon
import de.cyverix.app.map.dom.Overlay

/**
 * Lokales Overlay.
 *
 */
@Entity(tableName = "overlay", primaryKeys = ["idCategory", "lat", "lng"])
data class OverlayData constructor(
    val idCategory: String,
    val title: String,
    val titleShort: String? = null,
    val description: String? = null,
    val descriptionHtml: String? = null,
    val contactUrl: String? = null,
    val contactPhone: String? = null,
    val lat: Double,
    val lng: Double,
    val icons: List<Icon>? = null
) {

    /**
     * Lokales Overlayobjekt neu erstellen.
     *
     * @param idCategory Kategorieidentifikator
     * @param overlay Remote-Overlay
     */
    constructor(idCategory: String, overlay: Overlay) : this(
        idCategory = idCategory,
        title = overlay.title,
        titleShort = overlay.titleShort,
        contactUrl = overlay.contactUrl,
        contactPhone = overlay.contactPhone,
        description = overlay.description,
        descriptionHtml = overlay.descriptionHtml,
        lat = overlay.location.lat,
        lng = overlay.location.lng,
        icons = overlay.icons
    )
}
