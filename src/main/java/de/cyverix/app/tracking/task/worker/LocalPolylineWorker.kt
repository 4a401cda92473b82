/*
 * Appends one position to the encoded polyline stored for a recording start time, or creates that
 * polyline with the position as its first point. Input data carries the start time under
 * "fileStartTime" and the position as JSON under "position". An existing polyline is decoded with
 * PolyUtil into a list, extended and encoded again. A missing start time fails the work. A
 * position without lat or lng is only logged and still reports success.
 */
package de.cyverix.app.tracking.task.worker

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.android.gms.maps.model.LatLng
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.maps.android.PolyUtil

import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.app.realm.dom.Position

import org.joda.time.DateTime

class LocalPolylineWorker(private val ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params){

    var gson: Gson

    init {
        gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    override suspend fun doWork(): Result {
        if(inputData != null){
            val startTime = inputData.getString("fileStartTime") ?: return Result.failure()
            // A missing "position" makes fromJson return null, so the !! throws instead of
            // returning a Result.
            val position = gson.fromJson(inputData.getString("position"), Position::class.java)!!

            if(position.lat != null && position.lng != null){

                val polyline = AppDatabase.getInstance(ctx).polylineDao().findByFileStartTime(startTime)

                if(polyline != null){
                    // The encoded polyline format keeps 5 decimal places, so every decode and
                    // re-encode works on coordinates rounded to that precision.
                    val updateLatLngPolyline = PolyUtil.decode(polyline.polyline)
                    // The new point goes at the end: stored A,B plus C is saved as A,B,C.
                    updateLatLngPolyline.add(LatLng(position.lat!!.toDouble(), position.lng!!.toDouble()))

                    AppDatabase.getInstance(ctx).polylineDao()
                        .updatePolyline(fileStartTime = startTime, polyline = PolyUtil.encode(updateLatLngPolyline))

                    Log.d("MIKA-PRL-1471", "LocalPolylineWorker: Updated Polyline for: $startTime")
                }
                else{
                    // No row exists yet for this start time, so a one-point polyline is stored.
                    AppDatabase.getInstance(ctx).polylineDao()
                        .insertPolyline(
                            startTime,
                            PolyUtil.encode(listOf(LatLng(position.lat!!.toDouble(), position.lng!!.toDouble())))
                        )

                    Log.d("MIKA-PRL-1471", "LocalPolylineWorker: Inserted new Polyline for: $startTime")
                }

                return Result.success()
            }
            else{
                Log.d("MIKA-PRL-1471", "LocalPolylineWorker: No lat || lng on position, abort")
            }
        }
        else{
            Log.d("MIKA-PRL-1471", "Aborting, no data no processing")
            return Result.failure()
        }

        // Reached only when lat or lng is null; that case still counts as success.
        return Result.success()
    }
}
