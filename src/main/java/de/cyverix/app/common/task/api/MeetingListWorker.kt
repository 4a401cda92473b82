/*
 * Fetches the meeting list from the API in one synchronous call, parses it with gson and stores it
 * on mikaApplication. The work fails only when the response is unsuccessful or has no body.
 */
package de.cyverix.app.common.task.api

import android.content.Context
import android.util.Log

import androidx.work.WorkerParameters

import de.cyverix.app.common.dom.Meetings

class MeetingListWorker(context: Context, workerParameters: WorkerParameters) : ApiHubWorker(context, workerParameters) {

    override fun doWork(): Result {

        Log.d("MIKA-PRL-1471", "MeetingListWorker: work request enqueued $id")

        val requestFuture = apiClient.getMeetingList(null, null, null)
        val rawResponse = requestFuture.execute()
        if(rawResponse.isSuccessful && rawResponse.body() != null) {
            val bodyString = rawResponse.body()!!.string()
            val meetings = gson.fromJson(bodyString, Meetings::class.java)

            Log.d("MIKA-PRL-1471", "MeetingListWorker: " + meetings?.meetings?.size)
            // A body that parses to null is stored as well, and the work still succeeds.
            mikaApplication.meetingList = meetings
            return Result.success()
        }
        return Result.failure() // decide on whether to try again or signal a completely fail
    }
}
