package de.cyverix.app.common.task.api

import android.content.Context

import androidx.work.WorkerParameters

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.map.dom.Overlays

class OverlayCallWorker(context: Context, workerParameters: WorkerParameters) : ApiHubWorker(context, workerParameters) {

    override fun doWork(): Result {
        // Both IDs are required; if either is missing, the work fails before any request is made.
        val mapId = inputData.getString("ID_MEETING") ?: return Result.failure()
        val categoryId = inputData.getString("ID_CATEGORY") ?: return Result.failure()

        val response = apiClient.getMapOverlays(mapId, categoryId, AppConstants.PARAM_USER_LANG).execute()
             //check, if response has a body or declare work as failure
        if (response.body() == null) {
            return Result.failure()
        }
        if (response.isSuccessful) {
            val bodyString: String? = response.body()!!.string() ?: ""

            // An empty body counts as success, and nothing is stored.
            if (bodyString!!.isNotEmpty())
            {
                //first parse JsonString to Moldel Overlays.class and then call Overlays.toOverlayData() to convert into a list of Overlaydatamodel, to store in sqlite
                val overlayDataList = gson.fromJson(bodyString, Overlays::class.java).toOverlayData(categoryId)
                if (overlayDataList != null) {
                    val mDb = AppDatabase.getInstance(context)
                    mDb.overlayDao().insertAll(overlayDataList)
                }
            }
        }
         return Result.success()
    }
}
