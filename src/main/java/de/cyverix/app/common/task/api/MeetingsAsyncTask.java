/*
 * Fetches a list of meetings, optionally filtered by a search text and a date range, and passes
 * the parsed Meetings to a MeetingsLoader. doInBackground takes three strings (query, start date,
 * end date), parses both dates and calls the static loadMeetings, which returns null on any
 * failure. onPostExecute then hands that possibly null result to the loader on the main thread.
 * The two static loaders work without an instance on any background thread. apiClient and gson are
 * injected in the constructor.
 */
package de.cyverix.app.common.task.api;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.Meetings;

import java.io.InterruptedIOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the meetings for the app. The loader is called with the result (on main thread).
 */
public class MeetingsAsyncTask extends AsyncTask<String, Void, Meetings> {

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    /**
     * Parses text such as 2020-05-01T10:00:00+0100, whose offset is written in the RFC 822 form.
     * SimpleDateFormat is not thread-safe, so each task holds its own instance.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    private final MeetingsLoader meetingsLoader;

    public MeetingsAsyncTask(MeetingsLoader loader, MikaApplication application) {
        this.meetingsLoader = loader;
        application.getComponent().inject(this);
    }

    /**
     * Loads all meetings (unfiltered) from backend in current thread (shadowing possible exceptions).
     */
    public static Meetings loadAllMeetings(ApiClient apiClient, Gson gson) {
        // Passing null for all three filters requests the unfiltered list.
        return loadMeetings(apiClient, gson, null, null, null);
    }

    /**
     * Loads meetings from backend in current thread (shadowing possible exceptions).
     */
    public static Meetings loadMeetings(ApiClient apiClient, Gson gson, String searchParam, Date dateStart, Date dateUpTo) {
        Meetings meetingsApi = null;
        try {
            // Synchronous network call on the current thread; Android forbids this on the main
            // thread, so callers of the static methods must already be on a background thread.
            Response<ResponseBody> meetingsResponse = apiClient.getMeetingList(searchParam, dateStart, dateUpTo).execute();
            if (meetingsResponse != null && meetingsResponse.body() != null && meetingsResponse.code() == 200) {
                // Only status 200 with a body is parsed; an empty body parses to null.
                meetingsApi = gson.fromJson(meetingsResponse.body().string(), Meetings.class);
            } else {
                Log.w("RACEAPP-PRL-1471", String.format("Could not process Get-Meetings for queryParam: %s ; Response code: %s", searchParam, meetingsResponse != null ? meetingsResponse.code() + "" : "null"));
            }
        } catch (InterruptedIOException e) {
            Log.d("RACEAPP-PRL-1471", "Get-Meetings interrupted/cancelled");
        } catch (Exception e) {
            Log.e("RACEAPP-PRL-1471", String.format("Could not process Get-Meetings for queryParam: %s; ExceptionMsg: %s", searchParam, e), e);
        }
        // Non-null only when a 200 response was parsed successfully.
        return meetingsApi;
    }

    /**
     * Parses a date text with the task's date format.
     *
     * @param dateText
     * @return The parsed date, or null, if nothing could be extracted
     */
    private Date toDate(final String dateText) {
        Date d = null;
        try {
            // Null or empty text returns null without a log entry; only text that fails to parse
            // logs a warning.
            if (StringUtils.isNotEmpty(dateText)) {
                d = this.dateFormat.parse(dateText);
            }
        } catch (ParseException e1) {
            Log.w("RACEAPP-PRL-1471", "Could not extract date from string: " + dateText);
        }
        return d;
    }

    @Override
    public Meetings doInBackground(String... strings) {
        // Needs at least three strings in the order query, start date, end date; fewer throws
        // ArrayIndexOutOfBoundsException on the background thread.
        final String queryParam = strings[0];
        Date dateStart = toDate(strings[1]);
        Date dateUpTo = toDate(strings[2]);
        return loadMeetings(apiClient, gson, queryParam, dateStart, dateUpTo);
    }

    @Override
    public void onPostExecute(Meetings meetings) {
        // Runs after failures too, so the loader receives null whenever loadMeetings did.
        meetingsLoader.onMeetingsLoaded(meetings);
    }

    public interface MeetingsLoader {
        /**
         * Callback for delivering the Meetings result.
         */
        void onMeetingsLoaded(Meetings meetings);
    }
}
