package de.cyverix.app.common.data

import kotlinx.coroutines.flow.Flow

/**
 * Verwaltet die lokalen Overlay-Kategorien.
 *
 * @param overlayCategoryDao DAO
 */
class OverlayCategoryRepository private constructor(private val overlayCategoryDao: OverlayCategoryDao) {

    /**
     * Overlay-Kategorien einer Veranstaltung abrufen.
     *
     * @param idMeeting Veranstaltungsidentifikator
     * @return Overlay-Kategorien
     */
    fun getOverlayCategories(
        idMeeting: String
    ): Flow<List<OverlayCategoryData>> {
        // Each category carries overlayCount, the number of overlay rows whose idCategory equals
        // its id.
        return overlayCategoryDao.findByIdMeeting(idMeeting)
    }

    companion object {

        /** Einziges Objekt [OverlayCategoryRepository]. */
        @Volatile
        private var instance: OverlayCategoryRepository? = null

        fun getInstance(overlayCategoryDao: OverlayCategoryDao) =
            instance ?: synchronized(this) {
                // The instance is created once under the lock, and later calls return it and
                // ignore their DAO argument.
                instance ?: OverlayCategoryRepository(
                    overlayCategoryDao
                )
                    .also { instance = it }
            }
    }
}
