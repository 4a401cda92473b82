package de.cyverix.app.common.task.api

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.dom.Splits
import de.cyverix.app.common.util.InjectorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Aktualisiert die Splits eines oder mehrerer Favoriten
 */
class SplitCallWorker(context: Context, workerParameters: WorkerParameters): ApiHubWorker(context, workerParameters) {
    override fun doWork(): Result {
        val inputData = inputData
        val idMeeting = inputData.getString("MEETING_ID") ?: return Result.failure()
        val idParticipant = inputData.getString("PARTICIPANT_ID") ?: return Result.failure()
        val screenName = inputData.getString("SCREEN_NAME") ?: return Result.failure()

        Log.d("MIKA-PRL-1471","SplitCallWorker (${screenName}): requesting ${idParticipant} ...")

        val response = apiClient.getSplits(idMeeting, idParticipant, AppConstants.PARAM_USER_LANG).execute()
        if(response.isSuccessful && response.body() != null) {
            val jsonBody = response.body()!!.string()
            val splits = gson.fromJson(jsonBody, Splits::class.java)
            splits?.let {
                splits.results?.let {
                    MainScope().launch {
                        val splitRepo = InjectorUtils.getSplitResultRepository(context)
                        splitRepo.createSplitResultsData(it)
                    }

                    // Wir schauen, ob einer der aktualisierten Splits zu einem Favoriten gehört. Wenn ja, aktualisieren wir die Metadaten der Favoriten:
                    CoroutineScope(Dispatchers.IO).launch {
                        val favRepo = InjectorUtils.getFavoritesRepository(context)
                        val favIds = favRepo.getAllIdsStatic(idMeeting)
                        for(result in it) {
                            if(favIds.contains(result.idParticipant)) {
                                val id = result.idParticipant ?: ""
                                val currentFav = favRepo.load(idMeeting, id)
                                // Non-null fields from the split result replace the stored ones;
                                // null fields keep the favorite's current value.
                                currentFav?.let { fav ->
                                    val updatedFav = Favorite(fav.participantId, idMeeting, result.displayName ?: fav.displayName, result.displayNameShort ?: fav.displayNameShort, result.club ?: fav.club, result.eventKey ?: fav.eventKey, fav.pushNotificationTopicName)
                                    // Favoriten nur dann neu abspeichern, wenn die neuen Daten sich von den bisherigen unterscheiden:
                                    if(fav != updatedFav) favRepo.store(updatedFav)
                                }
                            }
                        }
                    }
                }
            }
            // Generiere den nächsten API Call nach X Sekunden:
            CoroutineScope(Dispatchers.Default).launch {
                // A run stopped by a newer request or by the screen's pause queues no successor.
                if (isStopped) return@launch
                // Polling continues only after a successful response; a failure ends the chain.
                // Without a configured interval the next call waits 30 seconds.
                var updateInterval = mikaApplication.globalConfig?.global?.updateIntervalFavorites ?: 30
                val workManager = WorkManager.getInstance(applicationContext)
                // The same input data is passed on, so the next run polls the same meeting and
                // participant.
                val apiCall = OneTimeWorkRequestBuilder<SplitCallWorker>().setInputData(inputData).setInitialDelay(updateInterval.toLong(), TimeUnit.SECONDS).build()
                // REPLACE swaps any request with the same screen name (including this running one) for
                // the new one, so each screen keeps a single polling chain.
                workManager.enqueueUniqueWork("splitCallRequest$screenName", ExistingWorkPolicy.REPLACE, apiCall)
            }

            // Success is returned without waiting for the coroutines above, so storing splits and
            // favorites and queueing the next request finish after this worker ends.
            return Result.success()
        }

        return Result.failure()
    }
}
