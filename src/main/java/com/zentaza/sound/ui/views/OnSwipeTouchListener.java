/*
 * Wraps a GestureDetector: onTouch forwards every event to it, and the inner GestureListener maps
 * the gestures it recognises onto the overridable callbacks. The fling handler alone decides
 * direction, by comparing the travel on each axis and checking it against both thresholds.
 */
package com.zentaza.sound.ui.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into swipes, taps, double taps and long presses. Subclasses override
 * the callbacks they need; the base ones do nothing. A fling counts as a swipe along its longer
 * axis when it covers more than 100 px faster than 100 px/s.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    /**
     * The detector keeps the gesture's state across events, so it must see every event of a touch
     * sequence.
     */
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onClick() {
    }

    public void onDoubleClick() {
    }

    public void onLongClick() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true for it, so the view keeps
            // receiving the rest of the gesture, from which taps and flings are built.
            return true;
        }

        /**
         * A single tap is reported only once it can no longer become a double tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses are reported without consuming anything, because the detector's
            // callback has no return value.
            onLongClick();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector may pass no start event; in that case nothing is reported.
            if (e1 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The longer axis decides the direction; an exact diagonal goes to the vertical
            // branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                // For example, diffX -150 and diffY 40 at velocityX -800 is a left swipe, while
                // diffX 80 is too short and the fling returns false.
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeDown();
                } else {
                    onSwipeUp();
                }
                return true;
            }
            return false;
        }
    }
}
