/*
 * Shared repository that exposes all polyline rows from the PolylineDao as LiveData.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData

class PolylineRepository private constructor(private val polylineDao: PolylineDao)  {

    fun getPolylines(): LiveData<List<PolylineData>> = polylineDao.getAll()

    companion object{
        @Volatile private var instance: PolylineRepository? = null

        // Double-checked locking on the companion keeps the DAO from the first call for the
        // object's whole lifetime.
        fun getInstance(polylineDao: PolylineDao) = instance ?: synchronized(this){
            instance ?: PolylineRepository(polylineDao).also { instance = it }
        }
    }


}
