/*
 * Caps the ScrollView's measured height at the maxHeight attribute by rewriting the incoming
 * height spec before the normal measuring.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that grows with its content up to {@code android:maxHeight} and scrolls beyond it.
 * Without that attribute it behaves like a plain ScrollView.
 */
public class ScrollViewWithMaxHeight extends ScrollView {
    /**
     * One-entry attribute array, so index 0 in init reads maxHeight.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.maxHeight};

    /**
     * -1 means no cap. The one-argument constructor has no attributes and keeps this value.
     */
    private int maxHeight = -1;

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // A missing attribute returns -1, which keeps the plain ScrollView measuring.
        maxHeight = a.getDimensionPixelSize(0, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight >= 0) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            // An unbounded spec, or one offering more than the cap, becomes AT_MOST maxHeight, so
            // content shorter than the cap still wraps. Example: cap 300 px and parent EXACTLY 500
            // gives AT_MOST 300, and 120 px of content measures 120. A spec already below the cap
            // is left as it is.
            if (mode == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
