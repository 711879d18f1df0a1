/*
 * Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit, not served by Maven Central): an
 * indeterminate ProgressBar that shows a Sprite (WAVE unless another is set) in its colour.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpinKitView extends ProgressBar {

    private int color = 0xFFFFFFFF;
    private Sprite sprite;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setIndeterminateDrawable(SpriteFactory.create(Style.WAVE));
    }

    public void setIndeterminateDrawable(Sprite d) {
        super.setIndeterminateDrawable(d);
        sprite = d;
        if (sprite.getColor() != color) sprite.setColor(color);
        if (getVisibility() == VISIBLE) sprite.start();
    }

    public void setColor(int color) {
        this.color = color;
        if (sprite != null) sprite.setColor(color);
    }
}
