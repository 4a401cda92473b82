package de.cyverix.app.tracking

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import de.cyverix.results.movement.client.kotlin.models.Distance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns as soon as the observer is attached, not when the distances are uploaded.
 */
suspend fun uploadDistances(workManager: WorkManager, apiRequest: OneTimeWorkRequest, service: TrackingGpsService, distanceListToUpload: List<Distance>) {
    // the work info is observed on the main thread
    withContext(Dispatchers.Main) {

        val workInfo: LiveData<WorkInfo> = workManager.getWorkInfoByIdLiveData(apiRequest.id)
        // LiveData observe calls must run on the main thread. The observer is removed once the
        // work finishes, or stops with the service.
        // Only a SUCCEEDED state marks the distances and resets the markers.
        workInfo.observe(service, Observer<WorkInfo> { info ->
            if (info != null && info.state == WorkInfo.State.SUCCEEDED) {
                val rowsMarked = service.positionStorage.markUploaded(distanceListToUpload)
                service.fileMarker = null
                service.fileMarkerTimestamp = null

                // The clear runs after marking, so "never" mode removes marked and unmarked rows
                // alike.
                if (service.trackingModule?.storeUserLocationMode == "never") {
                    // if the storage mode is never, remove all the records in the storage
                    service.positionStorage.clear()
                } else {
                    Log.d("MIKA-PRL-1471", "Number of records marked after uploaded " + rowsMarked)
                    Log.d("MIKA-PRL-1471", "Number of total records: " + service.positionStorage.count)
                }
                
                service.resetStoredGpsRecordCounter()
            }
            if (info != null && info.state.isFinished) {
                workInfo.removeObservers(service)
            }
        })
    }
}
