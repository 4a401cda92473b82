/*
 * Loads the global configuration for the current API key, either from a cached database row or
 * from the API. If the stored next-request time is still in the future and a row exists, the
 * cached config is placed on the application object without a network call. Otherwise the config
 * is fetched and parsed once to read languagesAvailable. The "@lang@" placeholders in the raw JSON
 * are then filled, the JSON is parsed again, and the result is stored with a new next-request
 * time. It is also set on the application object.
 */
package de.cyverix.app.common.task.api

import android.content.Context
import android.util.Log

import androidx.work.WorkerParameters

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.GlobalConfigData
import de.cyverix.app.common.dom.GlobalConfig
import de.cyverix.app.common.util.InjectorUtils

import java.util.Date
import java.util.Locale

/**
 * Worker class to get the global config
 */
class GlobalConfigWorker(context: Context, workerParameters: WorkerParameters) :
    ApiHubWorker(context, workerParameters) {

    /**
     * Example: with available ["de","en"], a device language "en" fills every placeholder with
     * "en", while "fr" falls through to "de". After the first match has replaced all placeholders,
     * later replace calls find nothing.
     */
    private fun replaceLangTemplate(languagesAvailable: List<String>, jsonRaw: String): String {
        var jsonReturn = jsonRaw
        if (languagesAvailable.isNotEmpty()) {
            languagesAvailable.forEach { language ->
                val lang = Locale(language)

                if (Locale.getDefault().language == lang.language) {
                    jsonReturn = jsonReturn.replace("@lang@", language)
                }
            }
            // This fallback fills whatever the loop left, so with a non-empty list no placeholder
            // remains.
            jsonReturn = jsonReturn.replace("@lang@", languagesAvailable[0])
        } else {
            Log.w("APP-PRL-1471", "GlobalConfigWorker: languagesAvailable does not contain any language")
        }
        return jsonReturn
    }

    /**
     * Gets and processes the GlobalConfig from the apihub
     */
    override fun doWork(): Result {
        Log.d("APP-PRL-1471", "GlobalConfigWorker: work request enqueued $id")
        val globalConfigRepository = InjectorUtils.getGlobalConfigRepository(context)
        val nextRequest = globalConfigRepository.getNextRequest(mikaApplication.apiKey)

        // The cache is used only while nextRequest lies in the future and a row exists. A missing
        // row falls through to the network fetch even when the time has not passed.
        if (nextRequest > System.currentTimeMillis()) {
            val globalConfigDatum = globalConfigRepository.getByApiKey(mikaApplication.apiKey)
            if (globalConfigDatum != null) {
                val globalConfig = globalConfigDatum.globalConfig
                Log.d("APP-PRL-1471", "GlobalConfigWorker: Found valid GlobalConfig in DB. Next request on ${Date(nextRequest)}")
                globalConfig.nextReloadTime = nextRequest
                mikaApplication.globalConfig = globalConfig
                return Result.success()
            }
        }

        // makes the call to the apihub
        val response =
            apiClient.getGlobalConfig("mtappConfigGlobal", AppConstants.PARAM_USER_LANG).execute()

        // On any non-success status or empty body the cached row is left as it was and the work
        // fails.
        if (response.isSuccessful) {
            if (response.body() != null) {
                var responseBody = response.body()!!.string()
                // This first parse is only used to read languagesAvailable. global!! throws if the
                // response has no "global" section.
                var globalConfig = gson.fromJson(responseBody, GlobalConfig::class.java)
                if (globalConfig != null) {
                    // Check for languagesAvailable and replace @lang@ string
                    responseBody = replaceLangTemplate(globalConfig.global!!.languagesAvailable, responseBody)
                    if (responseBody.contains("@lang@")) {
                        Log.w("APP-PRL-1471", "GlobalConfigWorker: @lang@ in config remaining... Some URL's (Assets / Feeds) might not work!")
                    }
                    // The second parse makes the returned object carry the language-substituted
                    // strings.
                    globalConfig = gson.fromJson(responseBody, GlobalConfig::class.java)

                    // The interval is read as seconds and converted to milliseconds, e.g. 3600
                    // gives 3,600,000 ms. A missing value gives 0, so the next run fetches again.
                    var updateInterval = globalConfig.global?.updateInterval?.times(1000)?.toLong()
                    if (updateInterval == null) {
                        updateInterval = 0L
                    }
                    val nextRequestLong = System.currentTimeMillis() + updateInterval
                    // store GlobalConfig
                    val globalConfigData = GlobalConfigData(
                            mikaApplication.apiKey, nextRequestLong, responseBody)
                    // The stored text is the substituted JSON, keyed by the same apiKey that the
                    // cache check above looks up.
                    globalConfigRepository.insert(globalConfigData)
                    Log.d("APP-PRL-1471", "GlobalConfigWorker: Stored GlobalConfig in DB. Next request on ${Date(nextRequestLong)}")
                    globalConfig.nextReloadTime = nextRequestLong
                    mikaApplication.globalConfig = globalConfig
                    return Result.success()
                } else {
                    return Result.failure()
                }
            } else {
                return Result.failure()
            }
        } else {
            return Result.failure()
        }
    }
}
