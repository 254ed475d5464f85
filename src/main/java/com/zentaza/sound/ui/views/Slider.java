/*
 * Keeps the value as plain state shared by drawing and touch. onDraw maps the value to a thumb
 * position between trackLeft and trackRight, valueAt maps a touch x back to a value, and
 * onTouchEvent toggles dragging so that setValue can't fight the finger.
 */
package com.zentaza.sound.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zentaza.sound.R;

/**
 * Seek bar drawn as a track, its filled part and a round thumb. The listener hears only the
 * user's changes: a touch moves the thumb, and lifting the finger reports the value. While the
 * finger is down, setValue is ignored so periodic updates don't pull the thumb back.
 */
public class Slider extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The track is inset by this radius at both ends, so the thumb still fits inside the view at
     * min or max.
     */
    private float thumbRadius;

    private int min = 0;
    private int max = 100;
    private int value = 0;
    /**
     * This is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging = false;
    private OnValueChangedListener onValueChangedListener;

    public Slider(Context context) {
        super(context);
        build();
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 6 * density;
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        trackPaint.setStrokeWidth(3 * density);
        fillPaint.setColor(getResources().getColor(R.color.colorAccent));
        fillPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
        setMinimumHeight((int) (24 * density));
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * min and max are not checked against each other or against value; drawing copes with max <=
     * min.
     */
    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * The value is kept as given; only the drawing clamps it to min..max.
     */
    public void setValue(int value) {
        if (dragging) {
            return;
        }
        this.value = value;
        invalidate();
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With max <= min the fraction is 0, which avoids a division by zero. For example, with a
        // range of 0..200000, value 50000, a view 300 px wide without padding and a radius of 12
        // px, the track runs from 12 to 288 and the thumb sits at 12 + 0.25 × 276 = 81.
        float fraction = max > min ? Math.max(0f, Math.min(1f, (value - min) / (float) (max - min))) : 0f;
        float centerY = getHeight() / 2f;
        float thumbX = trackLeft() + fraction * (trackRight() - trackLeft());
        canvas.drawLine(trackLeft(), centerY, trackRight(), centerY, trackPaint);
        canvas.drawLine(trackLeft(), centerY, thumbX, centerY, fillPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }

    /**
     * The value under x, for example the middle of a 0..200000 track gives 100000.
     */
    private int valueAt(float x) {
        // A view no wider than two thumb radii has no track, so every touch gives min.
        if (trackRight() <= trackLeft()) {
            return min;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / (trackRight() - trackLeft())));
        // The value is rounded to the nearest whole number, so the two ends reach exactly min and
        // max.
        return min + Math.round(fraction * (max - min));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // The value jumps straight to the touched point, not only when the finger drags.
                value = valueAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                value = valueAt(event.getX());
                invalidate();
                return true;
            // Only the lift reports, so a drag across many values gives one callback with its
            // final position.
            case MotionEvent.ACTION_UP:
                dragging = false;
                value = valueAt(event.getX());
                invalidate();
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(value);
                }
                return true;
            // A cancelled drag reports nothing and leaves the thumb where the finger was until the
            // next setValue.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
