/*
 * A SwitchCompat that passes itself to AppUtils.initTextViewFont in every constructor, so switches
 * built in code and inflated from XML get the same font setup.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import de.cyverix.app.common.AppUtils;

public class MikaSwitch extends SwitchCompat implements CustomFontAwareView {

    public MikaSwitch(Context context) {
        super(context);
        init(context);
    }

    public MikaSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MikaSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // Called once the SwitchCompat constructor has applied any XML attributes.
        AppUtils.initTextViewFont(context, this);
    }
}
