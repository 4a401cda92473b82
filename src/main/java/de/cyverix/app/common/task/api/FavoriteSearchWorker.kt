/*
 * Runs one paged participant search for a meeting and pushes the results into the favorites
 * screen. It reads MEETING_ID, PAGE_START, QUERY and FILTER from the input data and picks which
 * getParticipants argument carries the query. It then executes the call synchronously on the
 * worker thread and parses the body with the inherited Gson. If a FavoritesActivity is the current
 * activity, the participants become Favorite objects written into its view model on the main
 * thread. A missing or blank meeting id, or an unsuccessful or empty response, yields Failure.
 */
package de.cyverix.app.common.task.api

import android.content.Context

import androidx.work.WorkerParameters

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.dom.Participants
import de.cyverix.app.favorites.FavoritesActivity

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FavoriteSearchWorker(context: Context, workerParameters: WorkerParameters) :
    ApiHubWorker(context, workerParameters) {

    override fun doWork(): Result {

        val meetingId = inputData.getString("MEETING_ID") ?: return Result.Failure()
        if (meetingId.isBlank()) return Result.Failure()

        // keyValueMap is read directly and cast with as?, so a missing key or a non-Int value
        // falls back to 0, the first page.
        val pageStart = inputData.keyValueMap["PAGE_START"] as? Int ?: 0
        // Page size comes from the global configuration, or 25 if any link of that chain is null.
        val pageCount = mikaApplication.globalConfig?.global?.defaultPageMaxCount ?: 25

        val query = inputData.getString("QUERY") ?: ""
        val filter = inputData.getString("FILTER")

        // The filter picks the argument that carries the query: the second for plain text, third
        // for startNumber, fourth for club, fifth for city, sixth for team. The other filter
        // arguments stay empty, and unknown filters search as plain text.
        val response =
            when (filter) {
                "_persons" -> {
                    // A numeric query is searched as start number
                    val num: Double? = query.toDoubleOrNull()

                    // For example, "123" parses to 123.0 and goes into the start number argument,
                    // while "ab12" stays a text search.
                    if (num == null) {
                        apiClient.getParticipants(
                            meetingId,
                            query,
                            "",
                            "",
                            "",
                            "",
                            pageStart.toString(),
                            pageCount.toString()
                        ).execute()
                    } else {
                        apiClient.getParticipants(
                            meetingId,
                            "",
                            query,
                            "",
                            "",
                            "",
                            pageStart.toString(),
                            pageCount.toString()
                        ).execute()
                    }

                }
                "startNumber" ->
                    apiClient.getParticipants(
                        meetingId,
                        "",
                        query,
                        "",
                        "",
                        "",
                        pageStart.toString(),
                        pageCount.toString()
                    ).execute()
                "city" ->
                    apiClient.getParticipants(
                        meetingId,
                        "",
                        "",
                        "",
                        query,
                        "",
                        pageStart.toString(),
                        pageCount.toString()
                    ).execute()
                "club" ->
                    apiClient.getParticipants(
                        meetingId,
                        "",
                        "",
                        query,
                        "",
                        "",
                        pageStart.toString(),
                        pageCount.toString()
                    ).execute()
                "team" ->
                    apiClient.getParticipants(
                        meetingId,
                        "",
                        "",
                        "",
                        "",
                        query,
                        pageStart.toString(),
                        pageCount.toString()
                    ).execute()
                else ->
                    apiClient.getParticipants(
                        meetingId,
                        query,
                        "",
                        "",
                        "",
                        "",
                        pageStart.toString(),
                        pageCount.toString()
                    ).execute()
            }

        if (response.isSuccessful && response.body() != null) {
            // string() reads the whole body into memory and closes it, so it can be called only
            // once.
            val responseString = response.body()!!.string()

            val participants = gson.fromJson(responseString, Participants::class.java)

            // The screen update is skipped unless the worker's context is the MikaApplication
            // instance; the worker still returns Success.
            if (context is MikaApplication) {
                if (context.getCurrentActivity() is FavoritesActivity) {
                    var favoritesResult = ArrayList<Favorite>()
                    participants.participants?.forEach {
                        // The !! throws NullPointerException for any participant without an id or
                        // meeting id, failing the whole run.
                        favoritesResult.add(
                            Favorite(
                                it.participantId!!,
                                it.meetingId!!,
                                displayName = it.displayName,
                                displayNameShort = it.displayNameShort,
                                club = it.club,
                                eventKey = it.eventKey
                            )
                        )
                    }

                    // View model fields are set on the main thread. The activity is looked up
                    // again there because the current activity can change before the block runs.
                    MainScope().launch {
                        (context.getCurrentActivity() as? FavoritesActivity)?.apply {
                            viewModel.countParticipations = participants.count ?: 0
                            // Adds the number of favorites in this page: after a full first page
                            // of 25, it moves from 0 to 25.
                            viewModel.nextResultIndex += favoritesResult.size

                            // The first page replaces earlier results. Later pages are appended
                            // after the existing list.
                            viewModel.searchResult.value =
                                if (pageStart == 0) favoritesResult else viewModel.searchResult.value?.let {
                                    // With pageStart 25, 25 shown results and 10 new ones, the
                                    // list grows to 35. If there is no current value, the new page
                                    // is used alone.
                                    it.plus(favoritesResult)
                                } ?: favoritesResult
                        }
                    }
                }
            }
            // Success is returned once the body is parsed, whether or not a screen was updated.
            return Result.Success()
        }
        return Result.Failure()
    }
}
