package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import vd.c_2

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
    fun findByIdMeeting(idCategory: String): c_2<List<OverlayData>>

    /**
     * INSERT INTO
     *
     * @param overlays Neue Overlays
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(overlays: List<OverlayData>)
}
