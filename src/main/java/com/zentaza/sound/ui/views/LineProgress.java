/*
 * Draws a plain progress line: setProgress stores the value and invalidates the view, and onDraw
 * fills a share of the width with the accent colour over a full-width track.
 */
package com.zentaza.sound.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zentaza.sound.R;

/**
 * Horizontal bar filled from the left by progress, a percentage from 0 to 100.
 */
public class LineProgress extends View {
    private final Paint trackPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private int progress = 0;

    public LineProgress(Context context) {
        super(context);
        build();
    }

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        trackPaint.setColor(getResources().getColor(R.color.main_color_light));
        fillPaint.setColor(getResources().getColor(R.color.colorAccent));
        // Keeps the bar at least 3 dp tall when the layout gives it no fixed height.
        setMinimumHeight((int) (3 * getResources().getDisplayMetrics().density));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Values outside 0..100 draw as an empty or a full bar.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, progress 42 on a 200 px wide view fills 84 px; -5 fills nothing and 130
        // fills the whole width.
        float fraction = Math.max(0, Math.min(100, progress)) / 100f;
        // The track is drawn first, so the fill painted after it covers the track's left part.
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), fillPaint);
    }
}
