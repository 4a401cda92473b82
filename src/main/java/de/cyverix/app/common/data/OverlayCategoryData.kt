package de.cyverix.app.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import de.cyverix.app.map.dom.Icon
import de.cyverix.app.map.dom.OverlayCategory

/**
 * Lokale Overlay-Kategorie.
 *
 */
@Entity(tableName = "overlayCategory")
data class OverlayCategoryData constructor(
    @PrimaryKey
    val id: String,
    val idMeeting: String,
    val title: String?,
    val description: String?,
    val defaultActive: Boolean,
    val fixed: Boolean,
    val sortIndex: Int,
    val icons: List<Icon>?
) {

    /**
     * Lokale Overlay-Kategorie aus einer Remote-Kategorie erstellen.
     *
     * @param overlayCategory Remote-Overlay-Kategorie
     * @param idMeeting Veranstaltungsidentifikator
     */
    constructor(overlayCategory: OverlayCategory, idMeeting: String) : this(
        id = overlayCategory.id,
        idMeeting = idMeeting,
        title = overlayCategory.title,
        description = overlayCategory.description,
        defaultActive = overlayCategory.options.defaultActive,
        fixed = overlayCategory.options.fixed,
        sortIndex = overlayCategory.options.sortIndex,
        icons = overlayCategory.icons
    )
}
