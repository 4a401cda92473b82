/*
 * Captures a key, an overlay category's data, its button, the shared button map and the options
 * section, and on each click forwards them with the clicked view to
 * PoiMenuFragment.onOverlaySectionClick.
 */
package de.cyverix.app.map.fragments;

import android.view.View;

import de.cyverix.app.common.data.OverlayCategoryData;
import de.cyverix.app.common.dom.MapOptionsSection;
import de.cyverix.app.map.widget.MapPoiButton;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PoiOverlayClickListener implements View.OnClickListener {
    public final String key;
    public final OverlayCategoryData categoryData;
    public final PoiMenuFragment fragment;
    public final MapPoiButton button;
    public final MapOptionsSection section;
    /**
     * Stores the caller's LinkedHashMap reference itself, so every listener built with that map
     * sees changes made by any click.
     */
    public final Map buttons;

    /**
     * The argument order differs from the field order, so the assignments map each argument to its
     * field by name.
     */
    public PoiOverlayClickListener(PoiMenuFragment poiMenuFragment, String str, OverlayCategoryData overlayCategoryData, MapPoiButton mapPoiButton, LinkedHashMap linkedHashMap, MapOptionsSection mapOptionsSection) {
        this.fragment = poiMenuFragment;
        this.key = str;
        this.categoryData = overlayCategoryData;
        this.button = mapPoiButton;
        this.buttons = linkedHashMap;
        this.section = mapOptionsSection;
    }

    @Override
    public final void onClick(View view) {
        PoiMenuFragment.onOverlaySectionClick(this.fragment, this.key, this.categoryData, this.button, this.buttons, this.section, view);
    }
}
