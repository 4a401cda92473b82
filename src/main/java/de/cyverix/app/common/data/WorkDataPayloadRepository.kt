/*
 * Keeps one shared repository per process that passes row lookups and inserts straight through to
 * its WorkDataPayloadDao and returns the DAO's results unchanged.
 */
package de.cyverix.app.common.data

class WorkDataPayloadRepository private constructor(private val workDataPayloadDao: WorkDataPayloadDao) {

    fun getByRowId(rowId: Long): WorkDataPayloadData {
        return workDataPayloadDao.getByRowId(rowId)
    }

    fun insert(workDataPayloadData: WorkDataPayloadData):Long {
        return workDataPayloadDao.insert(workDataPayloadData)
    }

    companion object {

        @Volatile private var instance: WorkDataPayloadRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check stops two threads from each building one; later calls ignore their dao
         * argument.
         */
        fun getInstance(workDataPayloadDao: WorkDataPayloadDao) =
            instance ?: synchronized(this) {
                instance ?: WorkDataPayloadRepository(workDataPayloadDao).also { instance = it }
            }
    }
}
