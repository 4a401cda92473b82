/*
 * A MaterialButton that runs AppUtils.initTextViewFont from each of its three constructors, so it
 * gets that font setup whether it is built in code or inflated from XML.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import de.cyverix.app.common.AppUtils;

public class MikaButton extends MaterialButton implements CustomFontAwareView {

    public MikaButton(Context context) {
        super(context);
        init(context);
    }

    public MikaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MikaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // Runs after the superclass constructor, so any XML attributes are already applied.
        AppUtils.initTextViewFont(context, this);
    }
}
