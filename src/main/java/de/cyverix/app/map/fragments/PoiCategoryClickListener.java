/*
 * Captures one overlay category's data, its button and the shared button map when a POI menu is
 * built, and on each click forwards them with the clicked view to
 * PoiMenuFragment.onOverlayCategoryClick.
 */
package de.cyverix.app.map.fragments;

import android.view.View;

import de.cyverix.app.common.data.OverlayCategoryData;
import de.cyverix.app.map.widget.MapPoiButton;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PoiCategoryClickListener implements View.OnClickListener {
    public final OverlayCategoryData categoryData;
    public final PoiMenuFragment fragment;
    public final MapPoiButton button;
    /**
     * Stores the caller's LinkedHashMap reference itself, so entries the handler changes are seen
     * by every listener given the same map.
     */
    public final Map buttons;

    public PoiCategoryClickListener(PoiMenuFragment poiMenuFragment, OverlayCategoryData overlayCategoryData, MapPoiButton mapPoiButton, LinkedHashMap linkedHashMap) {
        this.fragment = poiMenuFragment;
        this.categoryData = overlayCategoryData;
        this.button = mapPoiButton;
        this.buttons = linkedHashMap;
    }

    @Override
    public final void onClick(View view) {
        PoiMenuFragment.onOverlayCategoryClick(this.fragment, this.categoryData, this.button, this.buttons, view);
    }
}
