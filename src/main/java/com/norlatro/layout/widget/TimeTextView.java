package com.norlatro.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button: starRun counts 60 seconds down and keeps it disabled meanwhile; stopRun
 * (or the end of the count) gives the button back.
 */
public class TimeTextView extends TextView {
    private static final int SECONDS = 60;
    private CharSequence idleText;
    private int left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--left <= 0) {
                stopRun();
            } else {
                setText(left + "s");
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void starRun() {
        if (left > 0) {
            return;
        }
        idleText = getText();
        left = SECONDS;
        setEnabled(false);
        setText(left + "s");
        postDelayed(tick, 1000);
    }

    public void stopRun() {
        removeCallbacks(tick);
        if (left > 0 || !isEnabled()) {
            setText(idleText);
        }
        left = 0;
        setEnabled(true);
    }
}
