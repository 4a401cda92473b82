package de.cyverix.app

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.amazonaws.services.sns.SnsLocalStore
import de.cyverix.app.common.AppConstants
import de.cyverix.app.audioexperience.AudioService
import de.cyverix.app.favorites.FavoritesActivity
import de.cyverix.app.favorites.FavoritesBaseAdapter
import de.cyverix.app.favorites.FavoritesSearchAdapter
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.home.SplashActivity
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.PushNotificationSetupHandlerImpl
import de.cyverix.app.tracking.TrackingGpsService
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Runs the app the way its host does: the API server stand-in on this machine, the selected environment's settings
 * pointed at it, a start from the launcher intent, and the main looper and WorkManager driven until a screen settles.
 */
object AppRun {
    /** One API server stand-in for the JVM, on the data set in stubs/data. */
    val server: ApiServer by lazy { ApiServer.start(File("stubs/data")) }

    const val PROD_KEY = "prod-4f2a9c71e8"
    const val PROD_MOVEMENT_KEY = "mv-prod-93d1be"

    val app: MikaApplication get() = RuntimeEnvironment.getApplication() as MikaApplication

    /**
     * Points the current environment's stored base URLs and keys at the server (what the debug screen's settings
     * hold), then starts the app anew, as the process restart after a settings change does.
     */
    fun pointAtServer(apiKey: String = PROD_KEY, baseUrl: String = server.baseUrl) {
        Realm.getDefaultInstance().use { realm ->
            val settings = SettingsStorageRealmImpl(realm)
            val env = settings.getAppEnvironmentByEnum(settings.getCurrentEnvironment())
            realm.executeTransaction {
                env.baseURL = baseUrl
                env.apiKey = apiKey
                env.baseUrlMovement = server.movementBaseUrl
                env.apiKeyMovement = PROD_MOVEMENT_KEY
            }
        }
        restart()
    }

    /**
     * A new process: the app's onCreate runs again on the stored settings; process-wide singletons start empty and
     * WorkManager serves this app.
     */
    fun restart() {
        Singletons.reset()
        app.onCreate()
        Singletons.workManagerForThisApp()
    }

    /** The launcher intent, as the home screen sends it. */
    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, SplashActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Starts [intent] and follows every activity the app starts, driving the main looper (and so the workers'
     * results) until no new activity has been started for [quietMs]. Returns the last activity; fails when [timeoutMs] passes first.
     */
    fun start(quietMs: Long = 3000, timeoutMs: Long = 60000): Activity = follow(launcherIntent(), quietMs, timeoutMs)

    fun follow(intent: Intent, quietMs: Long = 3000, timeoutMs: Long = 60000): Activity = settle(build(intent), quietMs, timeoutMs)

    /** Every activity this run built: they end with it (its process). */
    private val built = ArrayList<ActivityController<Activity>>()

    private fun build(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { built.add(it) }.setup().get()

    /**
     * Ends the run's activities, as its process's end does, so that late results of its background work find no
     * observers and schedule no layout on the next run's main looper.
     */
    fun endActivities() {
        for (activity in built.asReversed()) runCatching { activity.pause().stop().destroy() }
        built.clear()
    }

    /**
     * Follows every activity the app starts from [current], driving the main looper (and so the workers' results)
     * until no new activity has been started for [quietMs]. Returns the last activity; fails when [timeoutMs] passes first.
     */
    fun settle(current: Activity, quietMs: Long = 3000, timeoutMs: Long = 60000): Activity {
        var last = current
        val end = System.currentTimeMillis() + timeoutMs
        var lastChange = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                last = build(next)
                lastChange = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - lastChange > quietMs && !loading(last)) return last
            Thread.sleep(25)
        }
        throw AssertionError("no screen settled within $timeoutMs ms; last: ${last.javaClass.simpleName}; log: " +
            org.robolectric.shadows.ShadowLog.getLogs().filter { "PRL" in it.tag || it.tag.startsWith("WM-") }.takeLast(12).joinToString(" | ") { it.msg })
    }

    /** Splash still at its start work (no dialog asks anything yet): on a busy machine that can take a while. */
    private fun loading(activity: Activity) = activity is SplashActivity && !activity.isFinishing &&
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true

    /** Drives the main looper until [done] holds; false when [timeoutMs] passes first. */
    fun waitFor(timeoutMs: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(25)
        }
        return false
    }

    /** Taps Home's tile of [module]: Home has one tile per module of modulesAvailable that is on the home screen. */
    fun tapTile(home: HomeActivity, module: String) {
        val config = home.meetingConfig!!
        val tiles = config.global!!.modulesAvailable!!.filter { config.getModuleByName(it).onHomescreen != false }
        home.binding.homeContainer.getChildAt(tiles.indexOf(module)).performClick()
    }

    /** Searches the favorites screen for [query]; returns the search list's adapter once it shows the server's matches. */
    fun searchFavorites(screen: FavoritesActivity, query: String): FavoritesSearchAdapter {
        val searchView = screen.toolbarBinding.toolbarSearchView
        searchView.requestFocus()
        searchView.setQuery(query, true)
        val list = screen.binding.favSearchRecyclerView
        waitFor { list.visibility == View.VISIBLE && screen.viewModel.searchQuery == query && screen.viewModel.searchResult.value!!.isNotEmpty() }
        return list.adapter as FavoritesSearchAdapter
    }

    /** The row of [id] in a favorites list, scrolled into view. */
    fun favoriteRow(list: RecyclerView, id: String): FavoritesBaseAdapter.ItemViewHolder {
        val position = (list.adapter as FavoritesBaseAdapter).participants.indexOfFirst { it.participantId == id }
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position)
            waitFor { list.findViewHolderForAdapterPosition(position) != null }
        }
        return list.findViewHolderForAdapterPosition(position) as FavoritesBaseAdapter.ItemViewHolder
    }

    /** Taps a search row's favorite button once its state for [id] is known. */
    fun tapFavoriteButton(screen: FavoritesActivity, id: String) {
        waitFor { favoriteRow(screen.binding.favSearchRecyclerView, id).imgLeft.hasOnClickListeners() }
        favoriteRow(screen.binding.favSearchRecyclerView, id).imgLeft.performClick()
    }

    /**
     * Adds [ids] as favorites as a user does: Home's favorites tile, a search for [query] and each row's favorite
     * button; yes to the question about favorite pushes that the first add asks. Returns once Room holds them and
     * the push setup has run.
     */
    fun addFavorites(home: HomeActivity, query: String, vararg ids: String): FavoritesActivity {
        waitFor { pushSetupIdle() && Realm.getDefaultInstance().use { MeetingStorageRealmImpl(it, home.meetingId).isPushNotificationsFavoritesEnabled } }
        tapTile(home, "favorites")
        val screen = settle(home, quietMs = 1000) as FavoritesActivity
        searchFavorites(screen, query)
        for (id in ids) {
            tapFavoriteButton(screen, id)
            (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        }
        waitFor { screen.viewModel.favoriteIds.value?.containsAll(ids.toList()) == true && pushSetupIdle() }
        return screen
    }

    /** How many endpoints the favorite topic of each of [ids] in [meetingId] has in SNS. */
    fun favoriteSubscriptions(meetingId: String, vararg ids: String) =
        ids.map { SnsLocalStore.forContext(app).listSubscriptions(AWSUtils.getTopicNameForFavorite(meetingId, it)).size }

    /**
     * The tracking screen binds its GPS service, which binds the audio service; Robolectric hands out a binder only
     * for a registered one. Registers one running instance of each, as the system would create them.
     */
    fun bindTrackingServices(): List<ServiceController<out Service>> =
        listOf(bindable(AudioService::class.java), bindable(TrackingGpsService::class.java))

    private fun <T : Service> bindable(cls: Class<T>): ServiceController<T> {
        val intent = Intent(app, cls)
        val controller = Robolectric.buildService(cls, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), controller.get().onBind(intent))
        return controller
    }

    /** True once the push setup handler's serial queue has run every request. */
    fun pushSetupIdle(): Boolean {
        val executor = PushNotificationSetupHandlerImpl::class.java.getDeclaredField("SERIAL_EXECUTOR").apply { isAccessible = true }
            .get(null) as PushNotificationSetupHandlerImpl.SerialExecutor
        return synchronized(executor) { executor.mActive == null && executor.mTasks.isEmpty() }
    }

    /** The view showing exactly [text] under [root], or null. */
    fun viewWithText(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Every text shown on the screen, in view order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }
}

/** Writes what [activity] shows to target/screens/<name>.png. */
fun AppRun.screenshot(activity: Activity, name: String = activity.javaClass.simpleName): File {
    val view = activity.window.decorView
    val bitmap = android.graphics.Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), android.graphics.Bitmap.Config.ARGB_8888)
    view.draw(android.graphics.Canvas(bitmap))
    val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
