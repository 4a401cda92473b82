// Stand-in for com.amazonaws.logging.Log (AWS Android SDK core): the log of one SDK class, handing
// on to android.util.Log under the class's name.
package com.amazonaws.logging;

public class Log {
    private final String tag;

    public Log(Class<?> source) {
        this.tag = source.getSimpleName();
    }

    public boolean isDebugEnabled() {
        return android.util.Log.isLoggable(tag, android.util.Log.DEBUG);
    }

    public void debug(Object message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public void debug(Object message, Throwable t) {
        android.util.Log.d(tag, String.valueOf(message), t);
    }

    public void warn(Object message) {
        android.util.Log.w(tag, String.valueOf(message));
    }
}
