package de.cyverix.app.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A race clock: shows {@link #getTime()} seconds as "HH:MM:SS" and, once started, counts up (the
 * default) or down to zero once a second. Counting follows the elapsed real time, so delayed ticks
 * do not make the clock fall behind.
 */
public class RaceTimeTextView extends MikaTextView {
    private static final long TICK_MILLIS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTime();
            if (running) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private long time;
    private boolean isCountUp = true;
    private boolean running;
    // time and elapsed real time when counting (re)started
    private long baseTime;
    private long baseElapsedMillis;

    public RaceTimeTextView(Context context) {
        super(context);
    }

    public RaceTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaceTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The shown time in seconds.
     */
    public long getTime() {
        return time;
    }

    /**
     * Sets the shown time in seconds; a running counter goes on from this value.
     */
    public void setTime(long time) {
        this.time = time;
        rebase();
        showTime();
    }

    public void setIsCountUp(boolean isCountUp) {
        updateTime();
        this.isCountUp = isCountUp;
        rebase();
    }

    public void startCounter() {
        handler.removeCallbacks(tick);
        running = true;
        rebase();
        showTime();
        handler.postDelayed(tick, TICK_MILLIS);
    }

    public void stopCounter() {
        if (running) {
            updateTime();
        }
        running = false;
        handler.removeCallbacks(tick);
    }

    private void rebase() {
        baseTime = time;
        baseElapsedMillis = SystemClock.elapsedRealtime();
    }

    private void updateTime() {
        if (!running) {
            return;
        }
        long elapsedSeconds = (SystemClock.elapsedRealtime() - baseElapsedMillis) / 1000L;
        if (isCountUp) {
            time = baseTime + elapsedSeconds;
        } else {
            time = Math.max(0L, baseTime - elapsedSeconds);
            if (time == 0L) {
                running = false;
                handler.removeCallbacks(tick);
            }
        }
        showTime();
    }

    private void showTime() {
        long seconds = Math.abs(time);
        setText(String.format(Locale.US, "%s%02d:%02d:%02d", time < 0 ? "-" : "",
                seconds / 3600, (seconds % 3600) / 60, seconds % 60));
    }
}
