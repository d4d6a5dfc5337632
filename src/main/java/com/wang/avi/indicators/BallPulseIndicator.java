/*
 * Draws three dots in a row whose scales pulse from 1 down to 0.3 and back, one after another.
 * onCreateAnimators builds one repeating animator per dot, and each writes its current value into
 * the shared scales array. draw reads that array to size each dot.
 */
package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Three circles side by side, each pulsing in scale with a staggered start delay.
 */
public class BallPulseIndicator extends Indicator {

    /**
     * Current scale of each dot, indexed like the animators; each starts at 1 so the dots draw at
     * full size before any update.
     */
    private float[] scales = new float[]{1, 1, 1};

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Start delays are per dot, so the pulses run one after another from left to right instead
        // of together.
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            // A repeat count of -1 is ValueAnimator.INFINITE, so each 750 ms pulse loops until the
            // animator is stopped.
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);

            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);
        }
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The smaller side holds three diameters plus two 4-pixel gaps, so 6r + 8 = min. For a
        // 100x100 view, r = 92/6 ≈ 15.33.
        float radius = (Math.min(getWidth(), getHeight()) - 8f) / 6f;
        float x = getWidth() / 2 - (radius * 2 + 4);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            // Dot centres are 2r + 4 apart. With r ≈ 15.33, x = 50 - 34.67 = 15.33, so the centres
            // fall at 15.33, 50 and 84.67, and the row spans 0 to 100.
            float translateX = x + radius * 2 * i + 4 * i;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }
}
