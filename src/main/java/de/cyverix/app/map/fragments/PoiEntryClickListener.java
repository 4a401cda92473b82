/*
 * Captures a key, a map entry, its visibility button, the shared button map and the options
 * section at build time, and on each click passes all of them plus the clicked view to
 * PoiMenuFragment.onTrackGroupClick.
 */
package de.cyverix.app.map.fragments;

import android.view.View;

import de.cyverix.app.common.dom.MapOptionsSection;
import de.cyverix.app.map.widget.TrackVisibilityButton;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PoiEntryClickListener implements View.OnClickListener {
    public final Map.Entry entry;
    public final PoiMenuFragment fragment;
    public final TrackVisibilityButton button;
    /**
     * Passed to the handler as given, with no null check here.
     */
    public final String key;
    /**
     * Stores the caller's LinkedHashMap reference itself, so listeners built with the same map
     * share every change the handler makes to it.
     */
    public final Map buttons;
    public final MapOptionsSection section;

    public PoiEntryClickListener(PoiMenuFragment poiMenuFragment, String str, Map.Entry entry, TrackVisibilityButton trackVisibilityButton, LinkedHashMap linkedHashMap, MapOptionsSection mapOptionsSection) {
        this.fragment = poiMenuFragment;
        this.key = str;
        this.entry = entry;
        this.button = trackVisibilityButton;
        this.buttons = linkedHashMap;
        this.section = mapOptionsSection;
    }

    @Override
    public final void onClick(View view) {
        PoiMenuFragment.onTrackGroupClick(this.fragment, this.key, this.entry, this.button, this.buttons, this.section, view);
    }
}
