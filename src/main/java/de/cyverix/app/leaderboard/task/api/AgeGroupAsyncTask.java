/*
 * Loads age groups for a meeting, one API request per event key, on an AsyncTask background
 * thread. Each parsed list is published as progress and forwarded on the main thread to the
 * partial loader. The final loader then gets an overall success flag. The constructor injects
 * apiClient and gson through the application component, so both are set before execute is called.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.AgeGroup;
import de.cyverix.app.leaderboard.dom.AgeGroups;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class AgeGroupAsyncTask extends AsyncTask<Void, AgeGroup, Boolean> {

    public ApiClient apiClient;

    private final AgeGroupsFinalLoader finalLoader;
    public Gson gson;

    private final List<String> eventKeyList;
    private final String meetingId;
    private final AgeGroupsPartialLoader partialLoader;

    public interface AgeGroupsFinalLoader {
        void onAgeGroupsLoadFinished(boolean success);
    }

    public interface AgeGroupsPartialLoader {
        void onAgeGroupsPartiallyLoaded(AgeGroup... ageGroups);
    }

    public AgeGroupAsyncTask(Activity activity, String meetingId, List<String> eventKeyList, AgeGroupsPartialLoader ageGroupsPartialLoader, AgeGroupsFinalLoader ageGroupsFinalLoader) {
        this.partialLoader = ageGroupsPartialLoader;
        this.finalLoader = ageGroupsFinalLoader;
        this.meetingId = meetingId;
        this.eventKeyList = eventKeyList;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Log.d("RACEAPP-PRL-1471", String.format("Load AgeGroups for meetingId='%s'; eventKeys='%s'", this.meetingId, this.eventKeyList));
        try {
            for (String eventKey : this.eventKeyList) {
                // execute() is a blocking Retrofit call; the requests run one after another on the
                // background thread.
                Response<ResponseBody> eventAgeGroups = this.apiClient.getEventAgeGroups(this.meetingId, eventKey, AppConstants.PARAM_USER_LANG).execute();
                // A null response, a null body or a code other than 200 is logged, and the loop
                // moves on to the next event key.
                if (eventAgeGroups != null && eventAgeGroups.body() != null && eventAgeGroups.code() == 200) {
                    AgeGroups ageGroups = this.gson.fromJson(eventAgeGroups.body().string(), AgeGroups.class);
                    // A reply that parses but has no event definition or age group list publishes
                    // nothing, and no log entry is written.
                    if (!(ageGroups == null || ageGroups.getEventDefinition() == null || ageGroups.getEventDefinition().getAgeGroups() == null)) {
                        List<AgeGroup> ageGroupList = ageGroups.getEventDefinition().getAgeGroups();
                        // Each event key's groups go out as a separate progress batch, so the
                        // partial loader may be called once per key.
                        publishProgress(ageGroupList.toArray(new AgeGroup[ageGroupList.size()]));
                    }
                } else {
                    Log.w("RACEAPP-PRL-1471", String.format("Could not process Get-AgeGroups for meetingId: %s and eventKey: %s; Response code: %s", this.meetingId, eventKey, eventAgeGroups != null ? "" + eventAgeGroups.code() : "null"));
                }
            }
            // Returns true even when every key got a non-200 reply; only an exception gives false.
            return true;
        } catch (Exception e) {
            Log.e("RACEAPP-PRL-1471", String.format("Could not process Get-AgeGroups for meetingId: %s and eventKeys: %s; ExceptionMsg: %s", this.meetingId, this.eventKeyList, e), e);
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        // A null result counts as failure.
        this.finalLoader.onAgeGroupsLoadFinished(success != null && success.booleanValue());
    }

    @Override
    public void onProgressUpdate(AgeGroup... ageGroups) {
        this.partialLoader.onAgeGroupsPartiallyLoaded(ageGroups);
    }
}
