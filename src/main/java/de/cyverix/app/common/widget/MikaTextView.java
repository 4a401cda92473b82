package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.cyverix.app.common.AppUtils;

/**
 * Every constructor applies the app font through AppUtils, so texts from XML and from code look the same.
 */
public class MikaTextView extends AppCompatTextView implements CustomFontAwareView {

    public MikaTextView(Context context) {
        super(context);
        init(context);
    }

    public MikaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MikaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        AppUtils.initTextViewFont(context, this);
    }
}
