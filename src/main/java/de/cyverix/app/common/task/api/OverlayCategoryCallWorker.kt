/*
 * Fetches a meeting's map overlay categories through the API client, stores them in the database
 * and returns their ids as the worker's output data.
 */
package de.cyverix.app.common.task.api

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.map.dom.MapOverlayCategories

class OverlayCategoryCallWorker(context: Context, workerParameters: WorkerParameters) : ApiHubWorker(context, workerParameters) {
    override fun doWork(): Result {
        // Without an "ID_MEETING" input the work fails before any request; execute() then runs the
        // call synchronously on the worker thread.
        val idMeeting = inputData.getString("ID_MEETING") ?: return Result.failure()
        val response = apiClient.getMapOverlayCategories(idMeeting, AppConstants.PARAM_USER_LANG).execute()
        // A null body fails the work even before the success status is checked.
        if(response.body() == null) return Result.failure()

        if (response.isSuccessful) {
            val jsonBody = response.body()?.string() ?: ""
            if (jsonBody.isNotEmpty()) {
                val overlayCategories = gson.fromJson(jsonBody, MapOverlayCategories::class.java)
                val dataArray = overlayCategories.toOverlayCategoryData(idMeeting)
                if (dataArray != null) AppDatabase.getInstance(context).overlayCategoryDao().insertAll(dataArray)
                // Wir geben die IDs der Overlay-Kategorien zurück:
                val idsOfCategoriesWithOverlay: String? = overlayCategories.overlayCategories?.map { it.id }?.joinToString()
                // joinToString uses ", " by default, so ids 3 and 7 become "3, 7"; a null category
                // list yields null.
                val nextTask = workDataOf("IDS" to idsOfCategoriesWithOverlay)
                return Result.success(nextTask)
            }
        }
        // Any unsuccessful response or empty body ends here.
        return Result.failure()
    }
}
