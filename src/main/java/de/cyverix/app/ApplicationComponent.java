/*
 * Declares seventeen inject overloads, one for each receiver type, each taking a single object and
 * returning nothing. No getters are declared, so an object takes part only by being passed to its
 * overload. The compiler picks the overload from the argument's static type. Any implementation
 * must supply every overload.
 */
package de.cyverix.app;

import de.cyverix.app.common.AppConfigSharedPrefsImpl;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.task.api.I18nTaskExecutor;
import de.cyverix.app.common.task.api.MeetingTaskExecutor;
import de.cyverix.app.common.task.api.MeetingsAsyncTask;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask;
import de.cyverix.app.map.task.api.OverlayAsyncTask;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask;
import de.cyverix.app.push.MikaFirebaseMessagingService;
import de.cyverix.app.tracking.TrackingActivity;
import de.cyverix.app.tracking.task.api.GpsDataUploadAsyncTask;
import de.cyverix.app.tracking.task.api.LoginAsyncTask;

/**
 * Adding another class that needs the same treatment means adding an overload here with that exact
 * parameter type.
 */
public interface ApplicationComponent {

    void inject(AppConfigSharedPrefsImpl appConfigSharedPrefs);

    void inject(BaseActivity baseActivity);

    void inject(I18nTaskExecutor i18NTaskExecutor);

    void inject(MeetingTaskExecutor meetingsTaskExecutor);

    void inject(MeetingsAsyncTask meetingsAsyncTask);

    void inject(SplitsAsyncTask splitsAsyncTask);

    void inject(TracksAsyncTask tracksAsyncTask);

    void inject(AgeGroupAsyncTask ageGroupAsyncTask);

    void inject(EventSplitsAsyncTask eventSplitsAsyncTask);

    void inject(LeaderAsyncTask leaderAsyncTask);

    void inject(OverlayAsyncTask overlayAsyncTask);

    void inject(OverlayCategoriesAsyncTask overlayCategoriesAsyncTask);

    void inject(NewsRssFeedAsyncTask newsRssFeedAsyncTask);

    void inject(MikaFirebaseMessagingService mikaFirebaseMessagingService);

    /**
     * Java picks the most specific applicable overload, so a TrackingActivity argument binds here
     * rather than to an overload for one of its supertypes.
     */
    void inject(TrackingActivity trackingActivity);

    void inject(GpsDataUploadAsyncTask gpsDataUploadAsyncTask);

    void inject(LoginAsyncTask loginAsyncTask);
}
