/*
 * Runs the app's start-up work on a WorkManager background thread. In order, it has the
 * application set up its push token, fetches the asset lists named in the global configuration,
 * and reports start-up and version events to Google Analytics when enabled. The analytics step
 * catches its own exceptions, so an analytics failure still ends in Success. The global
 * configuration must already be loaded, because initAssetCache dereferences it with !!.
 */
package de.cyverix.app.common.task

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.android.gms.analytics.HitBuilders

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.storage.api.SettingsStorage
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl

import io.realm.Realm

class AppInitialisationWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    /**
     * The cast throws ClassCastException during construction if the application class is not
     * MikaApplication.
     */
    val mikaApplication: MikaApplication =
        context.applicationContext as MikaApplication

    override fun doWork(): Result {

        mikaApplication.initPushNotificationToken()

        initAssetCache(mikaApplication)

        initGoogleAnalytics()

        return Result.Success()
    }

    private fun initAssetCache(application: MikaApplication) {

        // A missing configuration or global section throws NullPointerException here, and
        // WorkManager counts the run as failed.
        val globalConfig = application.globalConfig!!

        val global = globalConfig.global!!
        AppUtils.fetchAssets(application, global.assets)

        // The menu and settings screens are optional; only those present add their assets.
        if (global.screenMenu != null) {
            val screenMenu = global.screenMenu
            AppUtils.fetchAssets(application, screenMenu!!.assets)
        }

        if (global.screenSettings != null) {
            val screenSettings = global.screenSettings
            AppUtils.fetchAssets(application, screenSettings!!.assets)
        }
    }

    private fun initGoogleAnalytics() {
        // Opens a Realm instance on this worker thread; the finally block closes it even when
        // sending fails.
        val realm = Realm.getDefaultInstance()
        val storage: SettingsStorage = SettingsStorageRealmImpl(realm)

        try {

            // Stays empty if the package lookup fails, so the events are still sent with an empty
            // version label.
            var version = ""
            val pm = mikaApplication.packageManager
            try {
                val pInfo = pm.getPackageInfo(mikaApplication.getPackageName(), 0)
                version = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("MIKA-PRL-1471", e.message!!)
            }

            val message = String.format("Starting up %s", version)

            Log.d("MIKA-PRL-1471", message)

            // Comparing with true means the events are sent only when useGA is exactly true.
            if (mikaApplication.useGA == true) {
                val tracker = mikaApplication.defaultTracker
                var eventBuilder = HitBuilders.EventBuilder()

                eventBuilder.set("&ec", "Action")
                eventBuilder.set("&ea", "Start Up")
                eventBuilder.set("&el", storage.gaUUID)
                tracker.send(eventBuilder.build())

                eventBuilder = HitBuilders.EventBuilder()
                eventBuilder.set("&ec", "Action")
                eventBuilder.set("&ea", "Version")
                eventBuilder.set("&el", version)
                tracker.send(eventBuilder.build())
            }

        } catch (exception: java.lang.Exception) {
            Log.e("MIKA-PRL-1471", "Seems we have no internet connection: $exception")
        } finally {
            realm.close()
        }

    }
}
