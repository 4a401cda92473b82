// Stand-in for com.google.android.material.progressindicator.ProgressIndicator, a class that existed
// only in material 1.3.0 alphas (none is served; the build uses material 1.6.0, where the class was
// split and LinearProgressIndicator is final). It is a linear indicator built the way material
// 1.6.0's LinearProgressIndicator builds itself (same spec, style and drawables), plus the
// indicatorColors property (get/set of the indicator colour array) the app's callers use.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.R;

public class ProgressIndicator extends BaseProgressIndicator<LinearProgressIndicatorSpec> {

    public ProgressIndicator(Context context) {
        this(context, null);
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.linearProgressIndicatorStyle);
    }

    public ProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, LinearProgressIndicator.DEF_STYLE_RES);
        setIndeterminateDrawable(IndeterminateDrawable.createLinearDrawable(getContext(), spec));
        setProgressDrawable(DeterminateDrawable.createLinearDrawable(getContext(), spec));
    }

    @Override
    LinearProgressIndicatorSpec createSpec(Context context, AttributeSet attrs) {
        return new LinearProgressIndicatorSpec(context, attrs);
    }

    public int[] getIndicatorColors() {
        return getIndicatorColor();
    }

    public void setIndicatorColors(int[] indicatorColors) {
        setIndicatorColor(indicatorColors);
    }
}
