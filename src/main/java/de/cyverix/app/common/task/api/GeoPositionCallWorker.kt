/*
 * Fetches encoded GPS track polylines for one meeting's participants from the API and merges them
 * into the local geo-position store, one row per participant, meeting and file start time. doWork
 * reads the meeting and participant IDs, asks the application for a limit date time, and makes one
 * blocking request. For each returned entry it records the entry's nextDateTime in a map held on
 * the application object. It then either appends the new points to the stored row through
 * generateEncodedPolyline, or inserts or replaces the row. Database writes run in separate IO
 * coroutines that doWork does not wait for.
 */
package de.cyverix.app.common.task.api

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log

import androidx.work.WorkerParameters

import com.google.maps.android.PolyUtil

import de.cyverix.app.common.data.GeoPositionData
import de.cyverix.app.common.util.InjectorUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class GeoPositionCallWorker(context: Context, workerParameters: WorkerParameters) :
    ApiHubWorker(context, workerParameters) {

    /**
     * With no stored polyline the new string is returned unchanged. Otherwise, for example, stored
     * points A,B and new points C give one string encoding A,B,C.
     */
    private fun generateEncodedPolyline(encodedPolyline: String?, newLine: String): String {
        if(encodedPolyline == null) {
            return newLine
        }
        // decode both polylines, place the existing points before the new ones and encode again
        val existingPoints = PolyUtil.decode(encodedPolyline)
        val newPoints = PolyUtil.decode(newLine)
        newPoints.addAll(0, existingPoints)
        return PolyUtil.encode(newPoints)
    }

    override fun doWork(): Result {
        // Both inputs are required, and a missing one fails the work before any network call. The
        // participant array is later joined with commas for the request.
        val idMeeting = inputData.getString("ID_MEETING")
            ?: return Result.failure()
        val idParticipants = inputData.getStringArray("ID_PARTICIPANTS")
            ?: return Result.failure()

        // This value goes into the request and also picks the branch below: null or blank means an
        // existing row is replaced instead of extended.
        val geoPositionLimitDateTime = mikaApplication.getGeoPositionNextDateTime(idParticipants)
        Log.d(
            "APP-PRL-1471",
            "GeoPositionCallWorker: Using limitDateTime for single: $geoPositionLimitDateTime"
        )

        val joinedParticipantIds = idParticipants.joinToString(",")
        Log.d(
            "APP-PRL-1471",
            "GeoPositionCallWorker: Loading GeoPositions from apihub for ${idParticipants.asList()}"
        )

        // execute() runs the call synchronously on the worker thread, so an I/O exception
        // propagates out of doWork. The "googlemaps_encoded" format asks for polylines that
        // PolyUtil can decode.
        val response =
            apiClient.getGeoJsonForParticipants(
                idMeeting,
                joinedParticipantIds,
                null,
                geoPositionLimitDateTime,
                "googlemaps_encoded"
            ).execute()

        // Only an HTTP 200 with a body is processed. Any other status, including other 2xx codes,
        // fails the work.
        if (response.body() != null && response.raw().code == 200) {
            val responseBody = response.body()?.string() ?: ""
            val jObject = JSONObject(responseBody)
            // An empty object or an empty "data" array counts as failure. If the object is
            // non-empty but has no "data" key, getJSONArray throws.
            if (jObject.length() == 0 || (jObject.getJSONArray("data")).length() == 0) {
                return Result.failure()
            }
            val polyLineArray = jObject.getJSONArray("data")

            for (i in 0 until polyLineArray.length()) {
                val polyline = polyLineArray.getJSONObject(i)
                val idParticipant = polyline.getString("idParticipant")
                val fileStartTime = polyline.getString("fileStartTime")
                val encodedPolyline = polyline.getString("encodedPolyline")
                val nextDateTime = polyline.getString("nextDateTime")

                Log.d("APP-PRL-1471", "GeoPositionCallWorker: Processing polyline with idParticipant: $idParticipant, idMeeting: $idMeeting, fileStartTime: $fileStartTime")

                // Skipped entries also leave the participant's stored nextDateTime untouched,
                // because the map update comes after this check.
                if(encodedPolyline.isNullOrBlank()) {
                    Log.d("APP-PRL-1471", "GeoPositionCallWorker: nothing to do")
                    continue
                }

                // Remember the next date time for this participant
                val geoPositionNextDateTime = mikaApplication.geoPositionNextDateTime
                // This writes into shared application state before the database write is even
                // launched.
                geoPositionNextDateTime[idParticipant] = nextDateTime

                val geoPositionRepository = InjectorUtils.getGeoPositionRepository(applicationContext)
                val existingNumEntry = geoPositionRepository.countBy(idParticipant, idMeeting, fileStartTime)
                // A row is appended to only when it already exists and a non-blank limit was sent.
                // With count 1 and a null limit, the else branch overwrites the row with the new
                // polyline alone.
                if (existingNumEntry != 0 && geoPositionLimitDateTime != null && !geoPositionLimitDateTime.isBlank()) {

                    if (existingNumEntry > 1)  {
                        Log.e("APP-PRL-1471", "GeoPositionCallWorker: Multiple polylines existing with the same key!")
                        // Returning here stops the loop, but writes already launched for earlier
                        // entries still run.
                        return Result.failure()
                    }
                    Log.d("APP-PRL-1471", "GeoPositionCallWorker: Polyline already existing, updating")
                    // If no row is returned, every assignment below is skipped through the safe
                    // calls and nothing is written.
                    var data = geoPositionRepository.getByBlocked(
                        idParticipant, idMeeting, fileStartTime
                    )
                    data?.encodedPolyline =
                        generateEncodedPolyline(data?.encodedPolyline, encodedPolyline)
                    data?.lastDateTime = polyline.getString("lastDateTime")
                    data?.nextDateTime = polyline.getString("nextDateTime")
                    data?.nextDateTimeUrlEncoded = polyline.getString("nextDateTimeUrlEncoded")
                    data?.let {
                        // The update is fire-and-forget, so doWork can return before it completes.
                        CoroutineScope(Dispatchers.IO).launch {
                            geoPositionRepository.update(
                                it
                            )
                        }
                    }
                } else {
                    Log.d(
                        "APP-PRL-1471",
                        "GeoPositionCallWorker: Inserting polyline (already in DB: $existingNumEntry, limitDateTime = $geoPositionLimitDateTime)"
                    )
                    val nextDateTimeUrlEncoded = polyline.getString("nextDateTimeUrlEncoded")
                    val lastDateTime = polyline.getString("lastDateTime")
                    val data = GeoPositionData(
                        idParticipant, idMeeting, fileStartTime,
                        nextDateTime, nextDateTimeUrlEncoded, lastDateTime, encodedPolyline
                    )
                    // Insert the new polyline, or update it if entries already exist
                   CoroutineScope(Dispatchers.IO).launch {
                       try {
                           // existingNumEntry was read before launching. A constraint error from a
                           // row inserted meanwhile is only logged and then dropped.
                           if (existingNumEntry == 0) {
                               geoPositionRepository.insert(data)
                           } else {
                               geoPositionRepository.update(data)
                           }
                       } catch (e: SQLiteConstraintException) {
                           Log.d("APP-PRL-1471", "Cannot insert geodata for idParticipant, idMeeting, fileStartTime (Already exists): $idParticipant, $idMeeting, $fileStartTime")
                       }
                   }
                }

            }

            // Success means every entry was handled or handed off to a coroutine, not that the
            // database writes have finished.
            return Result.success()
        } else {
            return Result.failure()
        }
    }
}
