/*
 * Hosts a debug screen that shows general and in-app-purchase fragments in one frame, switched by
 * two tabs, and offers actions to wipe local data and restart the app. Switching to a different
 * environment runs a fixed chain: reset the stored meeting ids, clear Realm and Room, evict the
 * HTTP cache, then relaunch through the launch intent and end the process. An environment dialog
 * built in onCreate is kept in envDialog for switchEnvironmentIfNeeded to dismiss. Purchase
 * consumption runs in lifecycleScope against the application's billing data source.
 */
package de.cyverix.app.settings

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Process
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.tabs.TabLayout
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.databinding.ActivityDebugBinding
import de.cyverix.app.databinding.ToolbarBinding
import de.cyverix.app.push.PushNotificationConfigStatusEnum
import de.cyverix.app.realm.dom.AppMeeting
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.realm.dom.Position
import de.cyverix.app.realm.dom.PushNotificationConfig
import io.realm.Realm
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Cache
import java.io.IOException
import kotlin.system.exitProcess

class DebugActivity: MeetingBaseActivity() {

    private lateinit var binding: ActivityDebugBinding
    private lateinit var toolbarBinding: ToolbarBinding
    var envDialog: AlertDialog? = null
    private val listOfJobsToCancel = mutableListOf<Job>()
    private var httpCache: Cache? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the app's HTTP cache, the one its API clients use
        httpCache = mikaApplication.applicationModule.provideHttpCache()
        binding = ActivityDebugBinding.inflate(layoutInflater)
        toolbarBinding = ToolbarBinding.bind(binding.mainScreen)
        setContentView(binding.root)
        setSupportActionBar(toolbarBinding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(false)
        initNavigationDrawer()
        initTheme()
        // Builds the dialog once here; switchEnvironmentIfNeeded relies on envDialog being set and
        // throws otherwise.
        initEnvSwitchDialog()
    }

    override fun onDestroy() {
        listOfJobsToCancel.forEach() {
            l -> if (l.isActive) l.cancel()
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        toolbarBinding.toolbar.isFocusableInTouchMode = true
        // Gives the toolbar touch focus each time the screen becomes visible.
        toolbarBinding.toolbar.requestFocusFromTouch()
    }

    private fun initTheme() {
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        toolbarBinding.toolbarTitle.setText(R.string.debug_title)
        toolbarBinding.toolbarTitle.setTextColor(Color.DKGRAY)
        binding.mainScreen.setBackgroundColor(Color.WHITE)
        val generalFragment = DebugGeneralFragment()
        val iapFragment = DebugIAPFragment()
        // After recreation the fragment manager already restores a fragment in the frame, so the
        // general fragment is added only when the frame is empty.
        if (supportFragmentManager.findFragmentById(binding.debugFragmentFrame.id) == null) {
            supportFragmentManager.beginTransaction()
                .add(binding.debugFragmentFrame.id, generalFragment)
                .commit()
        }
        binding.debugFragmentTabs.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs are matched by position: index 0 shows the general fragment, index 1 the
                // IAP fragment, and any other tab leaves the frame unchanged. Each replace reuses
                // the two instances created in this call.
                if (tab == binding.debugFragmentTabs.getTabAt(0)) {
                    supportFragmentManager.beginTransaction()
                        .replace(binding.debugFragmentFrame.id, generalFragment)
                        .commit()
                }
                else if (tab == binding.debugFragmentTabs.getTabAt(1)) {
                    supportFragmentManager.beginTransaction()
                        .replace(binding.debugFragmentFrame.id, iapFragment)
                        .commit()
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    fun clearCaches() {
        // Picasso 2.5.2 has no public call that empties its memory cache; restartApp below ends
        // the process, which drops it.
        clearHttpCache()
        // restartApp never returns, so any work placed after it would not run.
        restartApp()
    }

    private fun clearHttpCache(){
        try {
            // A null cache is skipped; a failed eviction is only logged, so the restart still
            // happens.
            httpCache?.evictAll()
        } catch (e: IOException) {
            Log.w("MIKA-PRL-1471", "Could not evict httpCache: $e", e)
        }
    }

    override val screenName: String
        get() {
            return "Debug"
        }

    fun clearRealmData(showSnackbar: Boolean){
        // All three deletions and the push-config updates share one transaction, so they commit
        // together or not at all.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                r.where(AppMeeting::class.java).findAll().deleteAllFromRealm()
                r.where(Login::class.java).findAll().deleteAllFromRealm()
                r.where(Position::class.java).findAll().deleteAllFromRealm()
                // Push configs are kept rather than deleted; each is marked DisabledPending
                // instead.
                r.where(PushNotificationConfig::class.java).findAll()
                    .forEach { pushConfigs -> pushConfigs.statusEnum = PushNotificationConfigStatusEnum.DisabledPending }
            }
        }
        // Room rejects clearAllTables on the main thread, so it runs on a background thread. This
        // waits for that thread to finish before the log and snackbar below.
        val clearThread = Thread {
            AppDatabase.getInstance(this).clearAllTables()
        }
        clearThread.start()
        // Blocks the calling thread until every Room table is empty.
        clearThread.join()
        Log.d("MIKA-PRL-1471", "Cleared Realm data")
        if (showSnackbar) {
            // Environment restarts pass false, since the process ends right afterwards and a
            // snackbar would not be seen.
            AppUtils.showSnackbar(binding.root, getString(R.string.debug_msg_clr_realm_data))
        }
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() {
            // View models created through this activity's default factory receive no creation
            // extras.
            return CreationExtras.Empty
        }

    fun initEnvSwitchDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.debug_dialog_env_title))
        val view = layoutInflater.inflate(R.layout.environment_dialog, null)
        val padding = resources.getDimensionPixelOffset(R.dimen.debug_dialog_padding)
        view.setPadding(padding, padding, padding, padding)
        builder.setView(view)
        builder.setNegativeButton(getString(R.string.debug_dialog_cancel)) { dialog, _ -> dialog.cancel() }
        envDialog = builder.create()
    }


    fun switchEnvironmentIfNeeded(newEnvironment: AppConstants.AppEnvironmentEnum) {
        // The dialog is closed even when the chosen environment equals the current one, in which
        // case nothing else happens.
        envDialog!!.dismiss()
        if (settingsStorage.currentEnvironment != newEnvironment) {
            settingsStorage.currentEnvironment = newEnvironment
            restartEnvironment()
        }
    }

    fun restartEnvironment() {
        // Both meeting ids are reset before the data wipe so the relaunched app does not reopen a
        // meeting from the old environment.
        settingsStorage.defaultMeetingId = null
        settingsStorage.selectedMeetingId = null
        // remove all data from Realm
        clearRealmData(false)
        // remove all data from caches
        clearCaches()
    }

    /**
     * Restarts the app via its launch intent and kills the current process.
     */
    fun restartApp() {
        val packageManager = baseContext.packageManager
        val intent = packageManager.getLaunchIntentForPackage(baseContext.packageName)
        // CLEAR_TASK with NEW_TASK starts the launcher activity in a fresh task with the old
        // activities removed. The double-bang throws if the package has no launch intent.
        intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        // The process is killed right after startActivity; exitProcess follows in case the kill
        // has not ended it yet.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    fun consumeIAP(sku:String?) {
        val billingDataSource = mikaApplication.billingDataSource
        // A missing data source triggers initialisation, but the coroutine below still runs and
        // reads the source again; if it is still null, nothing is consumed.
        if (billingDataSource == null) {
            mikaApplication.initBillingClient()
            val msg = "BillingClient not yet initialized, try again"
            AppUtils.showSnackbar(binding.root, msg)
        }
        lifecycleScope.launch {
            mikaApplication.billingDataSource?.let { dataSource ->
                dataSource.skuList?.let { skuList ->
                    for (s in skuList) {
                        // A null or blank sku consumes every listed SKU; otherwise only the exact
                        // match. With skuList [a, b] and sku "b", only b is consumed and one
                        // snackbar shows.
                        if (sku.isNullOrBlank() || sku == s) {
                            mikaApplication.billingDataSource!!.consumeInappPurchase(s)
                            AppUtils.showSnackbar(binding.root, "SKU $s consumed")
                        }
                    }
                }
            }
        }
    }
}
