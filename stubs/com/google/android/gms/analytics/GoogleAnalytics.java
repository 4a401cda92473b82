// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics), whose
// collection server can't be reached here. One instance per application; it makes Trackers from a
// tracker XML resource (its <string name="ga_trackingId"> becomes the "&tid" of every hit) and
// keeps the dispatch period. Hits are recorded by the Tracker that sends them.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;
    private int localDispatchPeriod = 1800;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    /** Seconds between dispatches of the collected hits. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        this.localDispatchPeriod = dispatchPeriodInSeconds;
    }

    public int getLocalDispatchPeriod() {
        return localDispatchPeriod;
    }

    public Tracker newTracker(int configResId) {
        Map<String, String> config = readStrings(configResId);
        Tracker tracker = new Tracker();
        String trackingId = config.get("ga_trackingId");
        if (trackingId != null) {
            tracker.set("&tid", trackingId);
        }
        return tracker;
    }

    private Map<String, String> readStrings(int resId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    values.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + resId, e);
        }
        return values;
    }
}
