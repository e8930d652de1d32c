/*
 * Detects a two-finger twist. With at least two fingers down, it follows the line through the
 * first two of them and reports, on each move, how many degrees that line turned since the last
 * consumed event (see getRotationDegreesDelta for the sign). Fingers landing or lifting re-base
 * the line, so the angle does not jump. Feed it every touch event through onTouchEvent.
 */
package zenterio.com.br.plusclothesapp;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    /**
     * Override onRotate to follow the twist. Returning true consumes the turn, so the next delta
     * starts from here; false lets it add up until a later event is consumed.
     */
    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener listener;
    private boolean inProgress;
    /**
     * Angle, in degrees, of the line between the first two pointers at the last consumed event.
     */
    private float previousAngle;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                inProgress = false;
                rotationDegreesDelta = 0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    previousAngle = angle(event, -1);
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Two fingers must remain after this one lifts to keep a line to follow.
                if (event.getPointerCount() - 1 >= 2) {
                    previousAngle = angle(event, event.getActionIndex());
                } else {
                    inProgress = false;
                    rotationDegreesDelta = 0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress || event.getPointerCount() < 2) {
                    break;
                }
                float current = angle(event, -1);
                rotationDegreesDelta = normalize(previousAngle - current);
                if (listener.onRotate(this)) {
                    previousAngle = current;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                rotationDegreesDelta = 0f;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Degrees between the line of the first two pointers at the last consumed event and now, as
     * previous angle minus current angle, within -180..180. In screen coordinates (y down) a
     * clockwise twist gives a negative value, so subtracting it from a rotation that
     * Matrix.postRotate or View.setRotation applies turns the picture with the fingers.
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    /**
     * Angle of the line from the first to the second pointer, leaving out the pointer at
     * skipIndex (-1: none).
     */
    private static float angle(MotionEvent event, int skipIndex) {
        int first = skipIndex == 0 ? 1 : 0;
        int second = first + 1;
        if (second == skipIndex) {
            second++;
        }
        double dx = event.getX(second) - event.getX(first);
        double dy = event.getY(second) - event.getY(first);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float normalize(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees <= -180f) {
            degrees += 360f;
        }
        return degrees;
    }
}
