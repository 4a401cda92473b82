/*
 * Queues push-notification setup requests and carries them out one at a time. Each request updates
 * stored PushNotificationConfig records and then calls AWSUtils for configs left in a pending
 * state. setup() passes every request to a SerialExecutor, which runs tasks in order on a single
 * pooled thread. Each task opens the default Realm and dispatches on the Setup kind: register the
 * token, apply a meeting config, subscribe or unsubscribe a topic, or sync everything pending.
 * Handlers first mark configs EnabledPending or DisabledPending, then syncSubscriptions moves them
 * to Enabled, Disabled or deleted, using the endpoint ARN kept in settings.
 */
package de.cyverix.app.push;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.common.storage.api.PushNotificationConfigStorage;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.realm.dom.PushNotificationConfig;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;

import io.realm.Realm;
import io.realm.log.RealmLog;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class PushNotificationSetupHandlerImpl implements PushNotificationSetupHandler {

    private static final String TAG = "MIKA-PRL-1471";

    /**
     * Names worker threads with a counter starting at 1, so the first is "PushNotifySetup #1" and
     * the next "#2".
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "PushNotifySetup #" + mCount.getAndIncrement());
        }
    };
    private static final Executor THREAD_POOL_EXECUTOR;
    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    static {
        // One core and one maximum thread with a queue of capacity one. SerialExecutor hands over
        // a single task at a time, so at most one waits here while the previous task's finally
        // block runs.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 30,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), sThreadFactory);
        // Lets the single thread end after 30 idle seconds instead of living for the life of the
        // process.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    /**
     * Read on every request to check the global push flag when the task runs, not when it was
     * queued.
     */
    private final MikaApplication mikaApplication;

    public PushNotificationSetupHandlerImpl(MikaApplication application) {
        mikaApplication = application;
    }


    /**
     * Managed Realm objects may only be changed inside a transaction, so the change is wrapped in
     * one.
     */
    private void disableConfig(Realm realm, @NonNull PushNotificationConfig config) {
        realm.executeTransaction(r -> disableOrDeleteConfig(config, r));
    }

    // favorite configs are removed, all others are kept as disabled
    private static void disableOrDeleteConfig(@NonNull PushNotificationConfig config, Realm realm) {
        // Favorite configs are removed entirely. Other types keep their record, with the
        // subscription ARN cleared so it is not unsubscribed twice.
        if (config.getMessageTypeEnum() == MessageTypeEnum.favorite) {
            config.deleteFromRealm();
        } else {
            config.setSubscriptionArn(null);
            config.setStatusEnum(PushNotificationConfigStatusEnum.Disabled);
        }
    }

    /**
     * EnabledPending makes the next sync create the topic and subscribe again under the current
     * endpoint ARN.
     */
    private static void markResubscribePending(@NonNull PushNotificationConfig config, Realm realm) {
        config.setStatusEnum(PushNotificationConfigStatusEnum.EnabledPending);
    }

    private static void markDesubscriptionPending(@NonNull PushNotificationConfig config, Realm realm) {
        config.setStatusEnum(PushNotificationConfigStatusEnum.DisabledPending);
    }

    private static void markDisabled(@NonNull PushNotificationConfig config, Realm realm) {
        config.setStatusEnum(PushNotificationConfigStatusEnum.Disabled);
    }

    private static void markDisabledPending(@NonNull PushNotificationConfig config, Realm realm) {
        config.setStatusEnum(PushNotificationConfigStatusEnum.DisabledPending);
    }

    private static void markSubscriptionPending(@NonNull PushNotificationConfig config, Realm realm) {
        config.setStatusEnum(PushNotificationConfigStatusEnum.EnabledPending);
    }

    /**
     * Stores the ARNs returned by AWS and marks the config Enabled. The caller must already hold
     * an open transaction.
     */
    private static void markSubscribed(@NonNull PushNotificationConfig config, @NonNull String topicArn, @NonNull String subscriptionArn, @NonNull Realm realm) {
        config.setTopicArn(topicArn);
        config.setSubscriptionArn(subscriptionArn);
        config.setStatusEnum(PushNotificationConfigStatusEnum.Enabled);
    }

    /**
     * Each Enabled config gets its own transaction to become EnabledPending, and any existing
     * subscription is dropped at AWS. The syncAllSubscriptions that follows in setupToken
     * resubscribes these configs under the new endpoint.
     */
    private void prepareReSubscription(@NonNull Realm realm) {
        for (final PushNotificationConfig config : new PushNotificationConfigStorageRealmImpl(realm).findByStatus(PushNotificationConfigStatusEnum.Enabled)) {
            realm.executeTransaction(r -> markResubscribePending(config, r));
            if (StringUtils.isNotBlank(config.getSubscriptionArn())) {
                AWSUtils.unSubscribeTopic(config.getSubscriptionArn());
            }
        }
    }

    /**
     * A missing or already disabled config is left as is, and sync still runs for that topic. With
     * forceConfigDelete the record is deleted after the sync even if the unsubscribe call failed
     * and the config is still DisabledPending.
     */
    private void setupDeSubscription(@NonNull Realm realm, @NonNull String topicName, boolean forceConfigDelete) {
        final PushNotificationConfigStorage storage = new PushNotificationConfigStorageRealmImpl(realm);
        final PushNotificationConfig config = storage.findByTopicName(topicName);
        if ((config == null) ||
                config.hasDisabledState()) {
            // already de-subscribed -> nothing todo
        } else {
            realm.executeTransaction(r -> markDesubscriptionPending(config, r));
        }
        syncTopicSubscriptions(realm, topicName);
        if (forceConfigDelete) {
            storage.deleteIfExists(topicName);
        }
    }

    private void setupIntern(Setup setup, @NonNull Intent intent) {
        // The Realm is closed when the task ends, whichever branch ran or threw.
        try (final Realm realm = Realm.getDefaultInstance()) {
            try {
                switch (setup) {
                    case TOKEN: {
                        setupToken(realm, intent.getStringExtra(P_FCM_TOKEN));
                        break;
                    }
                    case MEETING: {
                        setupMeeting(realm, intent.getStringExtra(P_MEETING_ID), (MeetingConfig) intent.getSerializableExtra(P_MEETING_CONFIG));
                        break;
                    }
                    case SUBSCRIPTION: {
                        setupSubscription(realm, intent.getStringExtra(P_MEETING_ID), intent.getStringExtra(P_TOPIC_NAME), (MessageTypeEnum) intent.getSerializableExtra(P_MESSAGE_TYPE));
                        break;
                    }
                    case DESUBSCRIPTION: {
                        setupDeSubscription(realm, intent.getStringExtra(P_TOPIC_NAME), intent.getBooleanExtra(P_FORCE_CONFIG_DELETE, false));
                        break;
                    }
                    case SYNC_ALL: {
                        syncAllSubscriptions(realm);
                        break;
                    }
                    default: {
                        Log.w(TAG, "Unsupported setup: " + setup);
                        // do nothing
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, String.format("setup('%s' failed: %s)", setup, e), e);
            }
        }
    }

    /**
     * A blank meetingId does nothing. Otherwise global starts from the favorite-push flag and
     * turns true as soon as any news module has push enabled. For example, favorites off and one
     * news module on stores enabled=true and favoritesEnabled=false.
     */
    private void setupMeeting(@NonNull Realm realm, @NonNull String meetingId, @NonNull MeetingConfig meetingConfig) {
        if (StringUtils.isNotBlank(meetingId)) {
            final PushNotificationConfigStorage pnStorage = new PushNotificationConfigStorageRealmImpl(realm);
            final MeetingStorage storage = new MeetingStorageRealmImpl(realm, meetingId);

            final boolean pushNotificationsConfigApplied = storage.isPushNotificationsConfigApplied();

            boolean global;
            {
                // enable global favorite/user specific messages
                global = meetingConfig.getGlobal().getFavoritePushEnabledSafe();
            }

            // marker if any news-module is in use (has an enabled push-topic)
            boolean newsInUse = false;

            // enable local news messages
            for (final String moduleName : meetingConfig.getModuleNamesByType("news")) {
                final NewsModule module = (NewsModule) meetingConfig.getModuleByName(moduleName);
                final String topicName = AWSUtils.getTopicNameForNews(meetingId, moduleName);

                final PushNotificationConfig config = pnStorage.findByTopicName(topicName);

                if (module.getPushEnabledSafe()) {
                    global = true;

                    // New news configs start Disabled once the meeting's push config has been
                    // applied, or Undefined before that. Either way the user must still subscribe
                    // before sync does anything.
                    if (config == null) {
                        pnStorage.store(new PushNotificationConfig(topicName, MessageTypeEnum.news, pushNotificationsConfigApplied ? PushNotificationConfigStatusEnum.Disabled : PushNotificationConfigStatusEnum.Undefined, meetingId));
                    } else {
                        // Undefined configs created before the meeting config was applied are
                        // switched to Disabled now that it is applied.
                        if (pushNotificationsConfigApplied && (config.getStatusEnum() == PushNotificationConfigStatusEnum.Undefined)) {
                            realm.executeTransaction(r -> markDisabled(config, r));
                        }

                        // Only configs in an enabled state count, so a module with push on but no
                        // subscription leaves newsInUse false.
                        if (config.hasEnabledState()) {
                            newsInUse = true;
                        }
                    }
                } else {
                    // make sure we have no stale status
                    if ((config != null) &&
                        !config.hasDisabledState()) {
                        // Push is off for this module but the config is not yet disabled, so it is
                        // marked DisabledPending and the sync below unsubscribes it.
                        realm.executeTransaction(r -> markDisabledPending(config, r));
                    }
                }
            }

            storage.setPushNotificationsEnabled(global);
            storage.setPushNotificationsNewsInUse(newsInUse);
            storage.setPushNotificationsFavoritesEnabled(meetingConfig.getGlobal().getFavoritePushEnabledSafe());

            // Processes every config of the meeting, including those just marked, with no separate
            // sync request needed.
            syncMeetingSubscriptions(realm, meetingId);
        }
    }

    /**
     * An unknown topic gets a new config, typed news when no type is given. An existing config is
     * marked EnabledPending only if it is not already enabled, and the topic is synced either way.
     */
    private void setupSubscription(@NonNull Realm realm, @NonNull String meetingId, @NonNull String topicName, MessageTypeEnum messageTypeEnum) {
        final PushNotificationConfigStorage storage = new PushNotificationConfigStorageRealmImpl(realm);
        final PushNotificationConfig config = storage.findByTopicName(topicName);
        if (config == null) {
            storage.store(new PushNotificationConfig(topicName,
                    ((messageTypeEnum == null) ? MessageTypeEnum.news : messageTypeEnum),
                    PushNotificationConfigStatusEnum.EnabledPending,
                    meetingId));
        } else if (!config.hasEnabledState()) {
            realm.executeTransaction(r -> markSubscriptionPending(config, r));
        }

        // process directly
        syncTopicSubscriptions(realm, topicName);
    }

    private void setupToken(Realm realm, String fcmToken) {
        if (StringUtils.isNotBlank(fcmToken)) {
            final SettingsStorage storage = new SettingsStorageRealmImpl(realm);

            // The second argument is passed as null. A blank result means registration failed and
            // nothing else happens.
            final String endpointArn = AWSUtils.registerDeviceEndpoint(fcmToken, null);
            if (StringUtils.isNotBlank(endpointArn)) {
                final String storedEndpointArn = storage.getEndpointArn();
                if (storedEndpointArn == null) {
                    // The first registration only stores the ARN, since no subscriptions exist
                    // under an older endpoint.
                    storage.setEndpointArn(endpointArn);
                } else if (!endpointArn.equals(storedEndpointArn)) {
                    // remember new endpointArn
                    storage.setEndpointArn(endpointArn);
                    // mark all active subscriptions for reSubscribe
                    prepareReSubscription(realm);
                    // then unregister old
                    AWSUtils.unRegisterDeviceEndpoint(storedEndpointArn);
                }
                // process directly
                syncAllSubscriptions(realm);
            } else {
                Log.w(TAG, "RegisterDeviceEndpoint failed, not endpointArn returned");
            }
        } else {
            Log.w(TAG, "'fcmToken' is blank");
        }
    }

    /**
     * Retries every pending config across all meetings, not just those touched by this request.
     */
    private void syncAllSubscriptions(@NonNull Realm realm) {
        final PushNotificationConfigStorage storage = new PushNotificationConfigStorageRealmImpl(realm);
        final List<PushNotificationConfig> pending = storage.findPending();
        syncSubscriptions(realm, pending);
    }

    /**
     * Check and process all subscriptions for one meeting
     */
    private void syncMeetingSubscriptions(@NonNull Realm realm, @NonNull String meetingId) {
        final PushNotificationConfigStorage storage = new PushNotificationConfigStorageRealmImpl(realm);
        final List<PushNotificationConfig> configs = storage.findByMeetingId(meetingId);
        syncSubscriptions(realm, configs);
    }

    /**
     * Process pending subscribe and unsubscribe requests of the given configs
     */
    private void syncSubscriptions(@NonNull Realm realm, @NonNull List<PushNotificationConfig> configs) {
        // Read once for the whole batch. If it is blank, EnabledPending configs are skipped and
        // stay pending for a later sync.
        final String endpointArn = new SettingsStorageRealmImpl(realm).getEndpointArn();

        for (PushNotificationConfig config : configs) {
            Log.d(TAG, "Current pushconfig: " + config);

            switch (config.getStatusEnum()) {

                case EnabledPending: {
                    if (StringUtils.isNotBlank(endpointArn)) {
                        final String topicArn = AWSUtils.createTopic(config.getTopicName());
                        final String subscriptionArn = AWSUtils.subscribeTopic(topicArn, endpointArn);

                        // If either ARN comes back blank, the config is left EnabledPending so a
                        // later sync tries again.
                        if (StringUtils.isNoneBlank(topicArn, subscriptionArn)) {
                            // Uses a manual transaction: on any failure it cancels if one is still
                            // open, then rethrows so setupIntern logs the error.
                            realm.beginTransaction();
                            try {
                                markSubscribed(config, topicArn, subscriptionArn, realm);
                                realm.commitTransaction();
                            } catch (final Throwable e) {
                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                } else {
                                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                                }
                                throw e;
                            }
                        }
                    } else {
                        Log.w(TAG, String.format("EndpointArn is not set. Ignoring EnabledPending sync: %s", config.getTopicName()));
                    }
                    break;
                }

                case DisabledPending: {
                    // If unsubscribing fails, the config stays DisabledPending for a retry.
                    // Without a subscription ARN there is nothing to remove at AWS, so it is
                    // disabled at once.
                    if (StringUtils.isNotBlank(config.getSubscriptionArn())) {
                        if (AWSUtils.unSubscribeTopic(config.getSubscriptionArn())) {
                            disableConfig(realm, config);
                        }
                    } else {
                        disableConfig(realm, config);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Looks up the config again by topic name. If it was deleted or never stored, nothing is
     * synced.
     */
    private void syncTopicSubscriptions(@NonNull Realm realm, @NonNull String topicName) {
        final PushNotificationConfig config = new PushNotificationConfigStorageRealmImpl(realm).findByTopicName(topicName);
        if (config != null) {
            syncSubscriptions(realm, Collections.singletonList(config));
        }
    }

    @Override
    public void setup(Setup setup, @NonNull Intent intent) {
        // All requests run in submission order, and the global push flag is checked when each task
        // actually starts.
        SERIAL_EXECUTOR.execute(() -> {
            try {
                if (mikaApplication.getGlobalConfig().getGlobal().getGlobalPushEnabledSafe()) {
                    Log.d(TAG, "PUSH: " + setup + " Topic: " + intent.getStringExtra(P_TOPIC_NAME));
                    setupIntern(setup, intent);
                } else {
                    Log.d(TAG, "Ignore PushNotificationSetup request due to GlobalPush is disabled");
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not setup PushNotifications: " + e, e);
            }
        });
    }

    /**
     * Each runnable is wrapped so that finishing it, normally or by throwing, schedules the next.
     * mActive is null only when no task is running or handed over. Both methods are synchronized,
     * which keeps mTasks and mActive consistent between callers and the worker thread.
     */
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        public Runnable mActive;

        private SerialExecutor() {
        }

        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(() -> {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            });
            // Only starts work when idle. Otherwise the running task's finally block will pick up
            // this one.
            if (mActive == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            // When the queue is empty this leaves mActive null, so the next execute call starts
            // the chain again.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

}
