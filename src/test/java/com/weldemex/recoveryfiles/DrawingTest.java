/*
 * Draws the pulse indicator and RoundedImageView into bitmaps with native graphics, so the alpha
 * of a pixel shows whether anything was painted there. The indicator test checks the three
 * staggered animators, then samples pixels along the middle row before and during the first
 * circle's shrink. The image test samples the edges and corners of a 100 px red square.
 */
package com.weldemex.recoveryfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.wang.avi.indicators.BallPulseIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Jobs 10 and 11: the loading indicator and the rounded thumbnails, drawn into real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * A fresh bitmap starts fully transparent, so any pixel with nonzero alpha was painted by this
     * draw.
     */
    private static Bitmap draw(BallPulseIndicator indicator) {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void indicatorPulsesThreeCentredCirclesInTurn() {
        BallPulseIndicator indicator = new BallPulseIndicator();
        indicator.setBounds(0, 0, 120, 120);
        ArrayList<ValueAnimator> animators = indicator.onCreateAnimators();
        assertEquals(3, animators.size());
        // Each animator lasts 750 ms, repeats forever and starts 120 ms after the one before it,
        // giving delays of 120, 240 and 360.
        for (int i = 0; i < 3; i++) {
            ValueAnimator animator = animators.get(i);
            assertEquals(750, animator.getDuration());
            assertEquals(ValueAnimator.INFINITE, shadowOf(animator).getActualRepeatCount());
            assertEquals(120 * (i + 1), animator.getStartDelay());
        }

        // radius (120 - 8) / 6 = 18.67: centres at x = 18.67, 60 and 101.33, y = 60
        Bitmap full = draw(indicator);
        // x = 30 is 11.33 from the first centre, which is inside its 18.67 radius.
        for (int x : new int[]{19, 60, 101, 30}) {
            assertNotEquals(0, Color.alpha(full.getPixel(x, 60)));
        }
        // (60, 20) lies above the middle circle, whose top is at 60 - 18.67 = 41.33. x = 39 falls
        // in the gap between the first circle's right edge at 37.33 and the middle circle's left
        // edge at 41.33.
        assertEquals(0, Color.alpha(full.getPixel(60, 20)));
        assertEquals(0, Color.alpha(full.getPixel(39, 60)));

        // Half way through its cycle the first animator's value is 0.3. The first circle then no
        // longer reaches x = 30, while its centre at 19 and the unchanged middle circle at x = 70
        // stay painted.
        animators.get(0).setCurrentFraction(0.5f);
        assertEquals(0.3f, (float) animators.get(0).getAnimatedValue(), 0.001f);
        Bitmap shrunk = draw(indicator);
        assertEquals(0, Color.alpha(shrunk.getPixel(30, 60)));
        assertNotEquals(0, Color.alpha(shrunk.getPixel(19, 60)));
        assertNotEquals(0, Color.alpha(shrunk.getPixel(70, 60)));
    }

    @Test
    public void roundedImageClipsCorners() {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The centre and the edge midpoints keep full red, while pixels near the corners are cut
        // away; along the diagonal the curve passes between pixel 4 and pixel 6.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 0));
        assertEquals(Color.RED, bitmap.getPixel(0, 50));
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
        assertEquals(0, Color.alpha(bitmap.getPixel(98, 98)));
        assertEquals(0, Color.alpha(bitmap.getPixel(4, 4)));
        assertEquals(Color.RED, bitmap.getPixel(6, 6));
    }
}
