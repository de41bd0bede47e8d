/*
 * Passes every touch on its view to a GestureDetector. When a fling passes the direction, distance
 * and speed tests, it calls onSwipeRight or onSwipeLeft, which do nothing unless a subclass
 * overrides them.
 */
package com.melvevel.android.charts;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a mainly horizontal fling on its view into onSwipeLeft() or onSwipeRight().
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down makes onTouch consume it, so the view keeps
                // receiving the moves and the up that complete the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float distanceX = e2.getX() - e1.getX();
                // Rejects a fling that moves more vertically than horizontally, travels under 100
                // px sideways, or moves under 100 px per second sideways. A fling from x 600 to x
                // 100 gives -500, which counts as a left swipe.
                if (Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY())
                        || Math.abs(distanceX) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                if (distanceX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
