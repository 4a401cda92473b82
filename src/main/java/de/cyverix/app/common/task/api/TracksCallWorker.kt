/*
 * WorkManager worker that loads the tracks of one meeting and stores them locally. It reads
 * MEETING_ID from the input data and calls apiClient synchronously. It parses the body with gson
 * into Tracks, converts the tracks for that meeting and inserts them through the track repository.
 * A missing or blank id fails the work, while an empty response body still reports success.
 */
package de.cyverix.app.common.task.api

import android.content.Context

import androidx.work.WorkerParameters

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.util.InjectorUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class TracksCallWorker(context: Context, workerParameters: WorkerParameters) : ApiHubWorker(context, workerParameters) {

    override fun doWork(): Result {

        // A missing MEETING_ID key yields null, and the outer elvis turns that into Failure.
        return inputData.getString("MEETING_ID")?.let { meetingId ->
            if (meetingId.isBlank())
                Result.Failure()
            else
                apiClient.getTracks(meetingId, null.toString(), AppConstants.PARAM_USER_LANG).execute()
                        .body()
                        ?.let { wrb ->
                            gson.fromJson(
                                    wrb.string(),
                                    de.cyverix.app.map.dom.Tracks::class.java
                            )
                        }
                        ?.let { tracks ->
                            runBlocking(Dispatchers.IO) {
                                // runBlocking holds doWork on the worker thread until the insert
                                // on Dispatchers.IO has completed.
                                val repo = InjectorUtils.getTrackRepository(applicationContext)
                                repo.insertAll(tracks.toTrackDataList(meetingId))
                            }
                            // Success is reported only after the insert has finished; a failing
                            // insert fails the work.
                            Result.Success()
                        }
                        ?: Result.Success()

        } ?: Result.Failure()
    }
}
