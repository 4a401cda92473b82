/*
 * A radio button that applies the app font in each of its three constructors, calling init only
 * after the superclass constructor has finished, so inflated and code-created buttons match.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import de.cyverix.app.common.AppUtils;

/**
 * Every constructor applies the app font through AppUtils, so radio buttons match the other texts.
 */
public class MikaRadioButton extends AppCompatRadioButton implements CustomFontAwareView {

    public MikaRadioButton(Context context) {
        super(context);
        init(context);
    }

    public MikaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MikaRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // AppCompatRadioButton is a TextView subclass, so the same TextView font helper as
        // MikaTextView applies.
        AppUtils.initTextViewFont(context, this);
    }
}
