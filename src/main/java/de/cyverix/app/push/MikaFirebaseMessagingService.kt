/*
 * Turns incoming Firebase data messages into system notifications, and forwards refreshed tokens
 * to the injected PushNotificationSetupHandler. A message passes a global push switch, then
 * revealMessageType, revealMeetingId and revealText pull typed values from the data map.
 * sendNotification runs validateParams, which needs non-blank fields and an enabled Realm config
 * for the message's topic. Only then does it build a tap intent to SplashActivity and post the
 * notification. onCreate must inject the handler before onNewToken dereferences it.
 */
package de.cyverix.app.push

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.home.SplashActivity
import de.cyverix.app.meetings.MyMeetingsLoader
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl

import io.realm.Realm

import java.util.Date
import java.util.Locale

import javax.inject.Inject

import org.apache.commons.lang3.StringUtils

class MikaFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Set by component injection in onCreate; onNewToken calls it with !!, so it must be injected
     * before a token arrives.
     */
    @JvmField
    @Inject
    var pushNotificationSetupHandler: PushNotificationSetupHandler? = null

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // Uses the same id that sendNotification passes to setChannelId; the two must stay
        // identical or notifications go to a channel that was never created.
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS)
        val channel = NotificationChannel("de.cyverix.mtapp.push", name, NotificationManager.IMPORTANCE_HIGH)
        nm.createNotificationChannel(channel)
    }

    private fun getMikaApplication(): MikaApplication{
        return (application as MikaApplication)
    }

    private fun hasValidNotificationConfig(topicName: String): Boolean {
        // use closes the Realm instance even when the return inside the block leaves early.
        Realm.getDefaultInstance().use {
            val pushStorage = PushNotificationConfigStorageRealmImpl(it)
            val pushNotificationConfig = pushStorage.findByTopicName(topicName)
            // A topic with no stored config counts as not subscribed, the same as a disabled one.
            return pushNotificationConfig != null && pushNotificationConfig.hasEnabledState()
        }
    }

    private fun revealMeetingId(data: Map<String, String>): String? {
        // Returns null both when the id is absent and when the meeting is rejected, so
        // validateParams later fails on the blank meetingId in every message type.
        val meetingId = data["meetingId"]
        if (meetingId.isNullOrBlank()) {
            return null
        }
        // Only accept meetings that are among the user's meetings and have notifications enabled
        Realm.getDefaultInstance().use {

            // Whether notifications for the push channel are currently allowed is passed to the
            // loader, together with the configured number of recent meetings.
            val notificationsEnabled = AppUtils.areAppNotificationsEnabled(this, "de.cyverix.mtapp.push")
            val globalConfig = getMikaApplication().globalConfig!!
            val numberRecentMeetings = globalConfig.global!!.numberRecentMeetings
            val meetingStorage = MeetingStorageRealmImpl(it, null)
            val favoriteRepo = InjectorUtils.getFavoritesRepository(this)
            val loginStorage = LoginStorageRealmImpl(it)
            val myMeetingsLoader = MyMeetingsLoader(notificationsEnabled, numberRecentMeetings, meetingStorage, favoriteRepo, loginStorage)

            // A meeting counts only if the loader finds it among the user's meetings; for example,
            // a push for a meeting the user never followed loads null and the id is dropped.
            val fromMeeting = myMeetingsLoader.load(meetingId)
            if (fromMeeting == null || !fromMeeting.isNotificationEnabled) {
                Log.d("PUSH-PRL-1471", "Received Push Message for a Meeting which is " +
                        "not a 'MyMeeting' or its PushNotifications are disabled")
                return null
            }
        }
        return meetingId
    }

    private fun revealMessageType(data: Map<String, String>): MessageTypeEnum? {
        val messageType = data["messageType"]
        try {
            // A missing key makes !! throw a NullPointerException, which is not caught here but by
            // the RuntimeException handler in onMessageReceived; only an unknown name is logged
            // and mapped to null.
            return MessageTypeEnum.valueOf(messageType!!)
        } catch (ex: IllegalArgumentException) {
            Log.w("PUSH-PRL-1471", "Unsupported messageType: $messageType")
        }

        return null
    }

    private fun revealText(key: String, params: Map<String, String>): String? {
        // Prefers a language-specific variant, e.g. key "messageTitle" with language "DE" looks up
        // "messageTitle_de" first, then falls back to the plain "messageTitle" entry when that is
        // missing or blank.
        val intentKey = "${key}_${AppConstants.PARAM_USER_LANG?.lowercase(Locale.getDefault())}"
        val intentValue = params[intentKey]
        if (intentValue.isNullOrBlank()) {
            return params[key]
        }
        return intentValue
    }

    private fun sendNotification(messageType: MessageTypeEnum, meetingId: String?, participantId: String?,
                                 messageTitle: String?, messageBody: String?, moduleName: String?,
                                 participantEventKey: String?) {
        if (!validateParams(messageType, meetingId, participantId, messageTitle, messageBody, moduleName)) {
            Log.w("PUSH-PRL-1471", String.format("Received a '%s' Push Message with incomplete or incorrect params", messageType))
            return
        }

        // requestCode doubles as the notification id below, so a newer message for the same
        // meeting/module or participant replaces the earlier notification instead of stacking.
        var requestCode = 0
        if (messageType == MessageTypeEnum.news) {
            // For example meetingId "m1" and module "live" hash the string "m1/live"; favorite,
            // paidfavorite and participant messages use the participantId hash, or 0 if it is
            // null.
            requestCode = "$meetingId/$moduleName".hashCode()
        }
        else if (participantId != null) {
            requestCode = participantId.hashCode()
        }

        val intent =
            Intent(this, SplashActivity::class.java).apply {
                action =
                    if(messageType == MessageTypeEnum.news)
                        AppConstants.INTENT_ACTION_SHOW_NEWS
                    else
                        AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS
                putExtra(AppConstants.INTENT_KEY_MEETING_ID, meetingId)
                putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId)
                putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, participantEventKey)
                putExtra(AppConstants.INTENT_KEY_NEWS_MODULE, moduleName)
                // CLEAR_TOP makes an existing SplashActivity instance on top of the task receive
                // the intent instead of stacking another copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        // FLAG_UPDATE_CURRENT lets a repeated requestCode refresh the extras of the existing
        // PendingIntent; from Android S on, a mutability flag must be given explicitly.
        val pendingIntent: PendingIntent? = PendingIntent.getActivity(
            this, requestCode, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        val largeIcon = ResourcesCompat.getDrawable(resources, R.mipmap.ic_launcher_round, null)
        val largeIconBitmap = AppUtils.drawableToBitmap(largeIcon)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val smallIcon = if(messageType == MessageTypeEnum.news) {
            R.mipmap.ic_stat_speaker
        }
        else {
            R.mipmap.ic_stat_heart
        }
        val notificationBuilder =
            NotificationCompat.Builder(this, "MTAPP_APP_CHANNEL_01")
                .setSmallIcon(smallIcon)
                .setLargeIcon(Bitmap.createScaledBitmap(largeIconBitmap!!, 128, 128, false))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(messageBody)
                )
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        // The channel is created on every notification; re-creating an existing channel id does
        // not duplicate it.
        createNotificationChannel()
        // Overrides the channel id given to the builder constructor, so the notification is posted
        // on the channel created just above.
        notificationBuilder.setChannelId("de.cyverix.mtapp.push")

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The tag is the message type name, so equal requestCodes of different types, such as
        // favorite and paidfavorite for the same participant, stay separate notifications.
        notificationManager.notify(messageType.name, requestCode, notificationBuilder.build())
    }

    private fun toMsgString(remoteMessage: RemoteMessage): String {
        // Builds a log-only dump of the message, used by each ignore path in onMessageReceived.
        val sb = StringBuilder("Message SentTime: ${Date(remoteMessage.sentTime)}")
        if (remoteMessage.data.isNotEmpty()) {
            sb.append("\nMessage payload 'data': ").append(remoteMessage.data)
        }
        // Notification fields are appended only when Firebase delivered a notification payload
        // alongside or instead of data.
        remoteMessage.notification?.let {
            sb.append("\nMessage payload 'notification.body': ").append(remoteMessage.notification!!.body)
            sb.append("\nMessage payload 'notification.title': ").append(remoteMessage.notification!!.title)
            sb.append("\nMessage payload 'notification.link': ").append(remoteMessage.notification!!.link)
            sb.append("\nMessage payload 'notification.tag': ").append(remoteMessage.notification!!.tag)
        }
        return sb.toString()
    }

    /**
     * Performed checks (e.g. valid params) depend on [MessageTypeEnum].
     *
     * @param moduleName the news module within [meetingId]
     * @return true if all required params are provided AND an enabled notification config exists for the topic, otherwise false
     */
    private fun validateParams(messageType: MessageTypeEnum, meetingId: String?,
                               participantId: String?, messageTitle: String?,
                               messageBody: String?, moduleName: String?): Boolean {
        // The when has no else branch, so it covers every MessageTypeEnum constant; any new
        // constant must get its own branch and topic check.
        return when (messageType) {
            MessageTypeEnum.news -> {
                if (StringUtils.isNoneBlank(meetingId, moduleName, messageTitle, messageBody)) {
                    // The topic name is derived from the same ids used for subscribing, so a
                    // message passes only if a matching enabled config is stored in Realm.
                    val topicName = AWSUtils.getTopicNameForNews(meetingId!!, moduleName!!)
                    if (hasValidNotificationConfig(topicName)) {
                        return true
                    }
                }
                false
            }
            MessageTypeEnum.favorite, MessageTypeEnum.paidfavorite -> {
                if (StringUtils.isNoneBlank(meetingId, participantId, messageTitle, messageBody)) {
                    // Paid favorites and plain favorites use different topic names for the same
                    // meeting and participant, so each needs its own enabled config.
                    val topicName = if (messageType == MessageTypeEnum.paidfavorite)
                        AWSUtils.getTopicNameForPaidFavorite(meetingId!!, participantId!!)
                    else AWSUtils.getTopicNameForFavorite(meetingId!!, participantId!!)
                    if (hasValidNotificationConfig(topicName)) {
                        return true
                    }
                }
                false
            }
            MessageTypeEnum.participant -> {
                if (StringUtils.isNoneBlank(meetingId, participantId, messageTitle, messageBody)) {
                    val topicName = AWSUtils.getTopicNameForParticipant(meetingId!!, participantId!!)
                    if (hasValidNotificationConfig(topicName)) {
                        return true
                    }
                }
                false
            }
        }
    }


    override fun onCreate() {
        super.onCreate()
        (application as MikaApplication).component.inject(this)
    }


    /**
     * Handles incoming push messages that carry a data payload.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val mikaApp = application as MikaApplication
        val globalConfig = mikaApp.globalConfig
        try {
            // A missing global config is treated like push being disabled, and the whole message
            // is logged instead of being shown.
            if (globalConfig == null || !globalConfig.global!!.globalPushEnabledSafe) {
                Log.w("PUSH-PRL-1471", String.format("Ignored message due to GlobalPushDisabled: %s", toMsgString(remoteMessage)))
                return
            }
            // Messages with only a notification payload are not displayed by this handler.
            if (remoteMessage.data.isEmpty()) {
                Log.w("PUSH-PRL-1471", "Message ignored due to unsupported payload: " + toMsgString(remoteMessage))
            }
            else {
                // data payload supported
                val messageType = revealMessageType(remoteMessage.data)
                if (messageType != null) {
                    // Meeting and text lookups happen before validation; a rejected meeting or
                    // blank title still reaches sendNotification, which then drops the message.
                    val meetingId = revealMeetingId(remoteMessage.data)
                    val messageTitle = revealText("messageTitle", remoteMessage.data)
                    val messageText = revealText("messageText", remoteMessage.data)
                    val moduleName = remoteMessage.data["moduleName"]
                    val participantId = remoteMessage.data["participantId"]
                    val participantEventKey = remoteMessage.data["eventKey"]


                    sendNotification(messageType, meetingId, participantId, messageTitle, messageText, moduleName,
                        participantEventKey)
                }
                else {
                    Log.w("PUSH-PRL-1471", "Message ignored due to unsupported messageType: " + toMsgString(remoteMessage))
                }
            }
        }
        catch (rtex: RuntimeException) {
            // Catching RuntimeException keeps malformed payloads, such as a missing messageType or
            // a null global section, from crashing the service; they are only logged.
            Log.w("PUSH-PRL-1471", "Could not handle incoming message. Error: $rtex", rtex)
        }
    }


    /**
     * Called if the fcmToken changes: refreshes the PushNotifications configuration with the new token.
     */
    override fun onNewToken(refreshedToken: String) {
        // Blank tokens are logged and not forwarded, so the setup handler is never called with an
        // empty token.
        if (!refreshedToken.isBlank()) {
            // Only the first 50 characters of the token are logged.
            Log.d("PUSH-PRL-1471", "fcm token onRefresh: '" + refreshedToken.take(50) + " *****'")
            val data = Intent()
            // The token travels to the handler as an Intent extra under P_FCM_TOKEN, paired with
            // Setup.TOKEN so the handler knows which setup step to run.
            data.putExtra(PushNotificationSetupHandler.P_FCM_TOKEN, refreshedToken)
            pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.TOKEN, data)
        } else {
            Log.w("PUSH-PRL-1471", "fcm token onRefresh is blank")
        }
    }
}
