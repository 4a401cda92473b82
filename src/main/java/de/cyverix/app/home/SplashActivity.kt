/*
 * Shows the start screen while startup work runs, then opens the first real screen. Once Play
 * services are usable, startAppInit starts the global config and meeting list work through
 * WorkManager and the application object. A chain of LiveData observers in the companion object
 * reacts to each step's result and registers the next step's observer on success. handledSteps is
 * shared by all the observers and lets each step act once; every FAILED step opens a retry dialog
 * that runs startAppInit again. The last step opens the meetings list or a single meeting's
 * screen, chosen from the launching intent's action, extras and URI.
 */
package de.cyverix.app.home

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.task.AppInitialisationWorker
import de.cyverix.app.common.task.api.MeetingListWorker
import de.cyverix.app.common.util.isNotNullOrEmpty
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.meetings.MeetingsActivity
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.tracking.LoginActivity


@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    /**
     * Set first thing in onCreate, before any callback that reads it can run.
     */
    private lateinit var mikaApp: MikaApplication
    // Each step of the start chain acts on its first success only: its work list changes again
    // whenever more work is appended, and acting again would append once more, without end.
    private val handledSteps = HashSet<String>()
    /**
     * Retries call startAppInit again, and this flag keeps a second global config observer from
     * being added. The later observers need no such flag, because they are only registered inside
     * a step's first handled success.
     */
    private var globalConfigObserved = false
    // Each failed request appended to a step's work reports FAILED again, so the dialog of an
    // earlier report is kept instead of stacking a second one on it.
    private var networkErrorDialog: AlertDialog? = null

    /**
     * ViewModels made by this activity's default factory get no creation extras.
     */
    override val defaultViewModelCreationExtras: CreationExtras get() = CreationExtras.Empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("MIKA-PRL-1471", "CREATED: ${this::class.java.simpleName} -- TASK ID: $taskId")
        mikaApp = application as MikaApplication

        // The task only completes after Play services are usable or have failed, so no startup
        // work is enqueued before that.
        val playServicesTask = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
        playServicesTask.addOnSuccessListener { result -> onStartupRequested(this, result) }
        playServicesTask.addOnFailureListener { e -> showPlayServicesError(this, e) }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("MIKA-PRL-1471", "DESTROYED: ${this::class.java.simpleName} -- TASK ID: $taskId")
    }

    private fun startAppInit() {
        val manager = WorkManager.getInstance(this)
        // prune finished work before starting the requests again
        manager.pruneWork()

        // Assumes a default meeting id exists whenever the global config step has succeeded; the
        // !! throws otherwise.
        mikaApp.startGlobalConfigWorker()
        // When the global config step was already handled, its success does not act again, so
        // the default meeting config work is started here; likewise the selected meeting's.
        if (handledSteps.contains("globalConfig")) mikaApp.startMeetingConfigWorker(mikaApp.getDefaultMeetingId()!!)
        if (handledSteps.contains("defaultMeetingConfig")) getSelectedMeetingId(getDeepLinkMeetingId())?.let { mikaApp.startMeetingConfigWorker(it) }

        // KEEP leaves a meeting list request that is still pending or running in place instead of
        // adding a duplicate.
        manager.enqueueUniqueWork("meetingListRequest", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.from(MeetingListWorker::class.java))

        // The startup steps run in a chain: global config, then meeting list, then the default
        // meeting's config, then the selected meeting's config if one is chosen. Each observer is
        // tied to this activity's lifecycle, and each one registers the next only after its own
        // work succeeds.
        // The global config observer is registered once; it also follows later runs of the same
        // unique work.
        if (!globalConfigObserved) {
            globalConfigObserved = true
            // A LiveData observer gets the current value when it is added, so a run that already
            // finished is reported at once.
            manager.getWorkInfosForUniqueWorkLiveData("globalConfigRequest").observe(this) { list -> onGlobalConfigResult(manager, this, list)}
        }
    }

    private fun notifyAndExit() {
        // The dialog is not shown once the activity is finishing, nor while an earlier one is
        // still showing. Cancelling the dialog restarts initialisation just like Retry does, while
        // Cancel closes the app.
        if (!this.isFinishing && networkErrorDialog?.isShowing != true) {
            // Retry runs startAppInit again. Steps already in handledSteps are not redone, but
            // their follow-up config workers are started again.
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.title_alert_network_error)
                .setMessage(R.string.message_alert_network_error)
                .setPositiveButton(R.string.message_alert_retry) { d, i -> retryAppInit(this, d, i) }
                .setNegativeButton(android.R.string.cancel) { d, i -> onExitClicked(this, d, i)}
                .setOnCancelListener { startAppInit() }
            // The reference is kept so that the isShowing check above can find this dialog on
            // later FAILED reports.
            networkErrorDialog = builder.show()
        }
    }

    private fun showMeetingsActivity() {
        // The work observers report SUCCEEDED again on later updates; only the first one starts
        // the next screen.
        if (isFinishing) return
        // The app's current meeting is cleared before the list opens, so the next
        // showSingleMeetingActivity compares against no meeting.
        mikaApp.resetMeetingId()
        val intent = Intent(this, MeetingsActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun showSingleMeetingActivity(meetingId: String) {
        if (isFinishing) return
        // Compared before initMeetingId overwrites the stored id. Example: if the app already
        // holds meeting "m1" and "m1" is opened again, this is true.
        val doubleTapDetected = meetingId == mikaApp.meetingId
        mikaApp.initMeetingId(meetingId)

        var intent: Intent
        val action = this.intent.action
        val actionExtra: Bundle? = this.intent.extras
        if(actionExtra!=null) {
            Log.d("MIKA-PRL-1471", "EXTRAS: $actionExtra")
        } else {
            FirebaseCrashlytics.getInstance().log("actionExtra (push body) is null")
            FirebaseCrashlytics.getInstance().log("action is $action")
        }

        // HomeActivity is the target unless the action and its extras pick another screen below;
        // an action whose required extra is missing also falls back here.
        intent = Intent(this, HomeActivity::class.java)
        if(action == AppConstants.INTENT_ACTION_SHOW_NEWS) {
            val newsModule = actionExtra?.getString(AppConstants.INTENT_KEY_NEWS_MODULE)
            if(newsModule.isNotNullOrEmpty()) {
                intent = Intent(this, NewsActivity::class.java)
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, newsModule)
            } else {
                Log.w("MIKA-PRL-1471", "On INTENT_ACTION_SHOW_NEWS the INTENT_KEY_NEWS_MODULE is missing")
            }
        } else if(action == AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS) {
            val participantId = actionExtra?.getString(AppConstants.INTENT_KEY_PARTICIPANT_ID)
            val participantEventKey = actionExtra?.getString(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY)
            if(participantId.isNotNullOrEmpty()) {
                intent = Intent(this, MapHolderActivity::class.java)
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId)
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, participantEventKey)
            } else {
                Log.w("MIKA-PRL-1471", "On INTENT_ACTION_SHOW_ATHLETE_DETAILS the INTENT_KEY_PARTICIPANT_ID is missing")
            }
        } else if(action == Intent.ACTION_VIEW){

            // Takes the second path segment, or "" when the URI has fewer than two. Example: path
            // "/en/myrace/login" gives segments [en, myrace, login] and so "myrace".
            val nameController = if((this.intent.data?.pathSegments?.size ?: 0) > 1){ this.intent.data!!.pathSegments!![1] }
            else { "" }

            // Only the exact "login" third segment opens the login screen; any other "myrace" link
            // keeps the target already chosen.
            if(nameController.equals("myrace") && this.intent.data!!.pathSegments.size > 2 && this.intent.data!!.pathSegments!![2].equals("login")){
                intent = Intent(this, LoginActivity::class.java)
                try{
                    // If a query parameter is missing, the remaining login extras are not set and
                    // a warning is logged.
                    intent.putExtra(AppConstants.INTENT_KEY_LOGIN_LASTNAME, this.intent.data!!.getQueryParameter("lastname")!!)
                    intent.putExtra(AppConstants.INTENT_KEY_LOGIN_ID, this.intent.data!!.getQueryParameter("registrationId")!!)
                } catch (npe: NullPointerException){
                    Log.w("MIKA-PRL-1471", "On Intent 'myrace' a query parameter is missing")
                }
                // The module name is set even when the query parameters were missing.
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "tracking")
                intent.flags = FLAG_ACTIVITY_SINGLE_TOP or
                        FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_NO_ANIMATION
            } else if(nameController.equals("photosharing")) {
                intent = Intent(this, SelfieActivity::class.java)
                intent.flags = FLAG_ACTIVITY_SINGLE_TOP or
                        FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_NO_ANIMATION
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "selfie")
            }
        }
        // When the same meeting is opened again, the task is cleared and started anew; otherwise
        // the activities above the target are cleared without animation.
        if(doubleTapDetected) {
            intent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
        } else {
            intent.flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NO_ANIMATION
        }

        startActivity(intent)
        // Finishing removes the splash from the back stack so Back does not return to it.
        finish()
    }

    private fun getDeepLinkMeetingId(): String? {
        val action = intent.action
        val actionExtra: Bundle? = intent.extras
        if(actionExtra!=null) {
            Log.d("MIKA-PRL-1471", "EXTRAS: $actionExtra")
        }

        // For a view link, the last path segment is taken as the meeting id. Example:
        // "/en/myrace/login" yields "login", which getSelectedMeetingId then drops unless the
        // meeting list has such an id.
        if(action == Intent.ACTION_VIEW && intent.data!=null) {
            val url = intent.data!!
            return url.lastPathSegment
        } else if(action == AppConstants.INTENT_ACTION_SHOW_NEWS || action == AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS) {
            // Both push actions carry the meeting id as an extra; any other action yields null.
            return intent.getStringExtra(AppConstants.INTENT_KEY_MEETING_ID)
        }
        return null
    }

    private fun getSelectedMeetingId(deepLinkMeetingId: String?): String? {
        // A deep-link id counts only if it is non-empty and the loaded meeting list contains it.
        // Before the list is loaded, meetingList is null and every deep link is ignored.
        if(deepLinkMeetingId.isNotNullOrEmpty() && mikaApp.meetingList?.getMeetingById(deepLinkMeetingId!!) != null) {
            return deepLinkMeetingId!!
        }
        Log.d("MIKA-PRL-1471", "Ignoring Deep Link MeetingId: $deepLinkMeetingId")
        // Falls back to the app's current meeting, which may be null and then leads to the
        // meetings list.
        return mikaApp.meetingId
    }

    /**
     * These helpers take the activity as a parameter and reach its private members through it, so
     * all state stays in the activity instance.
     */
    companion object {

        @JvmStatic
        private fun showPlayServicesError(activity: SplashActivity, e: Exception) {
            Log.e("MIKA-PRL-1471", "Google PlayServices are not available: " + e.message, e)
            val toast = Toast.makeText(activity, activity.getString(R.string.missing_google_play_services),
                Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            // Startup cannot go on without Play services, so the splash closes after the toast.
            activity.finish()
        }

        @JvmStatic
        private fun retryAppInit(activity: SplashActivity, di: DialogInterface?, i: Int) {
            activity.startAppInit()
        }

        @JvmStatic
        private fun onStartupRequested(activity: SplashActivity, result: Void?) {
            // The Void result carries nothing; success alone triggers startup.
            activity.startAppInit()
        }

        @JvmStatic
        private fun onGlobalConfigResult(manager: WorkManager, activity: SplashActivity, list: List<WorkInfo>) {
            // Only the first WorkInfo of the unique work is read. An empty list means no work yet
            // and is ignored, and states other than SUCCEEDED and FAILED, such as RUNNING or
            // CANCELLED, do nothing.
            val status = list.firstOrNull() ?: return
            if(status.state == WorkInfo.State.SUCCEEDED) {
                // add returns false when the step is already in the set, so only the first success
                // goes on.
                if (!activity.handledSteps.add("globalConfig")) return
                Log.d("MIKA-PRL-1471", "SplashActivity: GlobalConfig work request succeeded")
                val workManager = WorkManager.getInstance(activity)
                // This work is not observed here, so the splash does not wait for it.
                workManager.enqueueUniqueWork("appInit", ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.from(AppInitialisationWorker::class.java))

                val app = activity.mikaApp
                // The default meeting's config work is started here, but its observer is only
                // added once the meeting list step succeeds.
                app.startMeetingConfigWorker(app.getDefaultMeetingId()!!)

                // If the IAP (In-App-Purchase module/service) is enabled, then
                // initialise the Billing Client
                val globalConfig = app.globalConfig!!
                // Both !! assume the global config has been stored by the time its work reports
                // success.
                val global = globalConfig.global!!
                val iapEnabled = global.iapEnabled
                if(iapEnabled) {
                    app.initBillingClient()
                }

                // Observing starts only after global config succeeded, so a meeting list result
                // that arrived earlier is handled now, not before.
                manager.getWorkInfosForUniqueWorkLiveData("meetingListRequest")
                    .observe(activity) { list -> onMeetingListResult(manager, activity, list) }
            } else if(status.state == WorkInfo.State.FAILED) {
                Log.d("MIKA-PRL-1471", "SplashActivity: GlobalConfig work request failed")
                activity.notifyAndExit()
            }
        }

        @JvmStatic
        private fun onMeetingListResult(manager: WorkManager, activity: SplashActivity, list: List<WorkInfo>) {
            val status = list.firstOrNull() ?: return
            if(status.state == WorkInfo.State.SUCCEEDED) {
                if (!activity.handledSteps.add("meetingList")) return
                Log.d("MIKA-PRL-1471", "SplashActivity: MeetingList work request succeeded")
                // The unique work name is the prefix plus the meeting id. Example: id "abc" gives
                // "meetingConfigRequestabc".
                manager.getWorkInfosForUniqueWorkLiveData("meetingConfigRequest" + activity.mikaApp.getDefaultMeetingId()!!)
                    .observe(activity) { list -> onDefaultMeetingConfigResult(manager, activity, list) }
            } else if(status.state == WorkInfo.State.FAILED) {
                Log.d("MIKA-PRL-1471", "SplashActivity: MeetingList work request failed")
                activity.notifyAndExit()
            }
        }

        @JvmStatic
        private fun onDefaultMeetingConfigResult(manager: WorkManager, activity: SplashActivity, list: List<WorkInfo>) {
            val status = list.firstOrNull() ?: return
            if (status.state == WorkInfo.State.SUCCEEDED) {
                if (!activity.handledSteps.add("defaultMeetingConfig")) return
                Log.d("MIKA-PRL-1471", "SplashActivity: MeetingConfig (default) work request succeeded")
                val mikaApp = activity.mikaApp
                // With a single meeting the default id is used directly, and any deep-link meeting
                // id is ignored.
                if (!mikaApp.getHasMultipleMeetings()) {
                    activity.showSingleMeetingActivity(mikaApp.getDefaultMeetingId()!!)
                } else {
                    val meetingId = activity.getSelectedMeetingId(activity.getDeepLinkMeetingId())
                    // No valid deep link and no current meeting: the user picks from the list.
                    if (meetingId.isNullOrBlank()) {
                        activity.showMeetingsActivity()
                    } else {
                        // The worker is started before its observer is added, so the observer sees
                        // this run, or an earlier finished run of the same name.
                        activity.mikaApp.startMeetingConfigWorker(meetingId)
                        manager.getWorkInfosForUniqueWorkLiveData("meetingConfigRequest$meetingId")
                            .observe(activity) { list -> onSelectedMeetingConfigResult(activity, meetingId, list) }
                    }
                }
            } else if (status.state == WorkInfo.State.FAILED) {
                Log.d("MIKA-PRL-1471", "SplashActivity: MeetingConfig (default) work request failed")
                activity.notifyAndExit()
            }
        }

        @JvmStatic
        private fun onSelectedMeetingConfigResult(activity: SplashActivity, meetingId: String, list: List<WorkInfo>) {
            val status = list.firstOrNull() ?: return
            if(status.state == WorkInfo.State.SUCCEEDED) {
                if (!activity.handledSteps.add("selectedMeetingConfig")) return
                Log.d("MIKA-PRL-1471", "SplashActivity: MeetingConfig (selected) work request succeeded")
                // The meeting id captured when the observer was registered is used, not one read
                // again from the intent.
                activity.showSingleMeetingActivity(meetingId)
            } else if(status.state == WorkInfo.State.FAILED) {
                Log.d("MIKA-PRL-1471", "SplashActivity: MeetingConfig (selected) work request failed")
                activity.notifyAndExit()
            }
        }

        @JvmStatic
        private fun onExitClicked(activity: SplashActivity, di: DialogInterface?, i: Int) {
            // Cancel finishes the splash and starts no further work.
            activity.finish()
        }

    }

}
