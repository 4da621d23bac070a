/*
 * Clips the ImageView's drawing to a rounded rectangle whose corner radius is set in code.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners.
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    /**
     * Corner radius in pixels; 0, the default, leaves square corners.
     */
    private int radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Redraws so the new radius shows at once.
        invalidate();
    }

    /**
     * Lets go of the image.
     */
    public void recycle() {
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rectangle covers the whole view, so only the corners are cut away.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after the image.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
