/*
 * Waits for a WorkManager upload of geo points. Once the upload succeeds, it marks those points as
 * uploaded in the service's position storage, clears the file marker and its timestamp, and resets
 * the stored GPS record counter.
 */
package de.cyverix.app.tracking

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import de.cyverix.results.movement.client.kotlin.models.GeoPoint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadGeoPoints(workManager: WorkManager, apiRequest: OneTimeWorkRequest, service: TrackingGpsService, uploadRecords: List<GeoPoint>) {
    // the work info is observed on the main thread
    withContext(Dispatchers.Main) {

        val workInfo: LiveData<WorkInfo> = workManager.getWorkInfoByIdLiveData(apiRequest.id)
        // LiveData must be observed on the main thread, and this observer is bound to the
        // service's lifecycle.
        workInfo.observe(service, Observer<WorkInfo> { info ->
            if (info != null && info.state.isFinished) {
                // Removing the observers does not end this callback, so a SUCCEEDED state is still
                // handled below.
                workInfo.removeObservers(service)
            }
            if (info != null && info.state == WorkInfo.State.SUCCEEDED) {
                val rowsMarked = service.positionStorage.markUploadedGeoPoints(uploadRecords)
                service.fileMarker = null
                service.fileMarkerTimestamp = null

                // In "never" mode the whole storage is cleared, not only the marked rows; a null
                // trackingModule takes the logging branch.
                if (service.trackingModule?.storeUserLocationMode == "never") {
                    // if the storage mode is never, remove all the records in the storage
                    service.positionStorage.clear()
                } else {
                    Log.d("MIKA-PRL-1471", "Number of records marked after uploaded " + rowsMarked)
                    Log.d("MIKA-PRL-1471", "Number of total records: " + service.positionStorage.count)
                }
                
                service.resetStoredGpsRecordCounter()
            }
        })
    }
}
