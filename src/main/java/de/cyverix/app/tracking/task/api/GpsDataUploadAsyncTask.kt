/*
 * Uploads one batch of positions off the main thread and reports back only on success.
 * doInBackground sends the batch with the meeting id, participant id and user language. It returns
 * the batch itself on a successful answer, and null on any other answer or on an exception.
 * onPostExecute marks only a returned batch, so positions from a failed upload stay unmarked in
 * storage.
 */
package de.cyverix.app.tracking.task.api

import android.os.AsyncTask
import android.util.Log

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.ApiClient
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.storage.api.PositionStorage
import de.cyverix.app.tracking.dom.GPSUploadData

import javax.inject.Inject

/**
 * POSTs the positions in params[0] to the meeting's uploadpos endpoint. Only after a 2xx answer
 * are they marked as uploaded in positionStorage (on the main thread, where the storage lives).
 */
class GpsDataUploadAsyncTask(
    application: MikaApplication,
    private val positionStorage: PositionStorage
) : AsyncTask<GPSUploadData, Void, GPSUploadData?>() {

    @JvmField
    @Inject
    var apiClient: ApiClient? = null

    /**
     * apiClient is injected in the constructor, so it is set before execute reaches
     * doInBackground.
     */
    init {
        application.component.inject(this)
    }

    override fun doInBackground(vararg params: GPSUploadData): GPSUploadData? {
        // Only the first parameter is used; any further batches passed to execute are ignored.
        val gpsUploadData = params[0]
        try {
            // execute() makes the call synchronously on the task's background thread.
            val response = apiClient!!.postGPSData(
                gpsUploadData.idMeeting,
                gpsUploadData.idParticipant,
                gpsUploadData,
                AppConstants.PARAM_USER_LANG
            ).execute()
            if (response.isSuccessful) {
                return gpsUploadData
            }
            Log.w("MIKA-PRL-1471", "Could not upload GPS data; Response code: ${response.code()}")
        } catch (e: Exception) {
            Log.e("MIKA-PRL-1471", "Could not upload GPS data; ExceptionMsg: $e", e)
        }
        // Both a failed response and an exception end here, so onPostExecute marks nothing.
        return null
    }

    /**
     * Runs on the main thread after doInBackground. A null argument means the upload did not
     * succeed.
     */
    override fun onPostExecute(gpsUploadData: GPSUploadData?) {
        if (gpsUploadData != null) {
            val rowsMarked = positionStorage.markUploaded(gpsUploadData)
            Log.d("MIKA-PRL-1471", "Number of records marked after GPS data upload: $rowsMarked")
        }
    }
}
