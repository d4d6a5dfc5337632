package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the loading indicator library's base: a Drawable that a subclass draws with a
 * paint and animates with the animators it makes in onCreateAnimators().
 */
public abstract class Indicator extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Nothing in this stub calls it or starts animators, unlike the library's Animatable base.
     */
    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Redraws after an animator changed a value.
     */
    public void postInvalidate() {
        invalidateSelf();
    }

    /**
     * Width of the bounds.
     */
    public int getWidth() {
        return getBounds().width();
    }

    /**
     * Height of the bounds.
     */
    public int getHeight() {
        return getBounds().height();
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
