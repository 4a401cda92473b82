package de.cyverix.app.common.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutionException;

/**
 * Use class to execute "concurrent" tasks (e.g. API-Calls) for an Activity (similar to AsyncTask):
 * 1. If in main thread, an AsyncTask executes it in background and calls back on the main thread
 * 2. If executed in background thread, the task runs immediately in this background thread and the result is
 * posted to the {@link MainThreadResultLoader} on the main thread
 *
 * @param <Result> The result object the executor delivers to the {@link MainThreadResultLoader}
 */
public abstract class TaskExecutor<Result> {

    public interface MainThreadResultLoader<Result> {
        /**
         * Callback for delivering a result on the main thread.
         */
        void onResultLoaded(Result result);
    }

    private final MainThreadResultLoader<Result> mainThreadResultLoader;

    public TaskExecutor(MainThreadResultLoader<Result> loader) {
        this.mainThreadResultLoader = loader;
    }

    /**
     * A background thread without a looper gets null here, so it counts as off the main thread.
     */
    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Method is called when executing the task, on the thread chosen by the execute methods.
     *
     * @return The result object to be delivered to the {@link MainThreadResultLoader}
     */
    public abstract Result startExecution();

    /**
     * The anonymous task keeps a reference to this executor until it finishes. It returns the
     * started task so executeSync can wait on it.
     */
    @SuppressLint("StaticFieldLeak")
    private AsyncTask<Void, Void, Result> executeInAsyncTask() {
        return new AsyncTask<Void, Void, Result>() {
            @Override
            public void onPostExecute(Result result) {
                // With no loader the result is computed and then dropped.
                if (mainThreadResultLoader != null) {
                    mainThreadResultLoader.onResultLoaded(result);
                }
            }

            @Override
            public Result doInBackground(Void... voids) {
                return startExecution();
            }
        }.execute();
    }

    /**
     * Executes Task in proper Android thread (without blocking the main thread):
     * 1. If in main thread, it executes it in background thread and calls back to the provided {@link #mainThreadResultLoader}
     * 2. If in background thread, it immediately executes it on the current thread (but still, callback to provided
     * {@link #mainThreadResultLoader} will be delivered on the main thread)
     */
    @SuppressWarnings("unused")
    public final void execute() {
        if (isOnMainThread()) {
            executeInAsyncTask();
        } else {
            // Runs on the calling thread and blocks it until startExecution returns.
            Result result = startExecution();
            if (mainThreadResultLoader != null) {
                // post returns false when the main looper is quitting. The result is then only
                // logged and never reaches the loader.
                if (!new Handler(Looper.getMainLooper()).post(() -> mainThreadResultLoader.onResultLoaded(result))) {
                    Log.w("RACEAPP-PRL-1471", String.format("Could not execute MainThreadHandler on '%s'", getClass()));
                }
            }
        }
    }

    /**
     * Executes Task and waits for it to finish:
     * 1. If in main thread, it executes it in background thread and blocks until the AsyncTask has finished (the
     * result is still delivered via the {@link #mainThreadResultLoader})
     * 2. If in background thread, it behaves like {@link #execute()}
     */
    public final void executeSync() {
        if (isOnMainThread()) {
            AsyncTask<Void, Void, Result> asyncTask = executeInAsyncTask();
            try {
                // Blocks the main thread until doInBackground finishes. onPostExecute is queued on
                // the main thread, so the loader is called only after executeSync has returned.
                asyncTask.get();
            } catch (InterruptedException | ExecutionException e) {
                // Interruption or a failure in startExecution is only logged; nothing is rethrown
                // to the caller.
                Log.w("RACEAPP-PRL-1471", String.format("Could not 'get' AsyncTask result on '%s'; ExceptionMsg: %s", getClass(), e), e);
            }
        } else {
            // Off the main thread execute already runs synchronously, so no extra waiting is
            // needed.
            execute();
        }
    }

}
