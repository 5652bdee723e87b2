// Stand-in for the SpinKit library (not served by any registry here): a ring of twelve dots
// that swell in turn, so a wave runs around the ring.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {

    private static final int DOTS = 12;

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float progress) {
        float size = Math.min(bounds.width(), bounds.height()) / 2f;
        float dotRadius = size / 6f;
        float ringRadius = size - dotRadius;
        for (int i = 0; i < DOTS; i++) {
            float phase = (progress - (float) i / DOTS + 1f) % 1f;
            double angle = 2 * Math.PI * i / DOTS;
            float x = bounds.exactCenterX() + (float) (ringRadius * Math.sin(angle));
            float y = bounds.exactCenterY() - (float) (ringRadius * Math.cos(angle));
            canvas.drawCircle(x, y, dotRadius * (1f - phase), paint);
        }
    }
}
