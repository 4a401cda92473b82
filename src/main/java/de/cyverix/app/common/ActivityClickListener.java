package de.cyverix.app.common;

import android.view.View;

import de.cyverix.app.selfie.SliderAdapter;

/**
 * Click listener whose {@code kind} selects the static handler that receives {@code target} and
 * the clicked view.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public static final int KIND_SLIDER_ITEM = 4;

    public final int kind;
    public final Object target;

    public ActivityClickListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(final View clickedView) {
        switch (kind) {
            case KIND_SLIDER_ITEM:
                SliderAdapter.dispatchClick((SliderAdapter) target, clickedView);
                break;
            default:
                throw new IllegalStateException("Unknown click kind: " + kind);
        }
    }
}
