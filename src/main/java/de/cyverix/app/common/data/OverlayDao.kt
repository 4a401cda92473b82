package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * DAO für Overlays.
 */
@Dao
interface OverlayDao {

    /**
     * Alle Overlays einer Kategorie laden.
     *
     * @param idCategory Kategorieidentifikator
     */
    @Query("SELECT * FROM overlay WHERE idCategory = :idCategory")
    fun findByIdMeeting(idCategory: String): Flow<List<OverlayData>>

    /**
     * INSERT INTO
     *
     * @param overlays Neue Overlays
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(overlays: List<OverlayData>)
}
