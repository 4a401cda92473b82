/*
 * Fetches the split configurations for one event, filtered by sex and age group, on an AsyncTask
 * background thread. The reply is parsed with Gson, and the split config list is handed to the
 * loader on the main thread. The constructor injects apiClient and gson through the application
 * component before execute is called.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.leaderboard.dom.EventSplitConfig;
import de.cyverix.app.leaderboard.dom.EventSplits;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class EventSplitsAsyncTask extends AsyncTask<String, Void, EventSplits> {

    public ApiClient apiClient;
    public Gson gson;

    private final EventSplitsLoader eventSplitsLoader;

    public interface EventSplitsLoader {
        void onEventSplitsLoaded(List<EventSplitConfig> splitConfigs);
    }

    public EventSplitsAsyncTask(Activity activity, EventSplitsLoader eventSplitsLoader) {
        this.eventSplitsLoader = eventSplitsLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public EventSplits doInBackground(String... params) {
        // params must hold meetingId, eventKey, sex and ageGroupKey in that order. With fewer than
        // four entries, an ArrayIndexOutOfBoundsException is thrown outside the try block.
        String meetingId = params[0];
        String eventKey = params[1];
        String sex = params[2];
        String ageGroupKey = params[3];
        Log.d("RACEAPP-PRL-1471", String.format("Load EventSplits for meetingId='%s'; eventKey='%s'; sex='%s'; ageGroupKey='%s'", meetingId, eventKey, sex, ageGroupKey));
        try {
            Response<ResponseBody> response = this.apiClient.getEventSplits(meetingId, eventKey, sex, ageGroupKey, AppConstants.PARAM_USER_LANG).execute();
            // A null response, a null body, or a code other than 200 is logged and returns null, which
            // onPostExecute turns into an empty list.
            if (response == null || response.body() == null || response.code() != 200) {
                Log.w("RACEAPP-PRL-1471", String.format("Could not process Get-EventSplits for meetingId: %s and eventKey: %s; Response code: %s", meetingId, eventKey, response != null ? "" + response.code() : "null"));
                return null;
            }
            // Gson returns null for an empty body, and onPostExecute handles that the same way as
            // a failed request.
            return this.gson.fromJson(response.body().string(), EventSplits.class);
        } catch (Exception e) {
            // Any exception during the call or while parsing is logged, and the method falls
            // through to return null.
            Log.e("RACEAPP-PRL-1471", String.format("Could not process Get-EventSplits for meetingId: %s and eventKey: %s; ExceptionMsg: %s", meetingId, eventKey, e), e);
        }
        return null;
    }

    @Override
    public void onPostExecute(EventSplits eventSplits) {
        // The loader always gets a non-null list; a failure, a missing body or a missing split
        // config list all arrive as an empty list.
        if (eventSplits == null || eventSplits.getSplitConfigs() == null) {
            this.eventSplitsLoader.onEventSplitsLoaded(Collections.emptyList());
            return;
        }
        this.eventSplitsLoader.onEventSplitsLoaded(eventSplits.getSplitConfigs());
    }
}
