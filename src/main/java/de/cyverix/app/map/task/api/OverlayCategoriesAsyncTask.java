/*
 * Loads the list of overlay categories for a meeting on a background thread, parses the JSON body
 * with Gson, and hands the list to an OverlayCategoryLoader on the main thread. doInBackground
 * returns the parsed list or null on any failure; onPostExecute turns null into an empty list. The
 * apiClient and gson fields are filled in by the constructor's injection.
 */
package de.cyverix.app.map.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.map.dom.MapOverlayCategories;
import de.cyverix.app.map.dom.OverlayCategory;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;
import okhttp3.ResponseBody;

public class OverlayCategoriesAsyncTask extends AsyncTask<String, Void, List<OverlayCategory>> {
    public ApiClient apiClient;
    public Gson gson;
    private final OverlayCategoryLoader loader;

    public interface OverlayCategoryLoader {
        void onOverlayCategoryLoaded(List<OverlayCategory> list);
    }

    /**
     * The activity's application must be a MikaApplication, or the cast throws; injection fills in
     * apiClient and gson here.
     */
    public OverlayCategoriesAsyncTask(Activity activity, OverlayCategoryLoader overlayCategoryLoader) {
        this.loader = overlayCategoryLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public List<OverlayCategory> doInBackground(String... params) {
        // Only params[0] is read; an empty params array throws ArrayIndexOutOfBoundsException
        // outside the try.
        String meetingId = params[0];
        try {
            // execute() blocks this background thread; network errors throw into the catch below.
            Response response = this.apiClient.getMapOverlayCategories(meetingId, AppConstants.PARAM_USER_LANG).execute();
            if (response != null) {
                Object responseBody = response.body();
                if (responseBody != null) {
                    // Only code 200 with a body is parsed; any other code or a missing body
                    // reaches the warning and returns null.
                    if (response.code() == 200) {
                        String json = ((ResponseBody) responseBody).string();
                        MapOverlayCategories mapOverlayCategories = this.gson.fromJson(json, MapOverlayCategories.class);
                        if (mapOverlayCategories != null) {
                            // May itself be null if the JSON lacks the list, and that null reaches
                            // onPostExecute like any failure.
                            return mapOverlayCategories.getOverlayCategories();
                        }
                        Log.i("APP-PRL-1471", "Splits OverlayCategories contains no data");
                        return null;
                    }
                }
            }
            String tag = "APP-PRL-1471";
            Object[] formatArgs = new Object[2];
            formatArgs[0] = meetingId;
            // Logs the response code or the text "null", e.g. a 503 reply gives "Response code:
            // 503".
            formatArgs[1] = response != null ? "" + response.code() : "null";
            Log.w(tag, String.format("Could not process Get-OverlayCategories for meetingId: %s ; Response code: %s", formatArgs));
            return null;
        } catch (Exception e) {
            // Catches any exception, including body reading and JSON parsing errors, and returns
            // null so the loader is still notified.
            Log.e("APP-PRL-1471", String.format("Could not process Get-OverlayCategories for meetingId: %s; ExceptionMsg: %s", new Object[]{meetingId, e}), e);
            return null;
        }
    }

    @Override
    public void onPostExecute(List<OverlayCategory> list) {
        // A null from any failure is replaced by an empty immutable list, so the loader never
        // receives null from this task.
        if (list != null) {
            this.loader.onOverlayCategoryLoaded(list);
        } else {
            this.loader.onOverlayCategoryLoaded(Collections.emptyList());
        }
    }
}
