/*
 * Routes a click to one of two static handlers on DebugGeneralFragment, chosen by the id fixed at
 * construction. Id 0 calls onDisableClick, and every other id, such as 1 or -5, calls
 * onClearLogcatClick, passing along the fragment and the clicked view.
 */
package de.cyverix.app.settings;

import android.view.View;

public final class DebugGeneralFirstClickListener implements View.OnClickListener {
    public final int id;
    public final DebugGeneralFragment fragment;

    public DebugGeneralFirstClickListener(DebugGeneralFragment debugGeneralFragment, int id) {
        this.id = id;
        this.fragment = debugGeneralFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                DebugGeneralFragment.onDisableClick(this.fragment, view);
                return;
            default:
                DebugGeneralFragment.onClearLogcatClick(this.fragment, view);
                return;
        }
    }
}
