/*
 * Stand-in for SpinKit's SpriteFactory (com.github.ybq.android.spinkit, not served by Maven Central): makes
 * the sprite of a Style. WAVE: five bars that grow and shrink one after another.
 */
package com.github.ybq.android.spinkit;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpriteFactory {

    public static Sprite create(Style style) {
        switch (style) {
            case WAVE:
            default:
                return new Wave();
        }
    }

    static class Wave extends Sprite {
        private static final int BARS = 5;

        @Override
        protected long getDuration() {
            return 1200;
        }

        @Override
        protected void drawFrame(Canvas canvas, float fraction) {
            Rect b = getBounds();
            if (b.isEmpty()) return;
            float barWidth = b.width() / (BARS * 2f - 1);
            for (int i = 0; i < BARS; i++) {
                // each bar is delayed by a tenth of a cycle; it is tallest at 20% of its own cycle
                float f = (fraction - i * 0.1f + 1f) % 1f;
                float scale = f < 0.2f ? 0.4f + 3f * f : f < 0.4f ? 1f - 3f * (f - 0.2f) : 0.4f;
                float h = b.height() * scale;
                float left = b.left + i * 2 * barWidth;
                float top = b.centerY() - h / 2;
                canvas.drawRect(left, top, left + barWidth, top + h, paint);
            }
        }
    }
}
