/*
 * Repeats the listener at a fixed period by reposting one Runnable on the view's message queue. It
 * starts from setStart and stops when the finger lifts or the gesture is cancelled.
 */
package com.bravinex.mt.lyl_d8.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button that, once setStart() is called, calls its long-touch listener every given number of
 * ms until the finger lifts.
 */
public class LongCickButton extends Button {
    private LongTouchListener mListener;
    private int mTime;

    public interface LongTouchListener {
        void onLongTouch();
    }

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLongTouch();
            }
            // The Runnable reposts itself, so it keeps repeating until removeCallbacks removes it.
            postDelayed(this, mTime);
        }
    };

    public LongCickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongTouchListener(LongTouchListener listener, int time) {
        mListener = listener;
        mTime = time;
    }

    public void setStart() {
        // Removing any pending run first keeps a single repeating chain when setStart is called
        // again.
        removeCallbacks(mRepeat);
        // The first call comes after mTime ms, not at once.
        postDelayed(mRepeat, mTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mRepeat);
        }
        // Super still handles every event, so ordinary clicks keep working.
        return super.onTouchEvent(event);
    }
}
