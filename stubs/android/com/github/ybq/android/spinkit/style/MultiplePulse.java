// Stand-in for the SpinKit library (not served by any registry here): three concentric
// circles that grow from the centre and fade out, one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class MultiplePulse extends Sprite {

    private static final int PULSES = 3;

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float progress) {
        float maxRadius = Math.min(bounds.width(), bounds.height()) / 2f;
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < PULSES; i++) {
            float phase = (progress + (float) i / PULSES) % 1f;
            paint.setAlpha((int) (baseAlpha * (1f - phase)));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    maxRadius * phase, paint);
        }
        paint.setAlpha(baseAlpha);
    }
}
