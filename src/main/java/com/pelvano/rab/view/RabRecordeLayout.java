/*
 * Draws its first child through a replaceable Matrix. redraw or setMatrix store the matrix and
 * raise matrixChanged, and dispatchDraw then paints the child's drawing-cache bitmap through it.
 * Later passes reuse that bitmap or draw the child under the matrix, then invalidate again.
 */
package com.pelvano.rab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RabRecordeLayout extends FrameLayout {

	private Matrix transform = new Matrix();
	boolean matrixChanged = false;
	private Bitmap drawingCache;
	private final Paint paint;

	public RabRecordeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		// -1 is ARGB 0xFFFFFFFF, so bitmaps are drawn at full opacity.
		paint.setColor(-1);
	}

	

	public void redraw(Matrix matrix) {
		setMatrix(matrix);
		invalidate();
	}

	@Override
	public Matrix getMatrix() {
		return transform;
	}

	public void setMatrix(Matrix matrix) {
		matrixChanged = true;
		// Keeps the caller's Matrix object itself, so later edits to it by the caller change what
		// is drawn.
		transform = matrix;
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		View view = getChildAt(0);
		if (view == null)
			return;
		if (matrixChanged) {
			view.setDrawingCacheEnabled(true);
			drawingCache = view.getDrawingCache();
			canvas.drawBitmap(drawingCache, transform, paint);
			matrixChanged = false;

		} else {
			if (getChildCount() == 0)
				return;

			if (drawingCache == null && isAnimationCacheEnabled()) {
				view.setDrawingCacheEnabled(true);
				drawingCache = view.getDrawingCache();

			}

			if (isAnimationCacheEnabled() && drawingCache != null) {
				paint.setColor(-1);
				canvas.drawBitmap(drawingCache, transform, paint);
			} else {
				drawingCache = null;
				canvas.save();
				canvas.concat(transform);
				view.draw(canvas);
				canvas.restore();
			}
			// Requesting another draw at the end of each normal pass keeps the view redrawing
			// frame after frame.
			invalidate();
		}

	}
}
