/*
 * Clips the normal ImageView drawing to a circle centred in the view, then strokes a ring on top
 * when borderWidth is positive. Each setter stores its value and calls invalidate so the next
 * onDraw uses it. The border paint is created once as an anti-aliased stroke and stays black until
 * setBorderColor is called.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture in a circle, with an optional border ring drawn over the
 * picture's edge (overlay) or around it.
 */
public class NeCircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderWidth = 0;
    private boolean borderOverlay = false;

    public NeCircleImageView(Context context) {
        this(context, null);
    }

    public NeCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Picks the largest circle that fits: a 200×100 view gives centre (100, 50) and an outer
        // radius of 50.
        float outer = Math.min(cx, cy);
        // With overlay, the picture fills the whole circle and the ring covers its edge. Otherwise
        // the picture shrinks by borderWidth, for example 50 − 8 = 42, leaving room for the ring.
        float picture = borderOverlay ? outer : outer - borderWidth;
        clip.reset();
        clip.addCircle(cx, cy, picture, Path.Direction.CW);
        // Save and restore limit the clip to the picture, so the ring drawn next is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so a radius of outer − width/2 places the ring
            // between outer − width and outer. For example, 50 − 4 = 46 spans 42 to 50.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }
}
