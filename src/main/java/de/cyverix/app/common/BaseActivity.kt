/*
 * Provides the behavior shared by the activities that subclass it. It opens a Realm for the main
 * thread when the activity is constructed and closes it in onDestroy. In onCreate it builds the
 * storages over that Realm, then injects dependencies only if the global configuration is present.
 * The configuration is read through globalConfig, which sends the user to SplashActivity to reload
 * it when the application has none. Subclasses call initNavigationDrawer before
 * initNavigationDrawerStaticEntries, so the top spacer comes before the fixed settings and about
 * entries.
 */
package de.cyverix.app.common

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.NavUtils
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.WorkManager
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.navigation.NavigationView
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.dom.Global
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.storage.api.PushNotificationConfigStorage
import de.cyverix.app.common.storage.api.SettingsStorage
import de.cyverix.app.common.util.isTrue
import de.cyverix.app.home.SplashActivity
import de.cyverix.app.navigation.NavDivider
import de.cyverix.app.navigation.NavItem
import de.cyverix.app.navigation.NavSpacer
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import de.cyverix.app.settings.DebugActivity
import de.cyverix.app.settings.SettingsActivity
import io.realm.Realm
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), NamedScreen {

    /**
     * This Realm is opened when the activity object is created and closed in onDestroy, so it must
     * not be used after the activity is destroyed.
     */
    var mainThreadRealm: Realm = Realm.getDefaultInstance()

    private var statusBarOffset: Int = 0

    @JvmField
    var navLayout: LinearLayoutCompat? = null

    /**
     * This is looked up again on every access rather than cached, so it reflects the current
     * layout after setContentView.
     */
    private val contentView: View?
        get() = findViewById(android.R.id.content)

    private val navigationDrawer: DrawerLayout?
        get() {
            val contentView = contentView
            return contentView?.findViewById(R.id.drawer_layout)
        }

    /**
     * ViewModel factories receive no creation extras, so nothing from the intent or saved state
     * reaches them this way.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * This is computed only once, on first access, by reading globalConfig. That read can itself
     * start a configuration reload, so the value stays fixed even if the configuration is restored
     * later.
     */
    val missingConfig: Boolean by lazy { globalConfig == null }

    lateinit var settingsStorage: SettingsStorage

    /**
     * This stays null when onCreate returns early because of missing configuration, since
     * injection is then skipped.
     */
    @JvmField
    @Inject
    var pushNotificationSetupHandler: PushNotificationSetupHandler? = null

    lateinit var pushNotificationConfigStorage: PushNotificationConfigStorage

    open fun initNavigationDrawer() {
        initNavigationDrawer(0)
    }

    open fun initNavigationDrawer(topOffset: Int) {
        val navigationView = findViewById<NavigationView>(R.id.navigation_view)
        val screenMenu = globalConfig?.screenMenu
        // The background color comes from the first color of the menu configuration, falling back
        // to light gray when there is no configuration or menu.
        navigationView.setBackgroundColor(screenMenu?.getColor(0, Color.LTGRAY) ?: Color.LTGRAY)
        navLayout = findViewById(R.id.navigation_layout)
        // The layout is cleared first, so calling this again rebuilds the drawer instead of
        // appending duplicate entries.
        navLayout?.removeAllViews()
        if (topOffset >= 0) {
            // The spacer height is the given offset plus the spacer dimension truncated to an int.
            // For example, an offset of 0 and a dimension of 16.8px give 16px, and a negative
            // offset adds no spacer at all.
            navLayout?.addView(NavSpacer(this, topOffset + resources.getDimension(R.dimen.navigation_drawer_spacer_height).toInt()))
        }
    }

    /**
     * Initializes the navigation drawer static entries like about and settings.
     */
    fun initNavigationDrawerStaticEntries() {
        if (globalConfig != null) {
            navLayout?.addView(NavItem.Builder().context(this).text(mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_TITLE))
                    .onClickListener(View.OnClickListener {
                        // Inside SettingsActivity the drawer is only closed, so a second settings
                        // screen is not stacked on top.
                        if (javaClass != SettingsActivity::class.java) {
                            startActivity(Intent(this, SettingsActivity::class.java))
                        } else {
                            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
                            drawerLayout.closeDrawers()
                        }
                    })
                    .iconUrl(globalConfig!!.screenSettings?.assets?.imgMenuIcon)
                    .build())
            navLayout?.addView(NavDivider(this))
            navLayout?.addView(NavSpacer(this))
        }
        if ("com.example.timingapp" != "com.example.eventapp") {
            navLayout?.addView(NavItem.Builder().context(this).text(mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_ABOUT_TITLE))
                    .onClickListener(View.OnClickListener {
                        // The about screen is a NewsActivity in about mode, so an ordinary
                        // NewsActivity still opens a new about screen.
                        val isAlreadyInAboutScreen = this is NewsActivity && (this as NewsActivity).isAboutScreenMode

                        if (isAlreadyInAboutScreen) {
                            // 	We are already in the about screen. Just close the navigation drawer.
                            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
                            drawerLayout.closeDrawers()

                        } else {
                            // 	Launch NewsActivity in about mode.
                            val intent = Intent(this, NewsActivity::class.java).apply {
                                // The module name "screenAbout" is what makes NewsActivity open in
                                // about mode.
                                putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "screenAbout")
                            }
                            startActivity(intent)
                        }
                    })
                    .build())
            navLayout?.addView(NavDivider(this))
        }
    }

    /**
     * called when user presses the back button
     */
    @Override
    override fun onBackPressed() {
        // An open drawer takes the first back press, and the activity is not left.
        if (closeNavigationDrawerIfOpen(true)) {
            return
        }
        // When this activity is the root of its task and declares a parent, the parent is started
        // instead of leaving the app.
        if (isTaskRoot) {
            val upIntent = NavUtils.getParentActivityIntent(this)
            if (upIntent != null) {
                startActivity(upIntent)
                return
            }
        }
        super.onBackPressed()
    }

    private fun closeNavigationDrawerIfOpen(animate: Boolean): Boolean {
        val drawer: DrawerLayout? = navigationDrawer
        val isNavigationDrawerOpen = drawer?.isDrawerOpen(Gravity.START) ?: false
        if (isNavigationDrawerOpen) {
            // The drawer is looked up a second time here, and the earlier check has already shown
            // it is non-null.
            navigationDrawer!!.closeDrawer(Gravity.START, animate)
            return true
        }
        return false
    }

    /**
     * Returns if topNotch is present
     *
     * @return true if device has a topNotch (status bar is higher than 24dp) false if no notch has been found.
     */
    fun hasTopNotch(): Boolean {
        // The comparison is strict. A status bar exactly as tall as the pixel value
        // AppUtils.convertDpToPixel returns for 24 does not count as a notch.
        return calcStatusBarHeightPx() > AppUtils.convertDpToPixel(24)
    }

    fun calcStatusBarHeightPx(): Int {
        var result = 0
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        } else {
            // If the system does not expose the dimension, 24dp is rounded up. For example, at a
            // density of 2.75 the result is ceil(66.0) = 66px.
            result = Math.ceil(24 * resources.displayMetrics.density.toDouble()).toInt()
        }
        return result
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("APP-PRL-1471", "CREATED: " + this.javaClass.getSimpleName() + " -- TASK ID: " + this.getTaskId())
        // The storages are created before the config check, so onCreateOptionsMenu can use
        // settingsStorage even when the rest of onCreate is skipped.
        settingsStorage = SettingsStorageRealmImpl(mainThreadRealm)
        pushNotificationConfigStorage = PushNotificationConfigStorageRealmImpl(mainThreadRealm)
        if (missingConfig) {
            Log.d("APP-PRL-1471", "App might have been killed by OS. Initializing ConfigReload...")
            // Returning here skips injection and the status bar offset, which then stays 0.
            return
        }
        mikaApplication.component.inject(this)
        statusBarOffset = calcStatusBarOffset()
    }

    open fun useLightTheme(): Boolean {
        return false
    }

    open fun calcStatusBarOffset(): Int {
        return 0
    }

    open fun hasMeetingContext(): Boolean {
        return false
    }

    @Override
    override fun onStart() {
        super.onStart()
        Log.d("APP-PRL-1471", "STARTED: " + this.javaClass.getSimpleName() + " -- TASK ID: " + this.getTaskId())
        val globalConfig = globalConfig
        if (globalConfig != null && globalConfig.useGA == true) {
            val screenName = screenName
            val tracker = mikaApplication.defaultTracker
            // The screen name field is set to "Screen~" plus the screen name before the view hit
            // is sent, so "Home" is reported as "Screen~Home".
            tracker.set("&cd", String.format("Screen~%s", screenName))
            tracker.send(HitBuilders.ScreenViewBuilder().build())
            Log.v("APP-PRL-1471", String.format("Google Analytics Logging activity start: %s", screenName))
        }
    }

    @Override
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (settingsStorage.debugEnabled) {
            // The debug entry is left out inside DebugActivity itself. The memory statistics entry
            // is still added whenever debugging is enabled.
            if (javaClass != DebugActivity::class.java) {
                val inflaterDebug = menuInflater
                inflaterDebug.inflate(R.menu.debug_menu, menu)
            }
            val inflaterMemStat = menuInflater
            inflaterMemStat.inflate(R.menu.mem_stat_menu, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_debug -> {
                startActivity(Intent(this, DebugActivity::class.java))
                true
            }
            R.id.menu_mem_stat -> {
                AppUtils.logMemoryStatistics()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Override
    override fun onSupportNavigateUp(): Boolean {
        // The Up action follows the same path as back, so an open drawer is closed first.
        onBackPressed()
        return true
    }

    @Override
    override fun onResume() {
        super.onResume()

        // The activity is registered on resume and cleared on pause and on destroy, so the
        // application refers to it only while it is in the foreground.
        mikaApplication.setCurrentActivity(this)
    }

    @Override
    override fun onPause() {
        super.onPause()

        mikaApplication.clearCurrentActivity(this)
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        Log.d("APP-PRL-1471", "DESTROYED: " + this.javaClass.getSimpleName() + " -- TASK ID: " + this.getTaskId())
        mainThreadRealm.close()

        mikaApplication.clearCurrentActivity(this)
    }

    fun initConfigReload() {
        val intent = Intent(this, SplashActivity::class.java)

        intent.putExtra("requestDB", true)

        // With SINGLE_TOP, an existing SplashActivity at the top of the task receives the intent
        // instead of a new instance being created.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP //<- we don't want to create multiple Activities

        startActivity(intent)
        // The current activity finishes, so the user returns to the app through SplashActivity
        // after the reload.
        finish()
    }

    fun hasMultipleMeetings(): Boolean {
        return mikaApplication.getHasMultipleMeetings()
    }

    val globalConfig: Global?
        get() {
            if (mikaApplication.globalConfig == null) {
                // Each access while the application has no configuration starts the reload again
                // and finishes this activity. The getter still returns null in that case.
                initConfigReload()
            }
            val gc = mikaApplication.globalConfig
            return gc?.global
        }

    val mikaApplication: MikaApplication
        get() = application as MikaApplication

    fun setStatusBarColor(@ColorInt color: Int, lightStatusBar: Boolean?) {
        val window = getWindow()

        // draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // finally change the color
        window.setStatusBarColor(color)

        // dark icons (only Android 6.0+)
        if (!lightStatusBar.isTrue) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    fun stopSplitCallWorker() {
        Log.d("APP-PRL-1471", "Stopping SplitCalls (" + screenName + ")")

        val workManager = WorkManager.getInstance(this)
        // Only work enqueued under exactly this name is cancelled. For example, a screen named
        // "Agenda" cancels "splitCallRequestAgenda".
        workManager.cancelUniqueWork("splitCallRequest" + this.screenName)
    }

    fun deSubscribePushNotifications(topicName: String) {
        val intent = Intent()
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName)
        // This requires onCreate to have completed injection; otherwise the non-null assertion
        // throws.
        pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.DESUBSCRIPTION, intent)
    }

    fun deSubscribePushNotificationsWithForceConfigDelete(topicName: String) {
        val intent = Intent()
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName)
        // This adds the force-delete flag to an otherwise identical unsubscription request.
        intent.putExtra(PushNotificationSetupHandler.P_FORCE_CONFIG_DELETE, true)
        pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.DESUBSCRIPTION, intent)
    }

}
