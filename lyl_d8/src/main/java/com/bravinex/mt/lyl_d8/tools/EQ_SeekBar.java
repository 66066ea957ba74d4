/*
 * A horizontal slider: it draws a grey track, a blue filled part and a round thumb at progress/max
 * of the width. It maps each touch's x position to a progress value and notifies the listener only
 * when that value changes.
 */
package com.bravinex.mt.lyl_d8.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from 0 to the max set. Only a change made by touch reaches the listener.
 */
public class EQ_SeekBar extends View {
    /**
     * Kept within 0..max by setProgress.
     */
    private int progress = 0;
    private int max = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMSBEQSeekBarChangeListener mListener;

    public interface OnMSBEQSeekBarChangeListener {
        void onProgressChanged(EQ_SeekBar mvs_SeekBar, int progress, boolean fromUser);
    }

    public EQ_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnMSBEQSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setProgressMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The thumb position is progress/max of the width. For example, width 200, progress 25 and
        // max 100 give x = 50.
        float x = getWidth() * progress / (float) max;
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, y - 3, getWidth(), y + 3, paint);
        paint.setColor(Color.rgb(0, 150, 220));
        canvas.drawRect(0, y - 3, x, y + 3, paint);
        // The thumb's radius is 0.6 of half the height.
        canvas.drawCircle(x, y, y * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the parent not to take the drag over, for example for scrolling.
        getParent().requestDisallowInterceptTouchEvent(true);
        // For example, width 200 and a touch at x 150 give 0.75 × 100 = 75. A touch left or right
        // of the view clamps to 0 or to max.
        int touched = Math.round(Math.max(0f, Math.min(1f, event.getX() / getWidth())) * max);
        if (touched != progress) {
            setProgress(touched);
            if (mListener != null) {
                mListener.onProgressChanged(this, touched, true);
            }
        }
        // Returning true for every event keeps the move events of the gesture coming to this view.
        return true;
    }
}
