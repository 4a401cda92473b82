/*
 * Fetches one meeting by id through the API, unwraps it from its MeetingWrapper and returns it to
 * TaskExecutor, which delivers it to the loader. Unlike the I18N loader there is no fallback
 * object: a non-200 code, a missing body, an absent wrapper or meeting, or any exception all yield
 * null, so the loader must accept null. apiClient and gson are injected in the constructor and
 * must be set before startExecution runs.
 */
package de.cyverix.app.common.task.api;

import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.dom.MeetingWrapper;
import de.cyverix.app.common.task.TaskExecutor;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Task that loads the Meeting and delivers it to the {@link MainThreadResultLoader} listening to the result.
 * Workflow:
 * 1. create TaskExecutor
 * 2. call {@link #executeSync()} synchronous or {@link #execute()} asynchronous
 * 3. Result is returned via {@link MainThreadResultLoader}'s callback
 */
public class MeetingTaskExecutor extends TaskExecutor<Meeting> {

    @Inject
    public ApiClient apiClient;
    @Inject
    public Gson gson;

    private final String meetingId;

    public MeetingTaskExecutor(MainThreadResultLoader<Meeting> loader, MikaApplication application, String meetingId) {
        super(loader);
        this.meetingId = meetingId;
        // Fills apiClient and gson, which startExecution needs; meetingId is already set at this
        // point.
        application.getComponent().inject(this);
    }

    @Override
    public Meeting startExecution() {
        try {
            // Blocking call on the current thread; TaskExecutor keeps it off the main thread when
            // started from there.
            Response<ResponseBody> meetingResponse = apiClient.getMeeting(meetingId).execute();
            if (meetingResponse != null && meetingResponse.body() != null && meetingResponse.code() == 200) {
                MeetingWrapper wrapper = gson.fromJson(meetingResponse.body().string(), MeetingWrapper.class);
                // The JSON nests the meeting inside a wrapper; an empty body gives a null wrapper,
                // and both that case and a wrapper without a meeting return null.
                return wrapper != null && wrapper.getMeeting() != null ? wrapper.getMeeting() : null;
            } else {
                String responseCode = meetingResponse != null ? meetingResponse.code() + "" : "null";
                Log.w("RACEAPP-PRL-1471", String.format("Could not process Get-Meeting for meetingId: %s ; Response code: %s", meetingId, responseCode));
            }
        } catch (Exception e) {
            Log.e("RACEAPP-PRL-1471", String.format("Could not process Get-Meeting for meetingId: %s; ExceptionMsg: %s", meetingId, e), e);
        }
        // Reached after a logged non-200 response or after any caught exception.
        return null;
    }
}
