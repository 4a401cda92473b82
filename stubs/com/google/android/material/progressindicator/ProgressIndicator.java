// Stand-in for com.google.android.material.progressindicator.ProgressIndicator, a class that existed
// only in material 1.3.0 alphas (none is served; the build uses material 1.6.0). It is material
// 1.6.0's LinearProgressIndicator under the old name, plus the indicatorColors property (get/set of
// the indicator colour array) the app's callers use.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressIndicator extends LinearProgressIndicator {

    public ProgressIndicator(Context context) {
        super(context);
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int[] getIndicatorColors() {
        return getIndicatorColor();
    }

    public void setIndicatorColors(int[] indicatorColors) {
        setIndicatorColor(indicatorColors);
    }
}
