/*
 * Draws a TextView over a filled rounded rectangle with a dark gray outline, both sized to the
 * measured bounds and rounded by the radius given at construction.
 */
package com.pelvano.rab.view.course;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * @ClassName: CornerTextView
 * @Description: Corner textview
 */
public class CornerTextView extends TextView {

	private int backgroundColor = 0;
	private int cornerSize = 0;

	public CornerTextView(Context context, int backgroundColor, int cornerSize) {
		super(context);
		this.backgroundColor = backgroundColor;
		this.cornerSize = cornerSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);// 消除锯齿
		paint.setColor(Color.DKGRAY);
		// Alpha is set after the color, so the outline is dark gray at alpha 180 of 255.
		paint.setAlpha(180);
		paint.setStyle(Style.STROKE);

		Paint rectPaint = new Paint();
		rectPaint.setAlpha(180);
		rectPaint.setStyle(Style.FILL);// 设置实心
		// setColor also sets alpha, so the fill's opacity is the alpha byte of backgroundColor.
		rectPaint.setColor(backgroundColor);

		float left = 0;
		// The background and outline cover the view's full measured bounds, rounded by cornerSize.
		RectF oval = new RectF(left, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(oval, cornerSize, cornerSize, rectPaint);
		canvas.drawRoundRect(oval, cornerSize, cornerSize, paint);
		// Text is drawn last so it lies on top of the fill and the outline.
		super.onDraw(canvas);
	}
}
