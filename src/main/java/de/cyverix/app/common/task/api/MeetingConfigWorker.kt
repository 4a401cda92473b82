/*
 * Loads the configuration for one meeting in a background job, then hands it to mikaApplication
 * together with its i18n strings. While the repository's next-request time for the meeting is
 * still in the future, the stored config is used; otherwise config and strings come from the API,
 * are language-substituted, and are stored again with a new reload time. Both paths run the same
 * event and module steps in a fixed order: fill events from `_default`, merge the event
 * definitions fetched from the API, then build typed modules. overwriteEventConfig must come
 * before the merge, because the merge removes `_default`. On success the meetingId is returned as
 * output data.
 */
package de.cyverix.app.common.task.api

import android.content.Context
import android.util.Log

import androidx.work.Data
import androidx.work.WorkerParameters

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.MeetingConfigData
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.EventDefinitions
import de.cyverix.app.common.dom.FavoritesModule
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.ImageModule
import de.cyverix.app.common.dom.LeaderboardModule
import de.cyverix.app.common.dom.MapModule
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.MeetingModule
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.common.dom.SocialModule
import de.cyverix.app.common.dom.TextModule
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.dom.WebviewModule
import de.cyverix.app.common.util.InjectorUtils

import org.apache.commons.lang3.StringUtils

import java.util.Date
import java.util.Locale

class MeetingConfigWorker(context: Context, workerParameters: WorkerParameters) :
    ApiHubWorker(context, workerParameters) {

    companion object {
        private val LOG_TAG = "MIKA-PRL-1471"
    }

    private fun initAssetCache(config: MeetingConfig) {
        (config.global)!!.modulesAvailable?.forEach { moduleName ->
            try {
                config.getModuleByName(moduleName)?.let { meetingModule ->
                    AppUtils.fetchAssets(context, meetingModule.assets)
                }
            } catch (e: Exception) {
                Log.w(LOG_TAG, String.format("Could not cache assets for module '%s'", moduleName))
            }
        }
        if((config.global)!!.events != null) {
            for (event in (config.global)!!.events!!.values) {
                AppUtils.fetchAssets(context, event.assets)
            }
        }
        if ((config.global)!!.screenAthleteDetail != null) {
            AppUtils.fetchAssets(context, (config.global)!!.screenAthleteDetail!!.assets)
        }
        if ((config.global)!!.screenHome!= null) {
            AppUtils.fetchAssets(context, (config.global)!!.screenHome!!.assets)
        }
    }

    /**
     * Fetches the definitions synchronously on the worker thread and merges them into
     * config.global.events in place. Every failure is only logged, so the caller carries on with
     * the unmerged events.
     */
    private fun initEventDefinition(meetingId: String, config: MeetingConfig) {
        Log.v(
            LOG_TAG,
            "MeetingConfigWorker ($id): Start initEventDefinition for $meetingId"
        )
        try {
            // Step 1: Get the response synchronously using execute()
            val response = apiClient.getEventDefinition(meetingId).execute()

            // Step 2: Process the response
            val body = response.body() // ResponseBody
            // Only HTTP 200 with a body is accepted; any other code, including other 2xx codes,
            // takes the error branch.
            if (body != null && response.code() == 200) {
                val responseString = body.string()
                val eventDefinition: EventDefinitions? =
                    gson.fromJson(
                        responseString,
                        EventDefinitions::class.java
                    )

                // If global.events is null, the `!!` below throws, and the catch logs it, leaving
                // events untouched.
                if (eventDefinition?.events != null && config.global != null) {
                    //merge definitions into global.events
                    config.global!!.events = mergeEventDefinitions(config.global!!.events!!.toMutableMap(), eventDefinition)!!
                }
            }else{
                Log.e(
                    LOG_TAG,
                    "MeetingConfigWorker ($id): Could not init EventDefinition for meetingId: ${meetingId} ; Response code: ${response.code()}"
                )
            }
        } catch (e: Exception) {
            Log.e(
                LOG_TAG,
                "MeetingConfigWorker ($id): Could not init EventDefinition for meetingId: ${meetingId}; ExceptionMsg: $e"
            )
        }
    }


    /**
     * Each raw module map is serialized back to JSON and parsed again into the class picked by its
     * "type" string. Each parsed module is registered under its map key.
     */
    private fun initModules(config: MeetingConfig) {
        config.modules!!.forEach { entry ->
            val key = entry.key
            val moduleMap = entry.value as Map<*, *>
            val type = moduleMap["type"] as String?
            try {
                val moduleJson = gson.toJson(moduleMap)
                // A missing or unlisted type yields null, so the module is skipped with a warning
                // instead of being registered.
                val module: MeetingModule? = when (type) {
                    "favorites" -> gson.fromJson(moduleJson, FavoritesModule::class.java)
                    "leaderboard" -> gson.fromJson(moduleJson, LeaderboardModule::class.java)
                    "social" -> gson.fromJson(moduleJson, SocialModule::class.java)
                    "map" -> gson.fromJson(moduleJson, MapModule::class.java)
                    "news" -> gson.fromJson(moduleJson, NewsModule::class.java)
                    "text" -> gson.fromJson(moduleJson, TextModule::class.java)
                    "image" -> gson.fromJson(moduleJson, ImageModule::class.java)
                    "webview" -> gson.fromJson(moduleJson, WebviewModule::class.java)
                    "tracking" -> gson.fromJson(moduleJson, TrackingModule::class.java)
                    "photosharing" -> gson.fromJson(moduleJson, SelfieModule::class.java)
                    else -> null
                }

                if (module != null) {
                    config.registerModule(key, module)
                } else {
                    Log.w(
                        LOG_TAG,
                        "MeetingConfigWorker ($id): Could not deserialize module with type: $type"
                    )
                }

            } catch (e: RuntimeException) {
                Log.e(
                    LOG_TAG,
                    "MeetingConfigWorker ($id): Could not init JSON module: $key; ExceptionMsg: $e"
                )
            }
        }
    }

    /**
     * Merge configured event definitions from `MeetingConfig-details` with
     * event data from `eventConfig` endpoint
     */
    private fun mergeEventDefinitions(
        meetingConfigEventMap: MutableMap<String, Event>,
        eventDefinitions: EventDefinitions
    ): Map<String, Event>? {
        Log.d(LOG_TAG, "MeetingConfigWorker ($id): Start mergeEventData")
        // Merge API response of event definitions with
        // the event definitions configured in meetingConfig
        val defaultEvent = meetingConfigEventMap["_default"]
        // Without `_default` no definition is merged, and a copy of the input map comes back
        // unchanged.
        if (defaultEvent != null) {
            var sortorder = 0
            // Example: definitions [A, B] and map {_default, B}. A is cloned from `_default` with
            // A's nameText and gets sortOrder 0. B keeps its own config, gets a name only if
            // blank, and gets sortOrder 1. The result is {B, A}. Configured events with no
            // definition keep their old sortOrder.
            for (eventDef in eventDefinitions.events!!) {
                var event = meetingConfigEventMap[eventDef.key]
                if (event == null) {
                    // Clone default
                    event = Event(defaultEvent, eventDef.nameText)
                } else {
                    if (event.name.isNullOrBlank()) {
                        event.name = eventDef.nameText
                    }
                }
                // A definition with a null key throws here; initEventDefinition's catch then logs
                // it and skips the whole merge.
                meetingConfigEventMap[eventDef.key!!] = event
                event.eventKey = eventDef.key
                event.eventDefinition = eventDef
                event.sortOrder = sortorder
                sortorder++
            }
            // Removing `_default` keeps it from appearing as a real event. It also means a later
            // overwriteEventConfig on this map finds no default.
            meetingConfigEventMap.remove("_default")
        } else {
            Log.w(LOG_TAG, "MeetingConfigWorker ($id): Default event is not defined")
        }
        return meetingConfigEventMap.toMap()
    }

    /**
     * Overwrite non-initially defined event config with default values from `_default`
     */
    private fun overwriteEventConfig(default: Event?, config: Map<String, Event>)
    : Map<String, Event>? {
        // Events are changed in place, and the same map instance is returned. Only fields that are
        // null, blank or empty are taken from `_default`, so values set on an event always win.
        if (default != null) {
            for (entry in config.entries) {
                val key = entry.key
                if (!StringUtils.equals("_default", key)) {
                    val event = entry.value
                    if (StringUtils.isBlank(event.name)) {
                        event.name = default.name
                    }
                    if (event.assets == null) {
                        event.assets = default.assets
                    }
                    // An empty colors collection counts as unset, just like null.
                    if (event.colors == null || event.colors?.isEmpty() == true) {
                        event.colors = default.colors
                    }
                    if (event.eventlabelBorderWidth == null) {
                        event.eventlabelBorderWidth = default.eventlabelBorderWidth
                    }
                    if (event.eventlabelCornerRadius == null) {
                        event.eventlabelCornerRadius = default.eventlabelCornerRadius
                    }
                    if (event.userLocationEnabled == null) {
                        event.userLocationEnabled = default.userLocationEnabled
                    }
                    if (event.myraceFeedbackCountdownSec == null) {
                        event.myraceFeedbackCountdownSec = default.myraceFeedbackCountdownSec
                    }
                    if (event.sponsorLinks.isEmpty()) {
                        event.sponsorLinks = default.sponsorLinks
                    }
                }
            }
        } else {
            Log.d(LOG_TAG, "MeetingConfigWorker ($id): No default event found, nothing to overwrite")
        }
        return config
    }

    /**
     * If a valid language is available in `languagesAvailable`, substitute
     * `@lang@`-tags in `MeetingConfig`.
     */
    private fun replaceLangTemplate(languagesAvailable: List<String>, jsonRaw: String): String {
        var json = jsonRaw
        // Example: languagesAvailable ["de", "en"]. On a device whose default language is "en",
        // the loop replaces every `@lang@` with "en", and the final replace finds nothing left. On
        // a "fr" device nothing matches, so every tag becomes the first entry, "de".
        if (languagesAvailable.isNotEmpty()) {
            for (language in languagesAvailable) {
                val locale = Locale(language)
                if (Locale.getDefault().language == locale.language) {
                    json = json.replace("@lang@", language)
                }
            }
            json = json.replace("@lang@", languagesAvailable[0])
        } else {
            Log.w(
                LOG_TAG,
                "MeetingConfigWorker ($id): languagesAvailable does not contain any language"
            )
        }
        return json
    }

    private fun setMeetingConfig(meetingId: String, config: MeetingConfig, forceInit: Boolean = false) {
        // True routes through initMeetingId, false through setMeetingConfig. That is the only
        // difference between the two paths.
        when (forceInit) {
            true -> mikaApplication.initMeetingId(meetingId, config)
            else -> mikaApplication.setMeetingConfig(meetingId, config)
        }
    }

    override fun doWork(): Result {
        Log.d(LOG_TAG, "MeetingConfigWorker ($id): work request enqueued")

        val meetingId = inputData.getString("meetingId")
        //Init meeting not mandatory
        if (meetingId.isNullOrBlank()) {
            Log.d(LOG_TAG, "MeetingConfigWorker ($id): Missing inputData")
            return Result.failure()
        }

        val meetingId_ = meetingId!!
        // "initMeeting" is a Boolean, defaulting to false. True sends the config through
        // mikaApplication.initMeetingId instead of setMeetingConfig.
        val initMeetingId_ = inputData.getBoolean("initMeeting",false)

        Log.d(
            LOG_TAG,
            "MeetingConfigWorker ($id): loading MeetingConfig for $meetingId_. " +
                    "Initializing = ${initMeetingId_}"
        )

        val meetingConfigRepository = InjectorUtils.getMeetingConfigRepository(context)
        val nextRequest =
            meetingConfigRepository.getNextRequest(mikaApplication.apiKey, meetingId_)
        // A stored next-request time later than now means the cached config is still valid.
        // Otherwise control goes straight to the API load below.
        if (nextRequest > System.currentTimeMillis()) {
            // Found valid config in DB
            val meetingConfigData = meetingConfigRepository.getByIdMeeting(mikaApplication.apiKey, meetingId_)
            if (meetingConfigData != null) {
                val config = meetingConfigData.meetingConfig
                Log.d(
                    LOG_TAG,
                    "MeetingConfigWorker ($id): Found valid MeetingConfig ($meetingId_) in DB. Next reload  on ${Date(
                        nextRequest
                    )}"
                )
                // Overwrite all non-initially defined event config with values from `_default`
                config.global!!.events = overwriteEventConfig(
                    config.global!!.events!!.get("_default"),
                    config.global!!.events!!)

                // Merge configured event definitions from `MeetingConfig-details` with
                // event data from `eventConfig` endpoint
                initEventDefinition(meetingId_, config)

                initModules(config)
                config.nextReloadTime = nextRequest

                // The config is handed to the application before the i18n check below. If the
                // strings turn out to be NULL_OBJECT, that config stays set while the worker goes
                // on to reload from the API.
                setMeetingConfig(meetingId_, config, initMeetingId_)

                val strings = meetingConfigData.i18nStrings
                // The cached path returns only when real i18n strings are stored. Otherwise it
                // falls through to the API load.
                if (strings != I18N.NULL_OBJECT) {
                    mikaApplication.setI18Nstring(meetingId_, strings)

                    val outputData = Data.Builder()
                        .putString("meetingId", meetingId_)
                        .build()

                    return Result.success(outputData)
                }
            }
        }

        // No valid config in DB. Load it from API-Hub
        val rawConfigResponse =
            apiClient.getMeetingConfig(meetingId_, "mtappConfigMeeting", AppConstants.PARAM_USER_LANG).execute()
        // Without a successful config response there is nothing to build, so the work fails
        // without touching the repository.
        if (!rawConfigResponse.isSuccessful || rawConfigResponse.body() == null) {
            return Result.failure()
        }

        val strings: String?
        val internationStringResponse =
            apiClient.getInternationalStrings(meetingId_, "mtapp", AppConstants.PARAM_USER_LANG).execute()
        // If the strings request fails, the strings stored for this meeting are used instead. Only
        // when none are stored does the work fail, after closing the unread config body.
        if (!internationStringResponse.isSuccessful || internationStringResponse.body() == null) {
            // No new i18n strings loaded from API. Is there cached data?
            val meetingConfigData =
                meetingConfigRepository.getByIdMeeting(mikaApplication.apiKey, meetingId_)
            strings = meetingConfigData?.strings
            if (strings == null) {
                rawConfigResponse.body()?.close()
                return Result.failure()
            }
            // Cached data is available, continue execution...
        } else {
            // Valid i18n strings loaded from API
            strings = internationStringResponse.body()!!.string()
        }

        //Holds InternationalStrings
        val i18n: I18N? = gson.fromJson(strings, I18N::class.java)

        val jsonRaw = rawConfigResponse.body()!!.string()
        // This first parse serves only to read languagesAvailable. The full config is parsed again
        // from the substituted JSON.
        val tmpConfig = gson.fromJson(jsonRaw, MeetingConfig::class.java)

        // if the meeting has more than one language in languagesAvailable,
        // then replace lang template
        if (tmpConfig != null) {
            // A config without global throws here, because of `!!`.
            val json = replaceLangTemplate(tmpConfig.global!!.languagesAvailable, jsonRaw)
            // A tag left behind means no language could be substituted, which happens only when
            // languagesAvailable is empty.
            if (json.contains("@lang@")) {
                Log.w(
                    LOG_TAG, "MeetingConfigWorker ($id): @lang@ in config detected... "
                            + "Some URL's (Assets / Feeds) might not work!"
                )
            }

            //Parse full MeetingConfig
            val config = gson.fromJson(json, MeetingConfig::class.java)

            config.global?.let{
                it.events = overwriteEventConfig(config.global!!.events!!["_default"], config.global!!.events!!)
            }

            // Merge configured event definitions from `MeetingConfig-details` with
            // event data from `eventConfig` endpoint
            initEventDefinition(meetingId_, config)

            //Deserialize modules
            initModules(config)

            val updateInterval = if (config.global != null) config.global!!.updateInterval else null
            // updateInterval is treated as seconds. Example: 300 gives 300000 ms, so the next
            // reload is five minutes after now. With no interval the delta is 0, so the next run
            // finds the stored time not in the future and loads from the API again.
            val nextReloadDelta = if ((config.global != null) && (updateInterval != null))
                (updateInterval * 1000).toLong() else 0L   // if no updateInterval is found, reload immediately
            val nextReloadTime = System.currentTimeMillis() + nextReloadDelta
            config.nextReloadTime = nextReloadTime

            // Create MeetingConfigData object to be persisted in SQLite DB
            val meetingConfigData = MeetingConfigData(
                mikaApplication.apiKey,
                meetingId_,
                nextReloadTime, // the stored next request time
                json,
                strings
            )

            // Persist config
            meetingConfigRepository.insert(meetingConfigData)
            Log.d("MIKA-PRL-1471", "MeetingConfigWorker ($id): Stored MeetingConfig in DB. Next reload on ${Date(nextReloadTime)}")

            // i18n is null when the strings do not parse to an object. The config is still set and
            // the work still succeeds.
            if (i18n != null) {
                mikaApplication.setI18Nstring(meetingId_, i18n)
            }

            setMeetingConfig(meetingId_, config, initMeetingId_)
            // The meetingId is passed on as output so that chained work requests can read it.
            val outputData = Data.Builder()
                .putString("meetingId", meetingId_)
                .build()

            return Result.success(outputData)
        } else {
            return Result.failure()
        }

    }

}
