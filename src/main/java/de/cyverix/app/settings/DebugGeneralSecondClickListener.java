/*
 * Routes a click to one of two static handlers on DebugGeneralFragment, chosen by the id fixed at
 * construction. Id 0 calls onToggleEnvClick, and every other id, such as 1 or -5, calls
 * onRefreshLogcatClick, passing along the fragment and the clicked view.
 */
package de.cyverix.app.settings;

import android.view.View;

public final class DebugGeneralSecondClickListener implements View.OnClickListener {
    public final int id;
    public final DebugGeneralFragment fragment;

    public DebugGeneralSecondClickListener(DebugGeneralFragment debugGeneralFragment, int id) {
        this.id = id;
        this.fragment = debugGeneralFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                DebugGeneralFragment.onToggleEnvClick(this.fragment, view);
                return;
            default:
                DebugGeneralFragment.onRefreshLogcatClick(this.fragment, view);
                return;
        }
    }
}
