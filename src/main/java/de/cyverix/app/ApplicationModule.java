/*
 * Builds the app's shared HTTP and JSON setup from a MikaApplication. The constructor reads the
 * API key and base URL and derives the User-Agent and Authorization header values once. It also
 * allocates a disk cache in the app cache directory and installs a process-wide Picasso instance.
 * provideApiClient wires those values into an OkHttp interceptor, attaches the cache and a Gson
 * converter from provideGson, and returns a Retrofit-generated ApiClient. The remaining provide
 * methods return the application, the cache, the version string or newly built helpers.
 */
package de.cyverix.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConfig;
import de.cyverix.app.common.AppConfigSharedPrefsImpl;
import de.cyverix.app.common.VersionInfo;
import de.cyverix.app.common.util.DateTimeTypeConverter;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.push.PushNotificationSetupHandlerImpl;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApplicationModule {
    private final MikaApplication application;
    /**
     * One instance shared by every client that provideApiClient builds and returned as-is by
     * provideHttpCache.
     */
    private final Cache httpCache;
    private final String baseURL;
    private final String apiKey;
    private final String authorizationHeader;
    /**
     * Holds the package version name, or an empty string if the lookup failed.
     */
    private final String userAgent;

    public ApplicationModule(MikaApplication application) {
        this.application = application;
        // 10 * 1024 * 1024 = 10,485,760 bytes, the size OkHttp lets the cache reach before it
        // evicts entries.
        this.httpCache = new Cache(application.getCacheDir(), 10 * 1024 * 1024);
        this.apiKey = application.getApiKey();
        this.baseURL = application.getBaseURL();
        // These two calls must follow the assignments above because the helpers read application
        // and apiKey. Reading apiKey earlier would yield null, and the header would then encode
        // the text null.
        this.userAgent = getUserAgentHeader();
        this.authorizationHeader = getAuthorizationHeader();
        // Picasso accepts a singleton only once per process, so constructing a second module would
        // make setSingletonInstance throw IllegalStateException.
        initPicasso();
    }

    private String getAuthorizationHeader() {
        // With apiKey abc the formatted text is apiVersion=1;apiKey=abc;: and NO_WRAP keeps the
        // Base64 output on one line, as a header value requires.
        String b64 = Base64.encodeToString(String.format(Locale.US,
                "apiVersion=%d;apiKey=%s;%s:%s", 1, apiKey, "", "").getBytes(), Base64.NO_WRAP);
        return "Basic " + b64;
    }

    private String getUserAgentHeader() {
        PackageManager packageManager = application.getPackageManager();
        String version = "";
        try {
            version = packageManager.getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // On failure the version stays empty, so construction continues and requests carry an
            // empty User-Agent.
            Log.e("RACEAPP-PRL-1471", ex.getMessage());
        }
        Log.v("RACEAPP-PRL-1471", String.format(Locale.US, "Using HTTP User-Agent: '%s'", version));
        return version;
    }

    private void initPicasso() {
        OkHttp3Downloader downloader = new OkHttp3Downloader(application);
        Picasso.Builder builder = new Picasso.Builder(application);
        builder.downloader(downloader);
        Picasso picasso = builder.build();
        // BuildConfig.DEBUG is false here, so Picasso's debug indicators and logging stay off.
        picasso.setIndicatorsEnabled(BuildConfig.DEBUG);
        picasso.setLoggingEnabled(BuildConfig.DEBUG);
        Picasso.setSingletonInstance(picasso);
    }

    public ApiClient provideApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Runs for every request through this client. It adds three headers, logs the method and
        // URL, optionally sends an analytics event, then forwards the rewritten request.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder newBuilder = request.newBuilder();
            // addHeader appends rather than replaces, so these values sit alongside any same-named
            // header a call already set.
            newBuilder.addHeader("User-Agent", userAgent);
            newBuilder.addHeader("Authorization", authorizationHeader);
            newBuilder.addHeader("Content-Type", "application/json");
            Request newRequest = newBuilder.build();

            String url = newRequest.url().toString();
            Log.d("RACEAPP-PRL-1471", String.format("ApplicationModule: API Call [%s]: %s", newRequest.method(), url));

            // Checked per request, so a change to the analytics setting applies from the next call
            // without rebuilding the client. The label is the full request URL.
            if (application.getUseGA()) {
                Tracker tracker = application.getDefaultTracker();
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.set("&ec", "Action");
                eventBuilder.set("&ea", "API Call");
                eventBuilder.set("&el", url);
                tracker.send(eventBuilder.build());
            }

            // newRequest must be passed on, not the original request, or the added headers would
            // be dropped.
            return chain.proceed(newRequest);
        });

        // build an HTTP client
        builder.connectTimeout(60, TimeUnit.SECONDS);
        // Connect, write and read each get their own 60-second limit, so one call can take longer
        // than 60 seconds in total.
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.cache(this.httpCache);
        OkHttpClient httpClient = builder.build();

        // build a RESTadapter
        Retrofit.Builder builderRestAdapter = new Retrofit.Builder();
        // Retrofit throws IllegalArgumentException here if the base URL has a path that does not
        // end in a slash.
        builderRestAdapter.baseUrl(baseURL);

        Gson gson = provideGson();
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);
        builderRestAdapter.addConverterFactory(gsonConverterFactory);

        builderRestAdapter.client(httpClient);

        Retrofit restAdapter = builderRestAdapter.build();
        // Each call builds a new OkHttpClient and Retrofit, and only the cache is shared between
        // them, so callers that want one client must keep the result.
        return restAdapter.create(ApiClient.class);
    }

    public AppConfig provideAppConfig() {
        return new AppConfigSharedPrefsImpl(application);
    }

    public Application provideApplication() {
        return application;
    }

    public Gson provideGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .excludeFieldsWithoutExposeAnnotation() // allow to simply use @Expose
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    public Cache provideHttpCache() {
        return httpCache;
    }

    public PushNotificationSetupHandler providePushNotificationSetupHandler() {
        return new PushNotificationSetupHandlerImpl(application);
    }

    public SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * The lambda returns the captured userAgent, so the reported version always equals the
     * User-Agent header value.
     */
    public VersionInfo provideVersionInfo() {
        return () -> userAgent;
    }
}
