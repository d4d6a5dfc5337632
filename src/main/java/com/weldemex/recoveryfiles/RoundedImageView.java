/*
 * An ImageView that clips everything it draws to a rounded rectangle the size of the view. The
 * corner radius is a single static value shared by every instance.
 */
package com.weldemex.recoveryfiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
  /**
   * Static, so changing it affects every RoundedImageView the next time each one draws.
   */
  public static float cornerRadius = 18.0f;

  public RoundedImageView(Context context) {
    super(context);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Clip drawing to a rounded rectangle covering the whole view.
    Path clipPath = new Path();
    clipPath.addRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
    // The clip is applied before super.onDraw, so the image content drawn by ImageView gets the
    // rounded corners.
    canvas.clipPath(clipPath);
    // A new Path is built on every draw, so the clip tracks the current width and height after a
    // resize.
    super.onDraw(canvas);
  }
}
