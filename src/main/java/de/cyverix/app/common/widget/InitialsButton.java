/*
 * Shows initials in a fixed-size square, bold text view and can draw a progress arc around them.
 * Callers pass a value and a maximum to setProgress(Double, Double), which turns them into degrees
 * of sweep stored in progress. onDraw then strokes that many degrees clockwise from the top with
 * paint, whose color stays transparent until setProgressColor is called. The selection flag,
 * switched by setToSelectedMode and setToUnSelectedMode, picks both the background drawable and
 * how far the arc sits inside the view's edge.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.cyverix.app.common.AppUtils;

public class InitialsButton extends androidx.appcompat.widget.AppCompatTextView implements CustomFontAwareView {

    private static final int DEFAULT_SIZE_DP = 50;
    /**
     * Side length of the square the view lays itself out at, converted once by
     * AppUtils.convertDpToPixel when the class loads.
     */
    private static final int DEFAULT_SIZE_PX = AppUtils.convertDpToPixel(DEFAULT_SIZE_DP);
    private static final int DEFAULT_TEXT_SIZE_SP = 16;
    private Paint paint;
    /**
     * Arc sweep in degrees; the Double setter keeps it between 0 and 360, and 0 or less draws no
     * arc.
     */
    private float progress = 0;
    private boolean isSelected;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    private String participantId = "";
    private String eventKey = "";

    private void initPaint() {
        // Stroke-only paint, so drawArc draws an outline 4 pixels wide; it stays invisible until
        // setProgressColor gives it a color.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getParticipantId() {
        return participantId;
    }

    public InitialsButton(Context context) {
        super(context);
        init(context);
    }

    public InitialsButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public InitialsButton(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        init(context);
    }

    /**
     * Initials are set before init; init changes size and typeface but not the text, so this order
     * keeps the text.
     */
    public InitialsButton(Context context, String participantId, String initials, String eventKey) {
        super(context);
        this.participantId = participantId;
        this.eventKey = eventKey;
        setInitials(initials);
        init(context);
    }

    @Override
    public void init(Context context) {
        // AppUtils.initTextViewFont runs after these settings, so wherever it sets the same
        // properties, its values win.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
        setTypeface(getTypeface(), Typeface.BOLD);
        // Fixed square LinearLayout params, which give the intended size when the parent is a
        // LinearLayout.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(DEFAULT_SIZE_PX, DEFAULT_SIZE_PX);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        AppUtils.initTextViewFont(context, this);
        initPaint();
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int PADDING = 4;
        setPadding(PADDING, PADDING, PADDING, PADDING);
        if (progress > 0) {
            float x,y,right,bottom;
            if (isSelected) {
                // Selected inset is a sixteenth of the width on each side, unselected a seventh; y
                // is also based on the width. Example: a width of 160 gives a 10 px inset when
                // selected (arc box 10 to 150) and about 22.9 px when not.
                x = getWidth() / 16.0f;
                y = getWidth() / 16.0f;
                right = getWidth() - x;
                bottom = getHeight() - y;
            } else {
                x = getWidth() / 7.0f;
                y = getWidth() / 7.0f;
                right = getWidth() - x;
                bottom = getHeight() - y;
            }
            // -90 starts the arc at 12 o'clock and a positive sweep runs clockwise, so 270 covers
            // three quarters; useCenter false draws only the outline.
            canvas.drawArc(x, y, right, bottom, -90, progress, false, paint);
        }
    }

    public void setBackgroundSelected(Drawable backgroundSelected) {
        // Stored for later mode switches and applied now only when already selected.
        this.selectedBackground = backgroundSelected;
        if (isSelected) {
            setBackground(backgroundSelected);
        }
    }

    public void setBackgroundUnselected(Drawable backgroundUnselected) {
        this.unselectedBackground = backgroundUnselected;
        if (!isSelected) {
            setBackground(backgroundUnselected);
        }
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setInitials(String initials) {
        this.setText(initials);
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    /**
     * Takes degrees directly; the value is read only in onDraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setProgressColor(int color) {
        // paint is created in init, hence the null check.
        if (paint != null) paint.setColor(color);
    }

    public void setToSelectedMode() {
        // The background swaps only if a drawable was given; the arc inset also changes on the
        // next draw.
        isSelected = true;
        if (selectedBackground != null) setBackground(selectedBackground);
    }

    public void setToUnSelectedMode() {
        isSelected = false;
        if (unselectedBackground != null) setBackground(unselectedBackground);
    }

    public void setProgress(Double progress, Double maxProgress) {
        // Null, negative progress or a non-positive maximum leave the current progress unchanged.
        if (progress != null && progress >= 0
                && maxProgress != null && maxProgress > 0) {
            if (progress < maxProgress) {
                // Scales the fraction to degrees: 3 of 4 gives 360 * 0.75 = 270.
                float pixelProgress = (float) 360 * (progress.floatValue() / maxProgress.floatValue());
                setProgress(pixelProgress);
            }else {
                // At or above the maximum, the arc is clamped to a full circle.
                setProgress(360f);
            }
        }
    }
}
