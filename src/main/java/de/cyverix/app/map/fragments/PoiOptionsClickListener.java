/*
 * Captures the layout, options item, section and shared button map for one map-style row, and on
 * each click forwards them with the clicked view to PoiMenuFragment.onMapStyleItemClick.
 */
package de.cyverix.app.map.fragments;

import android.view.View;
import android.widget.LinearLayout;

import de.cyverix.app.common.dom.MapOptionsItem;
import de.cyverix.app.common.dom.MapOptionsSection;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PoiOptionsClickListener implements View.OnClickListener {
    public final LinearLayout layout;
    public final PoiMenuFragment fragment;
    public final MapOptionsItem item;
    public final MapOptionsSection section;
    /**
     * Stores the caller's LinkedHashMap reference itself, so the handler can read or update the
     * button state shared with the other listeners built from that map.
     */
    public final Map buttons;

    public PoiOptionsClickListener(PoiMenuFragment poiMenuFragment, LinearLayout linearLayout, MapOptionsItem mapOptionsItem, MapOptionsSection mapOptionsSection, LinkedHashMap linkedHashMap) {
        this.fragment = poiMenuFragment;
        this.layout = linearLayout;
        this.item = mapOptionsItem;
        this.section = mapOptionsSection;
        this.buttons = linkedHashMap;
    }

    @Override
    public final void onClick(View view) {
        PoiMenuFragment.onMapStyleItemClick(this.fragment, this.layout, this.item, this.section, this.buttons, view);
    }
}
