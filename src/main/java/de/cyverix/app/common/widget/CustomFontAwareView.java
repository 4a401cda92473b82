package de.cyverix.app.common.widget;

import android.content.Context;

/**
 * A view that applies the app font itself; every constructor calls {@link #init(Context)}.
 */
public interface CustomFontAwareView {

    void init(Context context);
}
