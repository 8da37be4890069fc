/*
 * Turns a quick press on a view into a focus request. ACTION_DOWN records the time, and an
 * ACTION_UP less than 200 ms later passes the touch point and the view's size to the OnClickFocus
 * callback.
 */
package com.didi.nb_camera.camera2;

import android.view.MotionEvent;
import android.view.View;

public class OnCameraViewClick implements View.OnTouchListener {
    public boolean pressed;
    public long downTime;

    public interface OnClickFocus {
        /**
         * x and y are relative to the view and come with its width and height.
         */
        void onFocus(float x, float y, int viewWidth, int viewHeight);
    }

    public OnClickFocus focusListener;

    public OnCameraViewClick(OnClickFocus action) {
        this.focusListener = action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                // A short press (under 200 ms) counts as a tap to focus
                long delta = System.currentTimeMillis() - downTime;
                if (pressed && delta < 200) {
                    focusListener.onFocus(event.getX(), event.getY(), v.getWidth(), v.getHeight());
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps getting the whole gesture.
        return true;
    }
}
