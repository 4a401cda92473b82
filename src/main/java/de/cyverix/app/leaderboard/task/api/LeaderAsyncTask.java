/*
 * Loads one page of leaders for a meeting, event, split, sex and age group on an AsyncTask
 * background thread. The reply is parsed with Gson and passed to the loader on the main thread.
 * The constructor injects apiClient and gson through the application component. Paging values
 * arrive as strings and are parsed with fallbacks.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.leaderboard.dom.Leaders;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class LeaderAsyncTask extends AsyncTask<String, Void, Leaders> {

    public ApiClient apiClient;
    public Gson gson;

    private final LeaderLoader leaderLoader;

    public interface LeaderLoader {
        void onLeaderLoaded(Leaders leaders);
    }

    public LeaderAsyncTask(Activity activity, LeaderLoader leaderLoader) {
        this.leaderLoader = leaderLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    /**
     * Parses str as an int, or returns the default i on failure. For example, "40" gives 40, while
     * "abc" or null makes Integer.valueOf throw a NumberFormatException, so i is returned.
     */
    private int extractInt(String str, int i) {
        try {
            return Integer.valueOf(str).intValue();
        } catch (RuntimeException e) {
            Log.w("RACEAPP-PRL-1471", "Could not parse stringInt: " + str);
            return i;
        }
    }

    @Override
    public Leaders doInBackground(String... params) {
        String meetingId = params[0];
        String eventKey = params[1];
        // Only eventKey and splitKey fall back to the literal "undefined"; sex and ageGroupKey are
        // passed on as given, null included.
        if (eventKey == null) {
            eventKey = "undefined";
        }
        String splitKey = params[2];
        if (splitKey == null) {
            splitKey = "undefined";
        }
        String sex = params[3];
        String ageGroupKey = params[4];
        // offset defaults to 0 and limit to 20 when unparsable; for example, params[6] = "x" asks
        // for 20 leaders.
        int offset = extractInt(params[5], 0);
        int limit = extractInt(params[6], 20);
        Log.d("RACEAPP-PRL-1471", String.format("Load Leaders for meetingId='%s'; eventKey='%s'; splitKey='%s', sex='%s'; ageGroupKey='%s'", meetingId, eventKey, splitKey, sex, ageGroupKey));
        try {
            Response<ResponseBody> response = this.apiClient.getLeader(meetingId, eventKey, splitKey, sex, ageGroupKey, offset, limit, AppConstants.PARAM_USER_LANG).execute();
            // A null response, a null body or a code other than 200 is logged and returns null.
            if (response == null || response.body() == null || response.code() != 200) {
                Log.w("RACEAPP-PRL-1471", String.format("Could not process Get-Leaders for meetingId: %s and eventKey: %s and splitKey='%s' and sex='%s'; Response code: %s", meetingId, eventKey, splitKey, sex, response != null ? "" + response.code() : "null"));
                return null;
            }
            return this.gson.fromJson(response.body().string(), Leaders.class);
        } catch (Exception e) {
            Log.e("RACEAPP-PRL-1471", String.format("Could not process Get-Leaders for meetingId: %s and eventKey: %s and splitKey='%s' and sex='%s'; ExceptionMsg: %s", meetingId, eventKey, splitKey, sex, e), e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Leaders leaders) {
        // leaders is null after any failure, and it is passed to the loader unchanged, so the
        // loader must handle null.
        this.leaderLoader.onLeaderLoaded(leaders);
    }
}
