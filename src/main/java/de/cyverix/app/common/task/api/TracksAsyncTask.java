/*
 * Fetches the tracks of a meeting in the background and passes the parsed Tracks, or null on
 * failure, to a TrackLoader on the main thread. doInBackground expects the meeting id followed by
 * the track id and replaces an empty track id with the text "null". It sends the user language
 * constant and parses only a 200 response with Gson. apiClient and gson are filled by the
 * application component in the constructor, before the task can run.
 */
package de.cyverix.app.common.task.api;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.map.dom.Tracks;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Task that loads the Tracks and delivers it to the {@link TrackLoader} listening to the result.
 */
public class TracksAsyncTask extends AsyncTask<String, Void, Tracks> {

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;
    private final TrackLoader trackLoader;

    public TracksAsyncTask(TrackLoader loader, MikaApplication application) {
        this.trackLoader = loader;
        // Fills apiClient and gson, which doInBackground uses.
        application.getComponent().inject(this);
    }

    @Override
    public Tracks doInBackground(String... meetingId_trackId) {
        // Needs at least two strings; fewer throws ArrayIndexOutOfBoundsException on the
        // background thread.
        final String meetingId = meetingId_trackId[0];
        final String trackId = meetingId_trackId[1];
        // an empty track id requests all tracks via the literal "null"
        final String finalTrackId = StringUtils.isEmpty(trackId) ? "null" : trackId;
        // Logs the substituted value, so an empty input shows up as null in the log.
        Log.d("RACEAPP-PRL-1471", String.format("Load Tracks for trackId: %s", finalTrackId));

        Tracks tracksApi = null;
        try {
            // Synchronous call, which is acceptable here because doInBackground runs on the
            // AsyncTask's worker thread.
            Response<ResponseBody> trackResponse = apiClient.getTracks(meetingId, finalTrackId, AppConstants.PARAM_USER_LANG).execute();
            // Only status 200 with a body is parsed; an empty body parses to null.
            if (trackResponse != null && trackResponse.body() != null && trackResponse.code() == 200) {
                tracksApi = gson.fromJson(trackResponse.body().string(), Tracks.class);
            } else {
                Log.w("RACEAPP-PRL-1471", String.format("Could not process Get-Tracks for trackId: %s and meetingId: %s ; Response code: %s", finalTrackId, meetingId, trackResponse != null ? trackResponse.code() + "" : "null"));
            }
        } catch (Exception e) {
            Log.e("RACEAPP-PRL-1471", String.format("Could not process Get-Tracks for trackId: %s and meetingId: %s; ExceptionMsg: %s", finalTrackId, meetingId, e), e);
        }
        // Null after a non-200 response, an exception or an empty body.
        return tracksApi;
    }

    @Override
    public void onPostExecute(Tracks tracks) {
        // Runs with null as well; only a cancelled task skips it, because AsyncTask calls
        // onCancelled instead.
        trackLoader.onTracksLoaded(tracks);
    }

    public interface TrackLoader {
        /**
         * Callback for delivering the Tracks.
         */
        void onTracksLoaded(Tracks tracks);
    }

}
