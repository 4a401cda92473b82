/*
 * Holds one shared repository around an OverlayDao and passes overlay queries straight through to
 * it as Flows.
 */
package de.cyverix.app.common.data

import kotlinx.coroutines.flow.Flow

class OverlayRepository private constructor(private val overlayDao: OverlayDao)  {

    fun getOverlays(idCategory: String): Flow<List<OverlayData>> = overlayDao.findByIdMeeting(idCategory)

    companion object{
        @Volatile private var instance: OverlayRepository? = null

        // This uses double-checked locking on the companion, so later calls return the first
        // instance and ignore their argument.
        fun getInstance(overlayDao: OverlayDao) = instance ?: synchronized(this){
            instance ?: OverlayRepository(overlayDao).also { instance = it }
        }
    }


}
