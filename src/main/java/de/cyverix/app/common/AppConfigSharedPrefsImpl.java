/*
 * Serves the global configuration and per-meeting configurations from JSON kept in
 * SharedPreferences, and reuses it until a stored next-reload time has passed. Once that time
 * passes, or no JSON is stored, it enqueues a WorkManager job and at once rereads whatever JSON is
 * stored, without waiting for the job. The caller may therefore get the old config or null.
 * Meeting configs are then turned from raw module maps into typed module objects. The constructor
 * must finish injection before any getter runs, because every getter reads the injected fields.
 */
package de.cyverix.app.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.dom.GlobalConfig;
import de.cyverix.app.common.dom.ImageModule;
import de.cyverix.app.common.dom.LeaderboardModule;
import de.cyverix.app.common.dom.MapModule;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.MeetingModule;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.common.dom.SelfieModule;
import de.cyverix.app.common.dom.SocialModule;
import de.cyverix.app.common.dom.TextModule;
import de.cyverix.app.common.dom.TrackingModule;
import de.cyverix.app.common.dom.WebviewModule;
import de.cyverix.app.common.task.api.GlobalConfigWorker;
import de.cyverix.app.common.task.api.MeetingConfigWorker;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class AppConfigSharedPrefsImpl implements AppConfig {
    /**
     * Global keys are fixed, while the meeting keys below are prefixes joined to the meeting id,
     * so meeting 42 uses meetingConfig_42 and meetingConfig.nextReloadTime_42.
     */
    public static final String KEY_GLOBAL_CONFIG = "globalConfig";
    public static final String KEY_GLOBAL_CONFIG_NEXT_RELOAD_TIME = "globalConfig.nextReloadTime";
    public static final String KEY_MEETING_CONFIG_PREFIX = "meetingConfig_";
    public static final String KEY_MEETING_CONFIG_NEXT_RELOAD_TIME_PREFIX = "meetingConfig.nextReloadTime_";

    public ApiClient apiClient;

    /**
     * Holds the cached JSON and the reload timestamps in milliseconds since the epoch.
     */
    public SharedPreferences sharedPrefs;

    public Gson gson;

    /**
     * Casts to MikaApplication, so any other Application subclass throws ClassCastException. The
     * component's inject call fills apiClient, sharedPrefs and gson.
     */
    public AppConfigSharedPrefsImpl(Application app) {
        MikaApplication mApp = (MikaApplication) app;
        mApp.getComponent().inject(this);
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        String globalConfigJson = sharedPrefs.getString(KEY_GLOBAL_CONFIG, null);
        // A default of 1 is one millisecond after the epoch, so when no time is stored the current
        // date is always after it and a reload is forced.
        long nextReload = sharedPrefs.getLong(KEY_GLOBAL_CONFIG_NEXT_RELOAD_TIME, 1);
        Date nextReloadDate = new Date(nextReload);
        Date currentDate = new Date();
        GlobalConfig globalConfig;

        // Reuse needs stored JSON and a current time not after the reload time, and a time exactly
        // equal still counts as fresh.
        if(globalConfigJson != null && !currentDate.after(nextReloadDate)) {
            // Reuse the stored config
            globalConfig = gson.fromJson(globalConfigJson, GlobalConfig.class);
            Log.v("RACEAPP-PRL-1471", String.format("Reuse global config, next reload on '%s'", nextReloadDate));
        } else {
            globalConfig = updateGlobalConfig(globalConfigJson, nextReload);
        }

        // Receives the reload time read at the start of this call, not any value written later.
        if(globalConfig != null) {
            globalConfig.setNextReloadTime(nextReload);
        } else {
            Log.e("RACEAPP-PRL-1471", "GlobalConfig is null");
        }
        return globalConfig;
    }

    private GlobalConfig updateGlobalConfig(String globalConfigJson, long nextReload) {
        // Returns null when WorkManager was never initialized, which is turned into an
        // IllegalStateException rather than a later NullPointerException.
        WorkManager workManager = WorkManagerImpl.getInstance();
        if (workManager == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
        }
        OneTimeWorkRequest globalConfigRequest = OneTimeWorkRequest.from(GlobalConfigWorker.class);
        Log.d("RACEAPP-PRL-1471", "CONFIG (SharedPrefs): Enqueue work request");
        // APPEND chains this request after any pending work with the same name instead of
        // replacing it, so repeated stale reads queue more requests.
        workManager.enqueueUniqueWork("globalConfigRequest", ExistingWorkPolicy.APPEND, globalConfigRequest);

        // Read right after enqueueing, so the job has normally not run yet and this returns the
        // previously stored JSON.
        globalConfigJson = sharedPrefs.getString(KEY_GLOBAL_CONFIG, null);

        return gson.fromJson(globalConfigJson, GlobalConfig.class); //null if globalConfigJson is null
    }

    @Override
    public MeetingConfig getMeetingConfig(String idMeeting) {
        String meetingConfigJson = sharedPrefs.getString(KEY_MEETING_CONFIG_PREFIX + idMeeting, null);
        long nextReload = sharedPrefs.getLong(KEY_MEETING_CONFIG_NEXT_RELOAD_TIME_PREFIX + idMeeting, 1);
        Date nextReloadDate = new Date(nextReload);
        Date currentDate = new Date();
        MeetingConfig meetingConfig;

        Log.d("RACEAPP-PRL-1471", "MEETING: NEXT RELOAD: " + nextReloadDate);
        // Same freshness rule as the global config, applied per meeting id.
        if(meetingConfigJson != null && !currentDate.after(nextReloadDate)) {
            // Reuse the stored config
            meetingConfig = gson.fromJson(meetingConfigJson, MeetingConfig.class);
            Log.v("RACEAPP-PRL-1471", String.format("Reuse meeting config (%s), next reload on '%s'", idMeeting, nextReloadDate));
        } else {
            // Postpone the next reload by ten seconds
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Written and committed before enqueueing, so calls in the next ten seconds that find
            // stored JSON reuse it instead of enqueueing again. For example, at time 1,000,000 ms
            // it stores 1,010,000. Calls with no stored JSON still enqueue.
            editor.putLong(KEY_MEETING_CONFIG_NEXT_RELOAD_TIME_PREFIX + idMeeting, currentDate.getTime() + 10000L);
            editor.commit();

            meetingConfig = updateMeetingConfig(idMeeting, meetingConfigJson, nextReload);
        }

        if(meetingConfig != null) {
            // Done before setNextReloadTime, and only for a non-null config, since a null result
            // has no modules to read.
            initModules(meetingConfig);
            // Gets the time read at the start of the call, not the ten-second postponement just
            // written.
            meetingConfig.setNextReloadTime(nextReload);
        }
        return meetingConfig;
    }

    private MeetingConfig updateMeetingConfig(String idMeeting, String meetingConfigJson, long nextReload) {
        WorkManager workManager = WorkManagerImpl.getInstance();
        if (workManager == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
        }
        // The worker receives the meeting id under the input key meetingId.
        OneTimeWorkRequest meetingConfigRequest = new OneTimeWorkRequest.Builder(MeetingConfigWorker.class)
                .setInputData(new Data.Builder().putString("meetingId", idMeeting).build())
                .build();

        Log.d("RACEAPP-PRL-1471", "MEETING-CONFIG: Enqueue work request");
        // A name such as meetingConfigRequest42 keeps each meeting's requests in their own chain,
        // so different meetings never wait on each other.
        workManager.enqueueUniqueWork(String.format("meetingConfigRequest%s", idMeeting), ExistingWorkPolicy.APPEND, meetingConfigRequest);

        meetingConfigJson = sharedPrefs.getString(KEY_MEETING_CONFIG_PREFIX + idMeeting, null);
        return gson.fromJson(meetingConfigJson, MeetingConfig.class);
    }

    /**
     * Turns each raw module map into a typed module by its type field. It does this by serialising
     * the map back to JSON and parsing it as the target class. Each entry has its own try, so one
     * bad module is logged and skipped while the others are still registered.
     */
    private void initModules(MeetingConfig meetingConfig) {
        Iterator iterator = meetingConfig.getModules().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
            String moduleKey = entry.getKey();
            Map<String, Object> moduleMap = (Map)entry.getValue();
            // A missing type gives null, and switching on a null String throws
            // NullPointerException, which the catch below logs.
            String moduleType = (String)moduleMap.get("type");

            try {
                MeetingModule module;
                switch(moduleType) {
                    case "favorites":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), FavoritesModule.class);
                        break;
                    case "tracking":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), TrackingModule.class);
                        break;
                    case "news":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), NewsModule.class);
                        break;
                    case "image":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), ImageModule.class);
                        break;
                    case "social":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), SocialModule.class);
                        break;
                    case "map":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), MapModule.class);
                        break;
                    case "leaderboard":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), LeaderboardModule.class);
                        break;
                    case "text":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), TextModule.class);
                        break;
                    // The type text photosharing maps to SelfieModule, so the names do not line
                    // up.
                    case "photosharing":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), SelfieModule.class);
                        break;
                    case "webview":
                        module = (MeetingModule)this.gson.fromJson(this.gson.toJson(moduleMap), WebviewModule.class);
                        break;
                    default:
                        Log.w("RACEAPP-PRL-1471", "Could not deserialize module with type: " + moduleType);
                        // Continue skips registerModule, so unknown types are absent from the
                        // config rather than stored as null.
                        continue;
                }

                // Registered under the map key, not the type, so two modules of one type can
                // coexist.
                meetingConfig.registerModule(moduleKey, module);
            } catch (RuntimeException e) {
                Log.e("RACEAPP-PRL-1471", String.format("Could not init JSON module: %s; ExceptionMsg: %s", moduleKey, e), e);
            }
        }

    }
}
