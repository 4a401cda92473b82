/*
 * Base worker that builds, at construction, a Retrofit ApiClient which subclasses call
 * synchronously from doWork. The init block sets the User-Agent, the Basic Authorization header,
 * the shared HTTP cache and Gson before provideApiClient runs, because the client reads those
 * fields. Every request passes through one interceptor that sets three headers and logs the call.
 * When analytics is on, the interceptor also sends an event with the URL. Its own doWork does
 * nothing and succeeds, and subclasses override it.
 */
package de.cyverix.app.common.task.api

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.android.gms.analytics.HitBuilders
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.ApiClient
import de.cyverix.app.common.util.DateTimeTypeConverter

import okhttp3.Cache
import okhttp3.OkHttpClient

import org.joda.time.DateTime

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.Locale
import java.util.concurrent.TimeUnit

open class ApiHubWorker(val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    val mikaApplication: MikaApplication = context.applicationContext as MikaApplication
    private val userAgent: String
    private val authorizationHeader: String
    private val httpCache: Cache

    val gson: Gson
    val apiClient: ApiClient

    init {
        this.userAgent = getUserAgent()
        this.authorizationHeader = getAuthorizationHeader()

        // The app's one 10 MiB response cache on its cache dir: a second Cache on the same directory
        // (one per worker, with workers running side by side) breaks the other's entries while they are written.
        this.httpCache = mikaApplication.applicationModule.provideHttpCache()

        this.gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
            .excludeFieldsWithoutExposeAnnotation()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        // Must run last: the interceptor and builder use userAgent, authorizationHeader and
        // httpCache, and the converter needs gson.
        this.apiClient = provideApiClient()
    }

    private fun getAuthorizationHeader(): String {

        // With apiKey "abc" this yields "apiVersion=1;apiKey=abc;:", with an empty user and
        // password after the last semicolon. NO_WRAP keeps the Base64 result on one header line.
        val credentials = String.format(
            Locale.US, "apiVersion=%d;apiKey=%s;%s:%s",
            1, mikaApplication.apiKey,
            "", ""
        )

        return "Basic " + Base64.encodeToString(
            credentials.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
    }

    /**
     * Returns only the app's versionName as the User-Agent, or an empty string when the package
     * lookup fails.
     */
    private fun getUserAgent(): String {

        val pm = applicationContext.getPackageManager()
        var version = ""
        try {
            val pInfo = pm.getPackageInfo(applicationContext.getPackageName(), 0)
            version = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("MIKA-PRL-1471", e.message!!)
        }

        return version
    }

    private fun provideApiClient(): ApiClient {
        val okHttpClientBuilder = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val originalRequest = chain.request()

                val requestBuilder = originalRequest.newBuilder()
                // header() replaces any value of the same name already on the request instead of
                // adding a second one.
                requestBuilder.header("User-Agent", userAgent)
                requestBuilder.header("Authorization", authorizationHeader)
                requestBuilder.header("Content-Type", "application/json")

                val request = requestBuilder.build()

                val url = request.url.toString()
                val method = request.method

                val message =
                    "ApiHubWorker: API Call [" + method + "]: " + url
                Log.d("MIKA-PRL-1471", message)

                if (mikaApplication.useGA == true) {
                    val tracker = mikaApplication.defaultTracker
                    val eventBuilder = HitBuilders.EventBuilder()
                    eventBuilder.set("&ec", "Action")
                    eventBuilder.set("&ea", "API Call")
                    eventBuilder.set("&el", url)
                    tracker.send(eventBuilder.build())
                }

                // Sends the rebuilt request, not the original, so the three headers reach the
                // server. The response then comes back through the 60-second timeouts and the
                // cache set below.
                chain.proceed(request)
            }.connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .cache(httpCache)

        val httpClient = okHttpClientBuilder.build()

        // Retrofit rejects a base URL whose path does not end in a slash, which would make this
        // constructor throw.
        val retrofit = Retrofit.Builder()
            .baseUrl(mikaApplication.baseURL)
            .addConverterFactory(GsonConverterFactory.create(this.gson))
            .client(httpClient)
            .build()

        return retrofit.create(ApiClient::class.java)
    }

    override fun doWork(): Result {
        return Result.Success()
    }
}
