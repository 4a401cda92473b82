/*
 * Builds a debug screen inside DebugActivity. Its buttons turn off the debug menu, switch
 * environments, edit API keys for each environment, clear caches or Realm data, log Realm data,
 * crash the app on purpose and show the app's filtered logcat output. Most buttons call an action
 * on the host activity, and the logcat and key-edit buttons run local helpers. The fragment needs
 * its host to be a DebugActivity and needs binding to be inflated in onCreateView before any click
 * or onStart. The logcat text view is refilled on every onStart and after each clear.
 */
package de.cyverix.app.settings

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.databinding.FragmentDebugGeneralBinding
import de.cyverix.app.settings.task.LogRealmDataTask
import java.io.BufferedReader
import java.io.InputStreamReader
import org.apache.commons.lang3.StringUtils

class DebugGeneralFragment : Fragment() {

    /**
     * Assigned in onCreateView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentDebugGeneralBinding
    /**
     * The cast runs on first access and the result is cached. It throws if the host is not a
     * DebugActivity or the fragment has no activity at that moment.
     */
    private val debugActivity by lazy { activity as DebugActivity }

    companion object {
        // Static entries to the click handlers, as the click dispatcher classes call them.
        @JvmStatic
        fun onDisableClick(fragment: DebugGeneralFragment, view: View) = fragment.onDisableClick(view)

        @JvmStatic
        fun onToggleEnvClick(fragment: DebugGeneralFragment, view: View) = fragment.onToggleEnvClick(view)

        @JvmStatic
        fun onEditApiKeyClick(fragment: DebugGeneralFragment, view: View) = fragment.onEditApiKeyClick(view)

        @JvmStatic
        fun onLogDataClick(fragment: DebugGeneralFragment, view: View) {
            fragment.onLogDataClick(view)
        }

        @JvmStatic
        fun onClearRealmClick(fragment: DebugGeneralFragment, view: View) = fragment.onClearRealmClick(view)

        @JvmStatic
        fun onClearLogcatClick(fragment: DebugGeneralFragment, view: View) = fragment.onClearLogcatClick(view)

        @JvmStatic
        fun onRefreshLogcatClick(fragment: DebugGeneralFragment, view: View) = fragment.onRefreshLogcatClick(view)

        @JvmStatic
        fun onCrashClick(fragment: DebugGeneralFragment, view: View) = fragment.onCrashClick(view)
    }

    /**
     * The binding is inflated without a parent and returned, so the framework attaches the root to
     * the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentDebugGeneralBinding.inflate(layoutInflater)
        initButtons()
        return binding.root
    }

    /**
     * Refreshing here reloads the log view each time the fragment becomes visible again, not just
     * on first creation.
     */
    override fun onStart() {
        super.onStart()
        refreshLogcat()
    }

    /**
     * The clear-cache button is wired only here and has no companion entry point.
     */
    private fun initButtons() = binding.run {
        debugBtnDisable.setOnClickListener { onDisableClick(it) }
        debugBtnToggleEnv.setOnClickListener { onToggleEnvClick(it) }
        debugBtnEditEnv.setOnClickListener { onEditApiKeyClick(it) }
        debugBtnClearCache.setOnClickListener { onClearCacheClick(it) }
        debugBtnLogData.setOnClickListener { onLogDataClick(it) }
        debugBtnClrRealm.setOnClickListener { onClearRealmClick(it) }
        debugBtnClrLogcat.setOnClickListener { onClearLogcatClick(it) }
        debugBtnRefreshLogcat.setOnClickListener { onRefreshLogcatClick(it) }
        debugBtnCrash.setOnClickListener { onCrashClick(it) }
    }

    // region OnClick Listener

    private fun onDisableClick(@Suppress("UNUSED_PARAMETER") view: View) = debugActivity.run {
        // The flag is written before the environment switch and restart, so the stored setting is
        // already off when they run. Finishing the activity comes last.
        settingsStorage.debugEnabled = false
        Log.d("MIKA-PRL-1471", "!!! Disabled Debug Menu !!!")
        switchEnvironmentIfNeeded(AppConstants.AppEnvironmentEnum.PROD)
        restartApp()
        finish()
    }

    private fun onToggleEnvClick(@Suppress("UNUSED_PARAMETER") view: View) = debugActivity.run {
        // The non-null assertion throws if the activity has not built envDialog yet.
        // initEnvSwitchDialog in the key editor rebuilds it after keys change.
        envDialog!!.show()
    }

    private fun onEditApiKeyClick(@Suppress("UNUSED_PARAMETER") view: View) = showAPIKeyEdit()

    private fun onClearCacheClick(@Suppress("UNUSED_PARAMETER") view: View) = debugActivity.clearCaches()

    /**
     * A new task instance is built and started for every click.
     */
    private fun onLogDataClick(@Suppress("UNUSED_PARAMETER") view: View) = LogRealmDataTask(debugActivity).execute()

    private fun onClearRealmClick(@Suppress("UNUSED_PARAMETER") view: View) = debugActivity.clearRealmData(true)

    private fun onClearLogcatClick(@Suppress("UNUSED_PARAMETER") view: View) = clearLogs()

    private fun onRefreshLogcatClick(@Suppress("UNUSED_PARAMETER") view: View) = refreshLogcat()

    private fun onCrashClick(@Suppress("UNUSED_PARAMETER") view: View) = crashApp()

    // endregion


    private fun clearLogs() {
        // "-c" clears the log buffer. waitFor blocks the calling thread until logcat exits, and
        // the finally block destroys the process even if the wait is interrupted.
        val cmd = "logcat -c"
        try {
            val process = Runtime.getRuntime().exec(cmd)
            try {
                process.waitFor()
            } finally {
                process.destroy()
            }
        } catch (e: Exception) {
            Log.w("MIKA-PRL-1471", "Could not clear logcat; ExceptionMsg: $e", e)
        }
        // This runs even after a failed clear, so the view shows whatever the buffer still holds.
        refreshLogcat()
    }

    @Suppress("TooGenericExceptionThrown")
    private fun crashApp() {
        // The Crashlytics log lines are recorded before the throw, so they travel with the
        // resulting crash report.
        FirebaseCrashlytics.getInstance().apply {
            log("Fixing 10% Tracking issues...")
            log("...")
            log("...")
            log("...")
            log("... Error")
        }
        // Nothing catches this exception, so it ends the app on the thread that handled the click.
        throw RuntimeException("Hi Sam")
    }

    private fun readLogs(): String {
        // "-d" dumps the buffer and exits, so reading ends; "-v time" adds timestamps. Only lines
        // with the app's tag suffix "-PRL-1471" (MIKA-, APP-, RACEAPP-, PUSH-, EVENT-, ACME-) are
        // kept, with that suffix removed.
        val cmd = "logcat -d -v time"
        val filter = "-PRL-1471"
        // Reading is synchronous on the calling thread. With the click handlers and onStart, that
        // is the main thread.
        val out = StringBuilder(1024)
        try {
            val process = Runtime.getRuntime().exec(cmd)
            val bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream)
            )

            // forEachLine closes the reader after the last line or on an exception.
            bufferedReader.forEachLine {
                if (it.contains(filter)) {
                    // skip the leading characters and cap the line length
                    out.append(StringUtils.substring(it, 6, 400).replace(filter, ""))
                    out.append(AppUtils.LINE_SEPARATOR)
                }
            }
            // The process is destroyed only on the success path. The catch block just logs.
            process.destroy()
        } catch (e: Exception) {
            Log.w("MIKA-PRL-1471", "Could not read logcat output; ExceptionMsg: $e", e)
        }
        // No matching lines, or a failure before any line was read, both give this placeholder
        // instead of a blank view.
        return out.toString().let { if (it == "") "log is empty" else it }
    }

    private fun refreshLogcat() = Unit.apply {
        binding.debugLogcat.text = readLogs()
    }

    private fun showAPIKeyEdit() {
        val builder = AlertDialog.Builder(debugActivity)
        // With no current environment set, the method returns without showing any dialog.
        val currentEnv = debugActivity.settingsStorage.currentEnvironment ?: return
        val currentApiObj = debugActivity.settingsStorage.getAppEnvironmentByEnum(currentEnv)
        val dialogLayout = layoutInflater.inflate(R.layout.environment_key_edit, null)
        builder.setView(dialogLayout)
        builder.setTitle(String.format("Current: '%s' ('%s')", currentEnv, currentApiObj.apiKey))

        // These keys are captured when the dialog opens. The apply handler compares the edited
        // text against them, not against whatever is stored when apply is pressed.
        val testApiKey = debugActivity.settingsStorage.getAppEnvironmentByEnum(AppConstants.AppEnvironmentEnum.TEST).apiKey
        val stageApiKey = debugActivity.settingsStorage.getAppEnvironmentByEnum(AppConstants.AppEnvironmentEnum.STAGE).apiKey
        val prodApiKey = debugActivity.settingsStorage.getAppEnvironmentByEnum(AppConstants.AppEnvironmentEnum.PROD).apiKey

        val editTextTest = dialogLayout.findViewById<EditText>(R.id.edit_txt_test)
        val editTextStage = dialogLayout.findViewById<EditText>(R.id.edit_txt_stage)
        val editTextProd = dialogLayout.findViewById<EditText>(R.id.edit_txt_prod)

        editTextTest.setText(testApiKey)
        editTextStage.setText(stageApiKey)
        editTextProd.setText(prodApiKey)

        // The three fields are checked one at a time. A blank field leaves its stored key
        // untouched. For example, if the current environment is STAGE and only the TEST key
        // changed, TEST is saved, restartEnv stays false and updateDialog becomes true, so only
        // the switch dialog is rebuilt.
        builder.setPositiveButton("apply") { dialog, _ ->
            var restartEnv = false
            var updateDialog = false

            val testEnvKey = editTextTest.text.toString()
            // A key is stored only if it differs from the value at open time and passes StringUtils.isNotBlank.
            if (!StringUtils.equals(testApiKey, testEnvKey) && StringUtils.isNotBlank(testEnvKey)) {
                debugActivity.settingsStorage.setAppEnvironmentApiKey(AppConstants.AppEnvironmentEnum.TEST, testEnvKey)
                restartEnv = currentEnv == AppConstants.AppEnvironmentEnum.TEST
                updateDialog = true
            }

            val stageEnvKey = editTextStage.text.toString()
            if (!StringUtils.equals(stageApiKey, stageEnvKey) && StringUtils.isNotBlank(stageEnvKey)) {
                debugActivity.settingsStorage.setAppEnvironmentApiKey(AppConstants.AppEnvironmentEnum.STAGE, stageEnvKey)
                // The OR keeps a true value set by an earlier field, so one matching change is
                // enough to force a restart.
                restartEnv = restartEnv || currentEnv == AppConstants.AppEnvironmentEnum.STAGE
                updateDialog = true
            }

            val prodEnvKey = editTextProd.text.toString()
            if (!StringUtils.equals(prodApiKey, prodEnvKey) && StringUtils.isNotBlank(prodEnvKey)) {
                debugActivity.settingsStorage.setAppEnvironmentApiKey(AppConstants.AppEnvironmentEnum.PROD, prodEnvKey)
                restartEnv = restartEnv || currentEnv == AppConstants.AppEnvironmentEnum.PROD
                updateDialog = true
            }

            // The environment restarts before the switch dialog is rebuilt. The dialog then
            // reflects the saved keys.
            if (restartEnv) debugActivity.restartEnvironment()
            if (updateDialog) debugActivity.initEnvSwitchDialog()
        }
        builder.show()
    }
}
