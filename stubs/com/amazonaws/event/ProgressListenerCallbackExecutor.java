// Stand-in for com.amazonaws.event.ProgressListenerCallbackExecutor (AWS Android SDK core): runs a
// request's progress listener. The S3 stand-in reports no progress, so there is never one to run.
package com.amazonaws.event;

public class ProgressListenerCallbackExecutor {
    private ProgressListenerCallbackExecutor() {
    }

    /** The executor for a request's progress listener: none for a request without a listener. */
    public static ProgressListenerCallbackExecutor wrapListener(Object listener) {
        if (listener != null) throw new UnsupportedOperationException("The S3 stand-in reports no progress");
        return null;
    }
}
