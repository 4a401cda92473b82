package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * DAO für Overlay-Kategorien.
 */
@Dao
interface OverlayCategoryDao {

    /**
     * Alle Overlay-Kategorien einer Veranstaltung laden.
     *
     * @param idMeeting Veranstaltungsidentifikator
     */
    @Query("SELECT *, (SELECT COUNT(*) FROM overlay WHERE idCategory = c.id) as overlayCount FROM overlayCategory c WHERE idMeeting = :idMeeting")
    fun findByIdMeeting(idMeeting: String): Flow<List<OverlayCategoryData>>

    /**
     * INSERT INTO
     *
     * @param overlayCategories Neue Overlay-Kategorien
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(overlayCategories: List<OverlayCategoryData>)
}
