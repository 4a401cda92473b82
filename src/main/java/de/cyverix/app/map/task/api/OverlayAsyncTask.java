/*
 * Loads the overlays of one category for a meeting on a background thread, parses the JSON body
 * with Gson and hands the result to an OverlayLoader on the main thread. doInBackground bundles
 * the category id, two flags and the overlay list into an OverlayLoaderData, or returns null on
 * any failure; onPostExecute unpacks it or passes empty defaults. The apiClient and gson fields
 * are filled in by the constructor's injection before the task can run.
 */
package de.cyverix.app.map.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.map.dom.Overlay;
import de.cyverix.app.map.dom.Overlays;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;
import okhttp3.ResponseBody;

public class OverlayAsyncTask extends AsyncTask<String, Void, OverlayAsyncTask.OverlayLoaderData> {
    public ApiClient apiClient;
    public Gson gson;
    private final OverlayLoader loader;

    public interface OverlayLoader {
        void onOverlayLoaded(String categoryId, boolean activatePoi, boolean fixedPoi, List<Overlay> overlays);
    }

    /**
     * Carries the request's category id and flags through to onPostExecute, so the callback
     * receives the values the caller passed in alongside the overlays.
     */
    public static final class OverlayLoaderData {
        private final String categoryId;
        private final boolean fixedPoi;
        private final boolean activatePoi;
        private final List<Overlay> overlays;

        private OverlayLoaderData(String categoryId, boolean activatePoi, boolean fixedPoi, List<Overlay> overlays) {
            this.categoryId = categoryId;
            this.activatePoi = activatePoi;
            this.fixedPoi = fixedPoi;
            this.overlays = overlays;
        }
    }

    /**
     * The activity's application must be a MikaApplication, or the cast throws; injection fills in
     * apiClient and gson here.
     */
    public OverlayAsyncTask(Activity activity, OverlayLoader overlayLoader) {
        this.loader = overlayLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public OverlayLoaderData doInBackground(String... params) {
        String meetingId = params[0];
        String categoryId = params[1];
        boolean activatePoi = Boolean.valueOf(params[2]).booleanValue();
        boolean fixedPoi = Boolean.valueOf(params[3]).booleanValue();
        try {
            // execute() blocks this background thread until the call finishes; network errors
            // throw into the catch below.
            Response response = this.apiClient.getMapOverlays(meetingId, categoryId, AppConstants.PARAM_USER_LANG).execute();
            if (response != null) {
                Object responseBody = response.body();
                if (responseBody != null) {
                    // Only code 200 with a body is parsed; for example 204 or 404 falls through to
                    // the warning and returns null.
                    if (response.code() == 200) {
                        String json = ((ResponseBody) responseBody).string();
                        Overlays overlays = this.gson.fromJson(json, Overlays.class);
                        // When parsing yields no object, only an info line is logged, and null
                        // still reaches onPostExecute.
                        if (overlays != null) {
                            return new OverlayLoaderData(categoryId, activatePoi, fixedPoi, overlays.getOverlays());
                        }
                        Log.i("APP-PRL-1471", "Splits Overlay contains no data");
                        return null;
                    }
                }
            }
            // Logs the response code or the text "null", e.g. a 500 reply gives "Response code:
            // 500".
            String tag = "APP-PRL-1471";
            Object[] formatArgs = new Object[2];
            formatArgs[0] = meetingId;
            formatArgs[1] = response != null ? "" + response.code() : "null";
            Log.w(tag, String.format("Could not process Get-Overlay for meetingId: %s ; Response code: %s", formatArgs));
            return null;
        } catch (Exception e) {
            // Catches any exception, including from reading the body or from malformed JSON, so
            // the task still completes and onPostExecute still calls the loader.
            Log.e("APP-PRL-1471", String.format("Could not process Get-Overlay for meetingId: %s; ExceptionMsg: %s", new Object[]{meetingId, e}), e);
            return null;
        }
    }

    @Override
    public void onPostExecute(OverlayLoaderData overlayLoaderData) {
        // Every failure arrives as null and becomes an empty category id, both flags false and an
        // empty immutable list, so the loader is called once for each completed run.
        if (overlayLoaderData != null) {
            this.loader.onOverlayLoaded(overlayLoaderData.categoryId, overlayLoaderData.activatePoi, overlayLoaderData.fixedPoi, overlayLoaderData.overlays);
        } else {
            this.loader.onOverlayLoaded("", false, false, Collections.emptyList());
        }
    }
}
