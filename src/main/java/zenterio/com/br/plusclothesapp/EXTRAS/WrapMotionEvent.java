/*
 * Thin wrapper over a MotionEvent that gives the pointer-indexed reads used for pinch handling.
 * Multi-touch is available on every API level the app runs on, so each call goes straight to the
 * wrapped event.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.view.MotionEvent;

public class WrapMotionEvent {

    private final MotionEvent event;

    private WrapMotionEvent(MotionEvent event) {
        this.event = event;
    }

    public static WrapMotionEvent wrap(MotionEvent event) {
        return new WrapMotionEvent(event);
    }

    /**
     * The raw action, pointer index bits included.
     */
    public int getAction() {
        return event.getAction();
    }

    public int getPointerCount() {
        return event.getPointerCount();
    }

    public int getPointerId(int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
