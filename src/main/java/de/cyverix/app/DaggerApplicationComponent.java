/*
 * Fills the injectable fields of the app's activities, async tasks, executors, config store and
 * push service from one ApplicationModule, which the Builder must receive before build. Each
 * inject method calls static factory methods that ask the module for an API client, Gson,
 * SharedPreferences or a push notification setup handler. It then hands each result to a members
 * injector or assigns it straight to a public field. The module is the component's only state, so
 * inject calls may come in any order and may be repeated; a repeat overwrites the fields with what
 * the module provides on that call.
 */
package de.cyverix.app;

import dagger.internal.Preconditions;

import de.cyverix.app.common.AppConfigSharedPrefsImpl;
import de.cyverix.app.common.AppConfigSharedPrefsImpl_MembersInjector;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.task.api.I18nTaskExecutor;
import de.cyverix.app.common.task.api.I18nTaskExecutor_MembersInjector;
import de.cyverix.app.common.task.api.MeetingTaskExecutor;
import de.cyverix.app.common.task.api.MeetingTaskExecutor_MembersInjector;
import de.cyverix.app.common.task.api.MeetingsAsyncTask;
import de.cyverix.app.common.task.api.MeetingsAsyncTask_MembersInjector;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.task.api.SplitsAsyncTask_MembersInjector;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.common.task.api.TracksAsyncTask_MembersInjector;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask_MembersInjector;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask_MembersInjector;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask;
import de.cyverix.app.map.task.api.OverlayAsyncTask;
import de.cyverix.app.map.task.api.OverlayAsyncTask_MembersInjector;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask_MembersInjector;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask_MembersInjector;
import de.cyverix.app.push.MikaFirebaseMessagingService;
import de.cyverix.app.push.MikaFirebaseMessagingService_MembersInjector;
import de.cyverix.app.tracking.TrackingActivity;
import de.cyverix.app.tracking.task.api.GpsDataUploadAsyncTask;
import de.cyverix.app.tracking.task.api.LoginAsyncTask;

/**
 * The component in the shape Dagger generates it. No binding is scoped, so every inject call asks
 * the module's factories again and each field gets a fresh instance (a new ApiClient, Gson or push
 * setup handler); only the HTTP cache and the application are shared.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Set once by the constructor from Builder.build, which has already checked that it is non-null.
   */
  private final ApplicationModule applicationModule;

  /**
   * Private, so a component can only come from builder().applicationModule(module).build().
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    this.applicationModule = applicationModuleParam;
  }

  /**
   * Each call returns a new Builder with no module set yet.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AppConfigSharedPrefsImpl appConfigSharedPrefs) {
    // Each field gets its own provide call, so the API client here is not the one injected into
    // any other object.
    AppConfigSharedPrefsImpl_MembersInjector.injectApiClient(appConfigSharedPrefs, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    AppConfigSharedPrefsImpl_MembersInjector.injectSharedPrefs(appConfigSharedPrefs, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
    AppConfigSharedPrefsImpl_MembersInjector.injectGson(appConfigSharedPrefs, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    // Assigned directly rather than through a members injector, so the field must stay visible to
    // this package.
    baseActivity.pushNotificationSetupHandler = ApplicationModule_ProvidePushNotificationSetupHandlerFactory.providePushNotificationSetupHandler(applicationModule);
  }

  @Override
  public void inject(I18nTaskExecutor i18NTaskExecutor) {
    // Executors get the same pair of fields as the async tasks: an API client and a Gson instance.
    I18nTaskExecutor_MembersInjector.injectApiClient(i18NTaskExecutor, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    I18nTaskExecutor_MembersInjector.injectGson(i18NTaskExecutor, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(MeetingTaskExecutor meetingsTaskExecutor) {
    // Every field is written on each call, so re-injecting an executor replaces both of its
    // fields.
    MeetingTaskExecutor_MembersInjector.injectApiClient(meetingsTaskExecutor, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    MeetingTaskExecutor_MembersInjector.injectGson(meetingsTaskExecutor, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(MeetingsAsyncTask meetingsAsyncTask) {
    MeetingsAsyncTask_MembersInjector.injectApiClient(meetingsAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    MeetingsAsyncTask_MembersInjector.injectGson(meetingsAsyncTask, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(SplitsAsyncTask splitsAsyncTask) {
    SplitsAsyncTask_MembersInjector.injectApiClient(splitsAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    SplitsAsyncTask_MembersInjector.injectGson(splitsAsyncTask, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(TracksAsyncTask tracksAsyncTask) {
    TracksAsyncTask_MembersInjector.injectApiClient(tracksAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    TracksAsyncTask_MembersInjector.injectGson(tracksAsyncTask, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(AgeGroupAsyncTask ageGroupAsyncTask) {
    // Each field is provided separately per call, so two tasks injected one after the other hold
    // different API client and Gson objects.
    AgeGroupAsyncTask_MembersInjector.injectApiClient(ageGroupAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    AgeGroupAsyncTask_MembersInjector.injectGson(ageGroupAsyncTask, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(EventSplitsAsyncTask eventSplitsAsyncTask) {
    EventSplitsAsyncTask_MembersInjector.injectApiClient(eventSplitsAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    EventSplitsAsyncTask_MembersInjector.injectGson(eventSplitsAsyncTask, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(LeaderAsyncTask leaderAsyncTask) {
    // LeaderAsyncTask has no members injector of its own; its public fields are set directly.
    leaderAsyncTask.apiClient = ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule);
    // Gson is set after the API client; the two assignments do not depend on each other.
    leaderAsyncTask.gson = ApplicationModule_ProvideGsonFactory.provideGson(applicationModule);
  }

  @Override
  public void inject(OverlayAsyncTask overlayAsyncTask) {
    OverlayAsyncTask_MembersInjector.injectApiClient(overlayAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    OverlayAsyncTask_MembersInjector.injectGson(overlayAsyncTask, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(OverlayCategoriesAsyncTask overlayCategoriesAsyncTask) {
    OverlayCategoriesAsyncTask_MembersInjector.injectApiClient(overlayCategoriesAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
    OverlayCategoriesAsyncTask_MembersInjector.injectGson(overlayCategoriesAsyncTask, ApplicationModule_ProvideGsonFactory.provideGson(applicationModule));
  }

  @Override
  public void inject(NewsRssFeedAsyncTask newsRssFeedAsyncTask) {
    // Only the API client is injected here; this task receives no Gson.
    NewsRssFeedAsyncTask_MembersInjector.injectApiClient(newsRssFeedAsyncTask, ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule));
  }

  @Override
  public void inject(MikaFirebaseMessagingService mikaFirebaseMessagingService) {
    // The service is injected through its members injector, not by a direct field assignment.
    MikaFirebaseMessagingService_MembersInjector.injectPushNotificationSetupHandler(mikaFirebaseMessagingService, ApplicationModule_ProvidePushNotificationSetupHandlerFactory.providePushNotificationSetupHandler(applicationModule));
  }

  @Override
  public void inject(TrackingActivity trackingActivity) {
    // TrackingActivity is a BaseActivity: the same field as inject(BaseActivity).
    trackingActivity.pushNotificationSetupHandler = ApplicationModule_ProvidePushNotificationSetupHandlerFactory.providePushNotificationSetupHandler(applicationModule);
  }

  @Override
  public void inject(GpsDataUploadAsyncTask gpsDataUploadAsyncTask) {
    // Only the API client is set; this task receives no Gson.
    gpsDataUploadAsyncTask.apiClient = ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule);
  }

  @Override
  public void inject(LoginAsyncTask loginAsyncTask) {
    // The API client and Gson are both assigned directly to public fields, in the same way as
    // inject(LeaderAsyncTask).
    loginAsyncTask.apiClient = ApplicationModule_ProvideApiClientFactory.provideApiClient(applicationModule);
    loginAsyncTask.gson = ApplicationModule_ProvideGsonFactory.provideGson(applicationModule);
  }

  public static final class Builder {
    /**
     * Stays null until applicationModule(...) is called; build checks it.
     */
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null argument fails here at once with a NullPointerException rather than later in build.
      // Returning this lets calls chain, as in builder().applicationModule(m).build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException when applicationModule(...) was never called, so a component
      // never holds a null module.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // Each build makes a separate component. Two components built from the same module share
      // that module, and with it anything the module itself keeps.
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
