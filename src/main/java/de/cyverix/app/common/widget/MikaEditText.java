/*
 * An EditText that applies the app font in each of its three constructors by calling init after
 * the superclass has built the view. Fields inflated from XML and fields created in code therefore
 * get the same font.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.cyverix.app.common.AppUtils;

/**
 * Every constructor applies the app font through AppUtils, like MikaTextView does for texts.
 */
public class MikaEditText extends AppCompatEditText implements CustomFontAwareView {

    public MikaEditText(Context context) {
        super(context);
        init(context);
    }

    public MikaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MikaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // Uses the EditText variant of the font helper, where the text view and radio button use
        // the TextView one.
        AppUtils.initEditTextFont(context, this);
    }
}
