/*
 * Fetches a meeting's translated strings through the API on whichever thread TaskExecutor picks,
 * and returns I18N.NULL_OBJECT instead of null on every failure path. The constructor stores the
 * meeting id and then has the application's component fill apiClient and gson, so both are set
 * before startExecution can run. startExecution makes one blocking call, parses a 200 response
 * body with Gson, and falls back to NULL_OBJECT on an empty meeting id, any other status code, a
 * missing body or any exception.
 */
package de.cyverix.app.common.task.api;

import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.task.TaskExecutor;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the I18N strings of a meeting in the user's language. Falls back to {@link I18N#NULL_OBJECT}.
 */
public class I18nTaskExecutor extends TaskExecutor<I18N> {

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    /**
     * Fixed value sent with each request, next to the meeting id and the language.
     */
    private static final String I18N_ID_PREFIX = "mtapp";
    private final String meetingId;

    public I18nTaskExecutor(MainThreadResultLoader<I18N> loader, MikaApplication application, String meetingId) {
        super(loader);
        this.meetingId = meetingId;
        // Injection must happen before startExecution runs; if apiClient stayed null, the
        // resulting NullPointerException would be caught below and the result would be
        // NULL_OBJECT.
        application.getComponent().inject(this);
    }

    @Override
    public I18N startExecution() {
        // The language is a shared constant, not a per-request value, and the same value goes to
        // the log and to the API.
        String lang = AppConstants.PARAM_USER_LANG;
        Log.d("RACEAPP-PRL-1471", String.format("Load I18N for meetingId: %s and language '%s'", meetingId, lang));

        // A null or empty meeting id skips the network call and ends at the final return of
        // NULL_OBJECT.
        if (StringUtils.isNotEmpty(meetingId)) {
            try {
                // execute() is a synchronous call on the current thread; TaskExecutor moves it off
                // the main thread when started from there.
                Response<ResponseBody> i18nResponse = apiClient.getInternationalStrings(meetingId, I18N_ID_PREFIX, lang).execute();
                // Only status 200 with a body is parsed; other 2xx codes such as 204 take the
                // warning branch.
                if (i18nResponse != null && i18nResponse.body() != null && i18nResponse.code() == 200) {
                    // Gson yields null for an empty body, which the next line maps to NULL_OBJECT.
                    I18N i18n = gson.fromJson(i18nResponse.body().string(), I18N.class);
                    return i18n != null ? i18n : I18N.NULL_OBJECT;
                } else {
                    String responseCode = i18nResponse != null ? i18nResponse.code() + "" : "null";
                    Log.w("RACEAPP-PRL-1471", String.format("Could not process Get-I18N for meetingId: %s ; Response code: %s", meetingId, responseCode));
                    return I18N.NULL_OBJECT;
                }
            } catch (Exception e) {
                // Covers I/O errors while reading the body as well as JSON syntax errors from
                // Gson.
                Log.e("RACEAPP-PRL-1471", String.format("Could not process Get-I18N for meetingId: %s; ExceptionMsg: %s", meetingId, e), e);
                return I18N.NULL_OBJECT;
            }
        }
        return I18N.NULL_OBJECT;
    }
}
