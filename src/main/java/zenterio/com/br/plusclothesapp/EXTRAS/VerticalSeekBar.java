/*
 * SeekBar drawn and touched upright: 0 is at the bottom and max at the top. The bar measures and
 * lays itself out as a horizontal SeekBar with width and height swapped, and draws rotated by -90
 * degrees; a touch maps its Y position to the progress. setProgressAndThumb is for buttons that
 * step the value: it moves the thumb and tells the change listener, as a drag would.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    /**
     * Kept here too, because SeekBar does not expose the listener it was given.
     */
    private OnSeekBarChangeListener onChangeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.onChangeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The horizontal drawing's left end (progress 0) lands at the bottom of the view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onChangeListener != null) {
                    onChangeListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                stopTracking();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets the progress (kept within 0..max), puts the thumb where it belongs on the upright bar
     * and calls the listener's onProgressChanged once with the resulting value.
     */
    public void setProgressAndThumb(int progress) {
        applyProgress(progress);
        if (onChangeListener != null) {
            onChangeListener.onProgressChanged(this, getProgress(), true);
        }
    }

    /**
     * Y to progress. The rotated track runs from paddingLeft above the bottom edge up to
     * paddingRight below the top edge. The listener hears only real changes.
     */
    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        int progress = 0;
        if (available > 0) {
            float fromBottom = getHeight() - getPaddingLeft() - event.getY();
            progress = Math.round(getMax() * fromBottom / available);
        }
        int before = getProgress();
        applyProgress(progress);
        if (onChangeListener != null && getProgress() != before) {
            onChangeListener.onProgressChanged(this, getProgress(), true);
        }
    }

    /**
     * Sets the progress without SeekBar's own callback (which would report it as not from the
     * user, and only on a change), then lays the thumb out again: SeekBar places it for the
     * unrotated width.
     */
    private void applyProgress(int progress) {
        super.setOnSeekBarChangeListener(null);
        setProgress(Math.max(0, Math.min(progress, getMax())));
        super.setOnSeekBarChangeListener(onChangeListener);

        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    private void stopTracking() {
        setPressed(false);
        if (onChangeListener != null) {
            onChangeListener.onStopTrackingTouch(this);
        }
    }
}
