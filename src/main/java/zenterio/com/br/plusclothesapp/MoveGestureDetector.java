/*
 * Detects drags with any number of fingers and reports how far their focus point (the average of
 * the fingers down) moved since the last consumed event. Fingers landing or lifting re-base the
 * focus, so the delta does not jump when the count changes. Feed it every touch event through
 * onTouchEvent; the listener's onMove is called on each move.
 */
package zenterio.com.br.plusclothesapp;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    /**
     * Override onMove to follow the drag. Returning true consumes the movement, so the next delta
     * starts from here; false lets it add up until a later event is consumed.
     */
    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private final PointF previousFocus = new PointF();
    private final PointF focusDelta = new PointF();
    private boolean inProgress;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                inProgress = true;
                focusDelta.set(0f, 0f);
                focus(event, -1, previousFocus);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                focus(event, -1, previousFocus);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger still is in the event; leave it out of the new focus.
                focus(event, event.getActionIndex(), previousFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) {
                    break;
                }
                PointF current = new PointF();
                focus(event, -1, current);
                focusDelta.set(current.x - previousFocus.x, current.y - previousFocus.y);
                if (listener.onMove(this)) {
                    previousFocus.set(current);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                focusDelta.set(0f, 0f);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Movement of the focus point, in pixels, between the last consumed event and this one.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    /**
     * Average position of the pointers of event, leaving out the one at skipIndex (-1: none).
     */
    private static void focus(MotionEvent event, int skipIndex, PointF out) {
        float sumX = 0f;
        float sumY = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count > 0) {
            out.set(sumX / count, sumY / count);
        }
    }
}
