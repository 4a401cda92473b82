/*
 * Abstract base for screens that run inside a selected meeting. It wires login, meeting and
 * favorites storage in onCreate, builds the navigation drawer from the meeting's module config,
 * and routes drawer clicks to the matching screen. meetingId and meetingConfig come from the
 * application object, and a config reload is started when the global config is absent, so almost
 * every other member depends on those two reads. onCreate must run before drawer building or push
 * subscription, since both use the lateinit storages. It also leaves or removes a meeting, queues
 * split-call work, resolves translated strings, and subscribes favorites to push topics, asking
 * the user first if no answer is stored.
 */
package de.cyverix.app.common

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import de.cyverix.app.common.dom.FavoritesModule
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.IAPContent
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.MeetingModule
import de.cyverix.app.common.dom.SocialModule
import de.cyverix.app.common.storage.api.FavoritesStorage
import de.cyverix.app.common.storage.api.LoginStorage
import de.cyverix.app.common.storage.api.MeetingStorage
import de.cyverix.app.common.task.api.SplitCallWorker
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.util.isEqual
import de.cyverix.app.common.util.isNotNullOrEmpty
import de.cyverix.app.favorites.FavoritesActivity
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.leaderboard.LeaderboardActivity
import de.cyverix.app.meetings.MeetingsActivity
import de.cyverix.app.navigation.NavDivider
import de.cyverix.app.navigation.NavItem
import de.cyverix.app.navigation.NavSpacer
import de.cyverix.app.navigation.NavTitle
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.realm.dom.AppMeeting
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.tracking.LoginActivity
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.TrackingGpsService
import de.cyverix.app.tracking.tutorial.TutorialActivity
import de.cyverix.app.webview.WebviewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import de.cyverix.app.R
import java.util.ArrayList
import java.util.function.Consumer

abstract class MeetingBaseActivity : BaseActivity() {

    /**
     * Set in onCreate; meetingStorage is skipped there when the config is missing, so reading it
     * on such a screen throws UninitializedPropertyAccessException.
     */
    lateinit var loginStorage: LoginStorage
    lateinit var meetingStorage: MeetingStorage
    lateinit var favoritesStorage: FavoritesStorage
    /**
     * Module this screen was opened for, taken from the launching intent or restored state; drawer
     * handlers compare it with the clicked module to close the drawer first.
     */
    var moduleName: String? = null

    /**
     * Each read starts a config reload when the global config is null, then returns whatever the
     * application holds right now, which can still be null while the reload runs.
     */
    open val meetingId: String?
        get() {
            if (mikaApplication.globalConfig == null) {
                initConfigReload()
            }
            return mikaApplication.meetingId
        }
    /**
     * Same reload check as meetingId; the config comes from the application, so it follows
     * whichever meeting is selected there.
     */
    open val meetingConfig: MeetingConfig?
        get() {
            if (mikaApplication.globalConfig == null) {
                initConfigReload()
            }
            return mikaApplication.getMeetingConfig()
        }
    /**
     * Supplies no creation extras, so view-model factories used by these screens receive none of
     * the activity's default extras.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    open override fun hasMeetingContext(): Boolean {
        // True only for a non-null, non-empty id; this choice decides which translation table the
        // getI18Nstring overloads read from.
        return meetingId?.isNotNullOrEmpty() == true
    }

    override fun initNavigationDrawer() {
        initNavigationDrawer(0)
    }

    /**
     * Resets the selected meeting and returns to the meetings list
     * if no meeting is initialized afterwards.
     */
    private fun leaveMeeting() {
        // After the reset the screen stays open if the application still reports a meeting as
        // initialized; only otherwise is the task swapped for the meetings list.
        mikaApplication.resetMeetingId()

        if (!mikaApplication.meetingInitialized) {
            val intent = Intent(this, MeetingsActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK leaves the meetings list as the only activity, so Back
                // cannot return into the meeting just left.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * Removes the current meeting from "My Events" and returns to the meetings list.
     * Asks for confirmation first if a login, favorites or push notifications are in use.
     */
    private fun removeFromMyMeetings() {
        // The id is re-read from the getter on each later use, so the non-null asserts below
        // depend on it not changing in between.
        if (meetingId == null) return

        // Login, push use and favorites are gathered first; any one of them makes the removal go
        // through the confirmation dialog instead of happening at once.
        val countFavoritesStored = favoritesStorage.countForMeetingId(meetingId!!)
        val loggedIn = isLoggedIn
        val isPushNotificationsInUse = meetingStorage.isPushNotificationsInUse
        // News topics are looked up before branching so both the direct and the confirmed path
        // unsubscribe the same list.
        val pushTopics = pushNotificationConfigStorage.findByMeetingIdAndType(meetingId!!, MessageTypeEnum.news)
        val intent = Intent(this, MeetingsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // Example: push not in use, not logged in and 0 stored favorites, so topics are dropped
        // and the meeting deleted with no dialog.
        if (!isPushNotificationsInUse && !loggedIn && countFavoritesStored <= 0) {
            pushTopics.forEach { config ->
                deSubscribePushNotificationsWithForceConfigDelete(config.topicName!!)
            }
            meetingStorage.delete()
            startActivity(intent)
            finish()
        } else if (!isFinishing) {
            // Confirmation Dialog
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_REMOVE_MYEVENTS))
            dialog.setMessage(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_REMOVE_MYEVENTS))
            dialog.setPositiveButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_REMOVE_MYEVENTS)) { _, _ ->
                TrackingGpsService.stopGpsServiceIfRunning(this)
                // Runs on a scope not bound to this activity, so the unsubscriptions keep going
                // after finish(); first() takes only the current favorites list from the flow.
                CoroutineScope(Dispatchers.Default).launch {
                    favoritesStorage.getAll(meetingId!!).first().forEach { favorite ->
                        deSubscribePushNotifications(favorite.pushNotificationTopicName!!)
                    }

                    pushTopics.forEach { config ->
                        deSubscribePushNotificationsWithForceConfigDelete(config.topicName!!)
                    }

                    // Favorites are deleted only after their topic names were read for
                    // unsubscribing, since the names live on the stored favorites.
                    favoritesStorage.deleteAll(meetingId!!)
                }
                // Login and meeting are deleted on the calling thread right away, without waiting
                // for the background favorites cleanup.
                loginStorage.delete(meetingId)
                meetingStorage.delete()

                startActivity(intent)
                finish()
            }
            dialog.setNeutralButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_REMOVE_MYEVENTS)) { _, _ ->
            }

            val alert = dialog.create()
            alert.show()
            // Button colours can only be set after show(), because the buttons exist only once the
            // dialog is shown.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        } else {
            Log.w(TAG, "Ignoring removeFromMyMeetings() because current activity is in finishing process")
        }
    }

    /**
     * Method creates Drawer-Navigation-Click Listener for the screen
     *
     * @return OnClickListener
     */
    private fun createNavigationOnClickListener(module: MeetingModule, moduleName: String)
            : View.OnClickListener? {

        // Tracking, favorites, social, photosharing, leaderboard, news and webview get a listener;
        // image, text and map throw; any other type is logged and yields null, so its drawer item
        // has no click action.
        return when (module.type) {
            "tracking" -> View.OnClickListener {
                onLoginClick(moduleName)
            }
            "favorites" -> View.OnClickListener {
                onFavoritesClick(moduleName)
            }
            "social" -> View.OnClickListener {
                onSocialLinkClick(module)
            }
            "photosharing" -> View.OnClickListener {
                onSelfieClick(moduleName)
            }
            "leaderboard" -> View.OnClickListener {
                onLeaderboardClick(moduleName)
            }
            "news" -> View.OnClickListener {
                onNewsClick(moduleName)
            }
            "webview" -> View.OnClickListener {
                onWebviewClick(moduleName)
            }

            "image",
            "text",
            "map" -> throw UnsupportedOperationException("Unsupported Menu Module type: ${module.type}")
            else -> {
                Log.w(TAG, "Could not deserialize module with type: ${module.type}")
                null
            }
        }
    }


    override fun initNavigationDrawer(selectedIndex: Int) {
        // Without a config neither the base drawer nor the meeting entries are built.
        if (missingConfig) return

        super.initNavigationDrawer(selectedIndex)

        // The "my events" and "remove" entries are offered only when more than one meeting is
        // available to switch to.
        if (hasMultipleMeetings()) {
            // to overview of my meetings option
            navLayout?.addView(NavItem.Builder().context(this)
                    .text(getI18Nstring(I18N.Key.GLOBAL_HEADLINE_MYEVENTS))
                    .iconUrl(globalConfig?.screenMenu?.assets?.imgMenuIconEarth)
                    .onClickListener(View.OnClickListener { leaveMeeting() })
                    .build())
            // to removal option
            navLayout?.addView(NavItem.Builder().context(this)
                    .text(getI18Nstring(I18N.Key.GENERAL_REMOVE_MYEVENTS))
                    .iconUrl(globalConfig?.screenMenu?.assets?.imgMenuIconTrash)
                    .onClickListener(View.OnClickListener { onRemoveFromMyMeetingsClick() })
                    .build())

            navLayout?.addView(NavDivider(this))
            navLayout?.addView(NavSpacer(this))
        }

        // menu title / meeting title
        if (!globalConfig!!.screenMenu?.title.isNullOrBlank()) {
            // The placeholder title "_meetingname" shows the loaded meeting's own title instead of
            // fixed text.
            if ("_meetingname" == globalConfig!!.screenMenu!!.title) {
                navLayout!!.addView(NavTitle.Builder().context(this).text(meeting.titleText).build())
            } else {
                navLayout?.addView(NavTitle.Builder().context(this).text(globalConfig!!
                        .screenMenu!!.title).build())
            }
        }
        // to startpage
        navLayout?.addView(NavItem.Builder().context(this).text(getI18Nstring(I18N.Key.HEADER_TITLE))
                .iconUrl(meetingConfig?.global?.screenHome?.assets?.imgMenuIcon)
                .onClickListener(View.OnClickListener { onHomeClick() })
                .build())

        navLayout?.addView(NavDivider(this))
        navLayout?.addView(NavSpacer(this))

        // dynamic screen/module navigation
        meetingConfig?.global?.modulesAvailable?.forEach { moduleName ->
            val module = meetingConfig!!.getModuleByName(moduleName)

            if (module.inMenu!!) {
                // Only tracking modules get a state icon: GPS active wins over logged in, which
                // wins over the default; every other type gets none.
                val iconUrl = when (module.type) {
                    "tracking" -> if (isLoggedIn) {
                        if (TrackingGpsService.isTrackingActive) {
                            AppUtils.getImageUrl(module.assets!!.imgMenuLabelGPSActive)
                        } else {
                            AppUtils.getImageUrl(module.assets!!.imgMenuLabelLoggedIn)
                        }
                    } else {
                        AppUtils.getImageUrl(module.assets!!.imgMenuLabelDefault)
                    }
                    else -> null
                }

                // If the caption key does not resolve, the text falls back to "*** " plus the
                // module name, which marks unresolved entries in the menu.
                navLayout?.addView(NavItem.Builder().context(this)
                        .text(getI18Nstring(module.captionTile, "*** $moduleName"))
                        .iconUrl(iconUrl)
                        .showAfterText(iconUrl.isNotNullOrEmpty())
                        .onClickListener(createNavigationOnClickListener(module, moduleName))
                        .build())
            }
        }

        navLayout?.addView(NavDivider(this))
        navLayout?.addView(NavSpacer(this))

        // static entries
        initNavigationDrawerStaticEntries()
    }


    private fun onHomeClick() {
        // Compares exact classes, so only HomeActivity itself just closes the drawer; every other
        // screen opens a new HomeActivity.
        if (this.javaClass != HomeActivity::class.java) {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
    }

    private fun onLoginClick(moduleName: String) {
        // Closing the drawer does not stop the launch below; the screen is opened again even when
        // it is the current module.
        if (moduleName == this.moduleName) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
        // With no stored login the user goes to LoginActivity; otherwise to TrackingActivity if
        // the tutorial is disabled, else TutorialActivity, both with the participant id.
        val login = loginStorage.find(meetingId)

        if (login == null) {
            val intent = Intent(this, LoginActivity::class.java).apply {
                putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
            }
            startActivity(intent)
        } else {
            val intent = Intent(this,
                    if (login.isTutorialDisabled) TrackingActivity::class.java else TutorialActivity::class.java).apply {
                putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, login.participantId)
            }
            startActivity(intent)
        }
    }

    private fun onFavoritesClick(moduleName: String) {
        if (moduleName == this.moduleName) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
        // Looks up the first favorites module in the config, not the clicked one, and casts it; a
        // module of another class throws ClassCastException here.
        if (meetingConfig?.getFirstModuleNameByType("favorites").isNotNullOrEmpty()) {
            val favoritesModule = meetingConfig!!.getModuleByName(meetingConfig!!
                    .getFirstModuleNameByType("favorites")) as FavoritesModule

            if (favoritesModule.searchType.isEqual("searchbar")) {
                val intent1 = Intent(this, FavoritesActivity::class.java).apply {
                    putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                }
                startActivity(intent1)
            } else {
                val intent1 = Intent(this, FavoritesActivity::class.java).apply {
                    putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                }
                startActivity(intent1)
            }
        }
    }

    private fun onSelfieClick(moduleName: String) {
        val intent = Intent(this, SelfieActivity::class.java).apply {
            putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
        }
        startActivity(intent)
    }

    private fun onLeaderboardClick(moduleName: String) {
        if (moduleName == this.moduleName) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
        val intent = Intent(this, LeaderboardActivity::class.java).apply {
            putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
        }
        startActivity(intent)
    }

    private fun onWebviewClick(moduleName: String) {
        val intent = Intent(this, WebviewActivity::class.java).apply {
            putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
        }
        startActivity(intent)
    }

    private fun onNewsClick(moduleName: String) {
        if (moduleName == this.moduleName) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
        val intent = Intent(this, NewsActivity::class.java).apply {
            putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
        }
        startActivity(intent)
    }

    private fun onSocialLinkClick(module: MeetingModule) {
        // A blank linkStr means the module's own link is used, which requires a SocialModule;
        // otherwise linkStr is treated as a translation key.
        val url: String? = if (module.linkStr.isNullOrBlank()) {
            (module as SocialModule).link
        } else {
            getI18Nstring(module.linkStr!!)
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun onRemoveFromMyMeetingsClick() {
        removeFromMyMeetings()
    }

    /**
     * @return Boolean: true -> log in credentials stored locally.
     */
    val isLoggedIn: Boolean
        get() = loginStorage.find(meetingId) != null

    /**
     * Both lookups are scoped to the current meetingId, so they return that meeting's stored login
     * values.
     */
    fun getLoginEventKey(): String? {
        return loginStorage.getEventKey(meetingId)
    }

    fun getLoginParticipantId(): String? {
        return loginStorage.getParticipantId(meetingId)
    }

    /**
     * Loaded from storage on every access, not cached.
     */
    val meeting: AppMeeting
        get() = meetingStorage.load()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent's module name is read first; onRestoreInstanceState may replace it later with
        // the saved value.
        if (intent.extras != null) {
            moduleName = intent.extras!!.getString(AppConstants.INTENT_KEY_MODULE_NAME)
        }

        // Login and favorites storage are set before the config check so they exist even on a
        // screen that returns early.
        loginStorage = LoginStorageRealmImpl(mainThreadRealm)
        favoritesStorage = InjectorUtils.getFavoritesRepository(this)
        // Without config BaseActivity has already started SplashActivity; reading meetingId now
        // would start it a second time.
        if (missingConfig) return
        // Bound to the meeting id at creation time; selecting another meeting later does not
        // rebind this storage.
        meetingStorage = MeetingStorageRealmImpl(mainThreadRealm, meetingId)
    }

    /**
     * Restores specific local field values from previously overriden onSaveInstanceState - method.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Only a non-empty saved name overrides the intent value, and it is set before super so
        // base restore logic sees it.
        val newModuleName = savedInstanceState.getString(AppConstants.INTENT_KEY_MODULE_NAME)
        if (newModuleName.isNotNullOrEmpty()) {
            moduleName = newModuleName
        }
        super.onRestoreInstanceState(savedInstanceState)
    }


    /**
     * Allows to persist specific local field values which get destroyed at device rotation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Empty names are not saved, so a restore never clears a name taken from the intent.
        if (moduleName.isNotNullOrEmpty()) {
            outState.putString(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Enqueues the SplitCallWorker for the given participant of the current meeting.
     *
     * @param idString participant id to request the split calls for
     */
    fun requestSplitCalls(idString: String) {
        // A blank participant id would produce no useful work, so nothing is queued.
        if (idString.isBlank()) {
            Log.d(TAG, "Skipping SplitCall (idString is blank)")
            return
        }
        Log.d(TAG, "Starting SplitCalls ($screenName)")
        val workManager = WorkManager.getInstance(this)
        val splitRequestBuilder = OneTimeWorkRequestBuilder<SplitCallWorker>()
        // Reads the application's meeting id directly, which, unlike the meetingId getter, never
        // starts a config reload.
        val workInputData =
                workDataOf("MEETING_ID" to mikaApplication.meetingId,
                        "PARTICIPANT_ID" to idString,
                        "SCREEN_NAME" to screenName)

        val splitCallRequest =
                splitRequestBuilder.setInputData(workInputData)
                        .build()

        // The unique name includes the screen name, so REPLACE cancels only a pending request from
        // the same screen; other screens keep their own.
        workManager.enqueueUniqueWork("splitCallRequest$screenName",
                ExistingWorkPolicy.REPLACE,
                splitCallRequest)
    }

    /**
     * Returns the product id of the last IAP item offering favorite push that billing reports as
     * valid and that applies to this meeting; empty string when IAP is off, no meeting is set or
     * nothing matches.
     */
    private val premiumSkuPush: String
        get() {
            var premiumSkuPush = ""

            // A present config with a null iapEnabled throws here because of the non-null assert.
            val isIapEnabled = if (globalConfig != null) globalConfig!!.iapEnabled!! else false
            if (isIapEnabled && meetingId != null) {
                val skuWithPush: MutableList<IAPContent> = ArrayList<IAPContent>()

                globalConfig?.iapContent?.forEach(Consumer { iapContent ->
                    if (iapContent.features.contains(IAPContent.IAPFeatures.FAVORITEPUSH)) {
                        if (mikaApplication.billingDataSource != null) {
                            if (mikaApplication.billingDataSource!!.isValidSku(iapContent.productID)) {
                                skuWithPush.add(iapContent)
                            }
                        } else {
                            mikaApplication.initBillingClient()
                            this@MeetingBaseActivity.premiumSkuPush
                        }
                    }
                })

                skuWithPush.forEach {
                    // Destructuring takes the first component as the product id and the third as
                    // the meeting list.
                    val (sku, _, meetings) = it

                    // An empty meeting list applies to every meeting. Example: valid items A (no
                    // meetings) and B (listing this meeting) in that order, so B is assigned last
                    // and its id is returned.
                    if (meetings.isEmpty() || meetings.contains(meetingId)) {
                        premiumSkuPush = sku
                    }
                }
            }

            return premiumSkuPush
        }

    fun subscribePushNotificationsForFavorite(participantId: String) {
        if (meetingId == null && !AppUtils.areAppNotificationsEnabled(this, "de.cyverix.mtapp.push")) {
            // skip if there is no meeting and app notifications are disabled
            return
        }
        // A null "in use" value means the user has not yet answered the push question for this
        // meeting.
        val isPushFavoritesEnabled = meetingStorage.isPushNotificationsFavoritesEnabled
        val isPushFavoritesInUse = meetingStorage.isPushNotificationsFavoritesInUse
        var topicNameSubscription = ""
        var topicNameSubscriptionPremium = ""

        // decide if a favorite was created for the logged in user (aka 'myself') and if generic subscription is required
        // -> otherwise paid push subscription is being triggered
        when {
            // For the user's own participant, a participant topic replaces the favorite topic when
            // participant push is enabled, and no premium topic is made then.
            loginStorage.getParticipantId(meetingId).isEqual(participantId) -> {
                val isPushEnabledForParticipant = meetingConfig?.global?.participantPushEnabled ?: false
                if (isPushEnabledForParticipant) {
                    topicNameSubscription = AWSUtils.getTopicNameForParticipant(meetingId!!, participantId)
                } else {
                    if (mikaApplication.billingDataSource?.isPurchasedNow(premiumSkuPush) == true) {
                        topicNameSubscriptionPremium = AWSUtils.getTopicNameForPaidFavorite(meetingId!!, participantId)
                    }

                    topicNameSubscription = AWSUtils.getTopicNameForFavorite(meetingId!!, participantId)
                }
            }
            else -> {
                // For any other participant a paid topic is added only if billing says the premium
                // item is purchased; the plain favorite topic is always set.
                if (mikaApplication.billingDataSource?.isPurchasedNow(premiumSkuPush) == true) {
                    topicNameSubscriptionPremium = AWSUtils.getTopicNameForPaidFavorite(meetingId!!, participantId)
                }

                topicNameSubscription = AWSUtils.getTopicNameForFavorite(meetingId!!, participantId)
            }
        }
        // The favorite keeps this topic, whether it is stored before or after this call.
        lifecycleScope.launch(Dispatchers.IO) {
            // The coroutine ends with the activity's lifecycle, so if the favorite never appears
            // in the ids before the screen is destroyed, no topic name is saved.
            favoritesStorage.getAllIds(meetingId!!).first { it.contains(participantId) }
            favoritesStorage.setPushNotificationTopicName(participantId, topicNameSubscription)
        }

        // Setting the intents for push-notifications
        val intent = Intent().apply {
            // Topic, meeting id and message type are the extras the push setup handler reads to
            // subscribe.
            putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicNameSubscription)
            putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
            putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
        }
        val intentForPremium = Intent().apply {
            // The premium intent stays without extras when there is no paid topic; the null checks
            // on its topic later use that to skip a second setup.
            if (topicNameSubscriptionPremium.isNotNullOrEmpty()) {
                putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicNameSubscriptionPremium)
                putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
            }
        }

        // Three cases: enabled and unanswered asks the user; enabled and answered yes subscribes
        // at once; disabled or answered no subscribes nothing, though the topic name is still
        // saved above.
        if (isPushFavoritesEnabled && isPushFavoritesInUse == null) {
            // Ask the user whether push notifications for favorites should be used
            if (!isFinishing) {
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_USE_PUSH_FAVORITES))
                dialog.setMessage(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_USE_PUSH_FAVORITES))
                dialog.setPositiveButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_USE_PUSH_FAVORITES)) { _, _ ->
                    onSubscribeFavoriteConfirm(intent, intentForPremium)
                }
                dialog.setNegativeButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_USE_PUSH_FAVORITES)) { _, _ ->
                    onSubscribeFavoriteCancel()
                }
                // Not cancelable, so the dialog closes only through a button and an answer is
                // always stored.
                dialog.setCancelable(false)
                val alert = dialog.create()
                alert.show()
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            } else {
                Log.w(TAG, "Ignoring subscribePushNotificationsForFavorite() because current activity is in finishing process")
            }
        } else if (isPushFavoritesEnabled && isPushFavoritesInUse != null && isPushFavoritesInUse) {
            // Execute the subscription immediately, because all requirements are already fulfilled
            pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
            if (intentForPremium.getStringExtra(PushNotificationSetupHandler.P_TOPIC_NAME) != null) {
                pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intentForPremium)
            }
        }
    }

    private fun onSubscribeFavoriteConfirm(intent: Intent, intentForPremium: Intent) {
        // The answer is stored before subscribing, so later favorites skip the dialog and
        // subscribe directly.
        meetingStorage.setPushNotificationsFavoritesInUse(true)
        pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
        if (intentForPremium.getStringExtra(PushNotificationSetupHandler.P_TOPIC_NAME) != null) {
            pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intentForPremium)
        }
    }

    private fun onSubscribeFavoriteCancel() {
        // Storing false means later calls neither ask again nor subscribe.
        meetingStorage.setPushNotificationsFavoritesInUse(false)
    }


    /**
     * Uses the meeting's translations when a meeting is selected, otherwise the default ones.
     *
     * @param key I18N.Key to be accessed
     * @return String
     */
    fun getI18Nstring(key: I18N.Key): String {
        // A null lookup result becomes an empty string, so callers always receive text.
        return (if (hasMeetingContext()) mikaApplication.getI18Nstring(key) else mikaApplication.getDefaultI18Nstring(
                key)) ?: ""
    }

    /**
     * Uses the meeting's translations when a meeting is selected, otherwise the default ones.
     *
     * @param key string to be accessed
     * @return String
     */
    fun getI18Nstring(key: String?): String {
        // Delegates with an empty default, so an unresolved key yields "".
        return getI18Nstring(key, "")
    }

    /**
     * Uses the meeting's translations when a meeting is selected, otherwise the default ones.
     *
     * @param key string to be accessed
     * @param defaultStr absolute fall-back for the case that the key isn't able to resolve
     * @return String
     */
    fun getI18Nstring(key: String?, defaultStr: String): String {
        // defaultStr is passed to the application lookup and used again if that lookup still
        // returns null.
        return (if (hasMeetingContext()) mikaApplication.getI18Nstring(key,
                defaultStr) else mikaApplication.getDefaultI18Nstring(key, defaultStr)) ?: defaultStr
    }

    companion object {
        /**
         * Log tag shared by all warnings and debug lines in this class.
         */
        private const val TAG = "APP-PRL-1471"
    }
}
