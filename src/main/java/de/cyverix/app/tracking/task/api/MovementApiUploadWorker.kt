/*
 * Uploads a batch of movements stored as JSON in a Room row, as a WorkManager coroutine job. The
 * row id comes from the input data. The payload is parsed with Gson, posted through MovementApi,
 * and then the row is deleted. Gson expects snake_case field names and uses a fixed date pattern
 * plus an adapter for Joda DateTime. The base URL and API key come from MikaApplication.
 */
package de.cyverix.app.tracking.task.api

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.results.movement.client.kotlin.apis.MovementApi
import de.cyverix.results.movement.client.kotlin.infrastructure.ApiClient
import de.cyverix.results.movement.client.kotlin.models.Movement

import org.joda.time.DateTime

class MovementApiUploadWorker(ctx:Context, params:WorkerParameters): CoroutineWorker(ctx, params){

    var mikaApplication: MikaApplication
    var gson: Gson

    init {
        // The cast fails unless the context given to the worker is MikaApplication.
        mikaApplication = ctx as MikaApplication

        gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    override suspend fun doWork(): Result {
        val api = MovementApi(basePath = mikaApplication.baseURLMovement)
        // The key is put into ApiClient's apiKey map before the POST, so the request is built with
        // the current value.
        ApiClient.apiKey["x-api-key"] = mikaApplication.apiKeyMovement

        // Payload is looked up by row id
        val rowByLong: Long = inputData.keyValueMap["rowid"] as? Long ?: -1

        if(rowByLong >= 0L){
            val roomDAO =  AppDatabase.getInstance(mikaApplication).workDataPayloadDao()
            val payload = roomDAO.getByRowId(rowByLong)

            // JSON fields are matched with lower_case_with_underscores names, such as geo_points
            // for geoPoints.
            val fromJSON: Array<Movement> = gson.fromJson(payload.payload, Array<Movement>::class.java)

            Log.d("MIKA-PRL-1471", "Api Call [POST] using Baseurl: " + mikaApplication.baseURLMovement)

            val mapped = fromJSON.map {
                Log.d("MIKA-PRL-1471", "Api Call [POST] Distance in Call: " + it.distances)
                Log.d("MIKA-PRL-1471", "Api Call [POST] GeoPoints in Call: " + it.geoPoints)
            }

            // If the POST throws, execution never reaches the delete, so the payload row stays in
            // the database.
            api.movementPost(movement = fromJSON.toList())

            // Remove persisted work data after POST succeeded
            roomDAO.deleteByObject(payload)

            return Result.success()
        }

        return Result.failure()
    }
}
