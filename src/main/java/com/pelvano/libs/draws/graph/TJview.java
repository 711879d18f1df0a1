/*
 * An Android view that overlays one editable shape on its content and reports it through
 * ResultCallback. The shape is a line, triangle or quadrilateral built from two to four square
 * handles, or an ellipse with four edge handles that can be rotated and resized. onGlobalLayout
 * records the view size and, once per drawType, initDefaultShape lays out a default shape. onDraw
 * paints the shape, ok/close buttons beside it and dashed guides through the active handle.
 * onTouchEvent feeds both gesture detectors, then decides on each down whether a corner handle, an
 * ellipse handle or the whole shape is under the finger; later moves offset that handle, rotate
 * and resize the ellipse, or drag. initDefaultShape adds the named handle fields themselves to
 * rects, so a change through either name shows in the other.
 */
package com.pelvano.libs.draws.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pelvano.camera.DisplayUtils;
import com.pelvano.libs.android.R;

import java.util.ArrayList;
import java.util.List;

public class TJview extends View implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Filled only in onGlobalLayout, so they are zero until the first layout pass and any value
     * computed from them earlier sees zero.
     */
    private int viewWidth, viewHeight, viewTop, viewLeft;


    /**
     * Holds the ellipse rotation angle read by drawing, hit testing and the confirm callback; its
     * edges are rewritten by updateHandles.
     */
    RotateRectF rotatedBounds = new RotateRectF();
    private int pointCount = 4;

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public static final String TAG = "CircualNetView";
    /**
     * Rebuilt on every drawButtons call and null until the first draw, which is why the down
     * handler checks them before hit testing.
     */
    RectF okButtonRect, closeButtonRect;
    /**
     * downX and downY hold the previous event position, not the gesture start: each move
     * overwrites them, so move deltas are per event.
     */
    private float downX, downY, moveX, moveY;
    private float downRawX, downRawY, upRawX, upRawY;
    private GestureDetector gestureDetector = null;
    private ScaleGestureDetector scaleDetector =null;

    /**
     * Only scaleAt multiplies this; onDraw clamps it into the range minScale to maxScale before
     * drawing.
     */
    float mScaleFactor = 1.0f;
    private float minScale=1f;

    private float maxScale=5f;
    private Paint redPaint, outlinePaint, clearPaint, linePaint, selectedPaint;
    private List<PointF> points = new ArrayList<PointF>();
    /**
     * The polygon handles in drawing order; its size of 2, 3 or 4 selects how many edges
     * drawPolygonOutline joins and how many handles drawHandles paints.
     */
    private List<RotateRectF> rects = new ArrayList<RotateRectF>();
    /**
     * Matched against ShapeTypes constants with equals; a value that matches none draws no shape,
     * though buttons and guides are still drawn.
     */
    private String drawType = "Line";
    /**
     * Corner handles for the polygon shapes: squares of side handleSize whose centers are the
     * vertices, so vertex positions are always read back through getCenter.
     */
    private RotateRectF firstHandle = new RotateRectF(), secondHandle = new RotateRectF(),
            thirdHandle = new RotateRectF(), fourthHandle = new RotateRectF();

    /**
     * The ellipse's box before rotation. viewWidth is still 0 when these initializers run, so
     * width and height start at 0 until initDefaultShape sets them to 400.
     */
    private float shapeLeft = 0, shapeTop = 0,
            shapeWidth = viewWidth / 5, shapeHeight = viewWidth / 5,
            handleSize = 40;
    /**
     * Edge handles of the ellipse, centered on the midpoints of the unrotated box; checkHandleHit
     * gives them the ellipse rotation before testing.
     */
    private RotateRectF topHandle = new RotateRectF(), leftHandle = new RotateRectF(),
            rightHandle = new RotateRectF(), bottomHandle = new RotateRectF();
    /**
     * One of "TOP", "BOTTOM", "LEFT", "RIGHT" or "", set by checkHandleHit on a down and cleared
     * on up or cancel.
     */
    private String activeHandle = "";
    private Bitmap okBitmap = null, closeBitmap = null;
    boolean initialized = false;
    private Context context;
    private float rotationAngle = 0,
            angleDelta = 0;
    private int touchCount = 0;
    /**
     * On a down it holds the touch rotated back into the ellipse frame; during a rotating move it
     * is overwritten with the previous raw finger position.
     */
    private PointF rotationTouch = new PointF(0, 0);
    PointF touchPoint = new PointF(0, 0), anchorPoint = new PointF(0, 0);
    boolean isDragging = false, isRotating = false, isMultiTouch = false;
    int handleRadius = 10;
    float initialSpan=0;
    /**
     * The polygon handle found under the finger on the last down; its index field tells the move
     * handler and drawHandles which handle it is.
     */
    private RotateRectF selectedRect = null;
    /**
     * Blocks a second button callback; only setDrawType clears it, since the up handler leaves it
     * set.
     */
    boolean buttonPressed = false;
    PointF lastTouchPoint = new PointF(0, 0);
    private ResultCallback callback;

    /**
     * Must be set before the first button hit, because the down handler calls the callback without
     * checking for null.
     */
    public void setResultInterface(ResultCallback drawInterface) {
        this.callback = drawInterface;
    }

    public TJview(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public TJview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TJview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates both gesture detectors and all paints, then registers this view for global layout
     * callbacks; getWidth is still 0 here because no layout has run.
     */
    public void init(Context context) {
        this.context = context;
       scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        //region 画笔初始化
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        redPaint.setColor(Color.RED);
        outlinePaint.setColor(getResources().getColor(R.color.orange));
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setStyle(Paint.Style.STROKE);

        linePaint.setColor(Color.parseColor("#E57315"));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(4);

        // A fully transparent paint, so the handle hit boxes drawn with it leave no visible mark.
        clearPaint.setColor(Color.TRANSPARENT);
        selectedPaint.setColor(Color.parseColor("#E57315"));
        selectedPaint.setStrokeWidth(4);
        selectedPaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.parseColor("#E57315"));
        //endregion
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        Log.i("dyc", "mWidth:" + getWidth() + "mHegit:" + getWidth());
    }

    /**
     * Only clears flags and stores the type; the shape is rebuilt in the next onGlobalLayout call,
     * which sees initialized false.
     */
    public void setDrawType(String type) {
        Log.i("dyc", "setDrawType");
        initialized = false;
        buttonPressed = false;
        this.drawType = type;

    }

    /**
     * Grows or shrinks the ellipse symmetrically so its center stays put. For RIGHT or LEFT with
     * shapeLeft 100, shapeWidth 400 and moveX 10, the left edge goes to 90 and the width to 420,
     * and the center stays at 300. TOP and BOTTOM do the same on the vertical axis using moveY.
     */
    private void resizeByHandle(float moveX, float moveY) {
        if (activeHandle.equals("RIGHT")) {
            shapeLeft -= moveX;
            shapeWidth += (2 * moveX);
        } else if (activeHandle.equals("LEFT")) {
            shapeLeft -= moveX;
            shapeWidth += (2 * moveX);
        } else if (activeHandle.equals("TOP")) {
            shapeTop += moveY;
            shapeHeight -= (2 * moveY);
        } else if (activeHandle.equals("BOTTOM")) {
            shapeTop -= moveY;
            shapeHeight += (2 * moveY);

        }
    }

    /**
     * Rebuilds each edge handle as a square of side handleSize around an edge midpoint of the
     * unrotated box. With shapeLeft 100, shapeTop 100, shapeWidth 400 and handleSize 50, topHandle
     * spans x 275 to 325 and y 75 to 125.
     */
    private void updateHandles() {

        rotatedBounds.left = shapeLeft;
        rotatedBounds.top = shapeTop;
        rotatedBounds.right = shapeLeft + shapeWidth / 2;
        rotatedBounds.bottom = shapeTop + shapeHeight / 2;


        topHandle.left = shapeLeft + shapeWidth / 2 - (handleSize / 2);
        topHandle.top = shapeTop - (handleSize / 2);
        topHandle.right = shapeLeft + shapeWidth / 2 + (handleSize / 2);
        topHandle.bottom = shapeTop + (handleSize / 2);

        bottomHandle.left = shapeLeft + shapeWidth / 2 - (handleSize / 2);
        bottomHandle.top = shapeTop + shapeHeight - (handleSize / 2);
        bottomHandle.right = shapeLeft + shapeWidth / 2 + (handleSize / 2);
        bottomHandle.bottom = shapeTop + shapeHeight + (handleSize / 2);

        leftHandle.left = shapeLeft - (handleSize / 2);
        leftHandle.top = shapeTop + shapeHeight / 2 - (handleSize / 2);
        leftHandle.right = shapeLeft + (handleSize / 2);
        leftHandle.bottom = shapeTop + shapeHeight / 2 + (handleSize / 2);

        rightHandle.left = shapeLeft + shapeWidth - (handleSize / 2);
        rightHandle.top = shapeTop + shapeHeight / 2 - (handleSize / 2);
        rightHandle.bottom = shapeTop + shapeHeight / 2 + (handleSize / 2);
        rightHandle.right = shapeLeft + shapeWidth + (handleSize / 2);
        Log.d("dyc", "移动后矩形：" + rotatedBounds.toString());
    }


    /**
     * Lays out a 400 by 400 box whose top-left is 200 pixels left of and above the view center; a
     * 1080 by 1920 view gives shapeLeft 340 and shapeTop 760. Each polygon branch then places its
     * handles on that box and refills rects in drawing order. The final branch only rebuilds the
     * edge handles and leaves rects as it was.
     */
    private void initDefaultShape() {
        shapeLeft = viewWidth / 2 - 200;
        shapeTop = viewHeight / 2 - 200;

        // Hit boxes start at 50 pixels; drawHandles and drawEllipseShape later set their own
        // sizes.
        handleSize = 50;
        shapeWidth = viewWidth / 5;
        shapeHeight = viewHeight / 5;
        shapeWidth = 400;
        shapeHeight = 400;
        if (drawType.equals(ShapeTypes.LINE)) {
            rects.clear();
            shapeLeft = viewWidth / 2 - 200;
            shapeTop = viewHeight / 2 - 200;
            PointF pointF1 = new PointF(shapeLeft, shapeTop);
            PointF pointF2 = new PointF(shapeWidth + shapeLeft, shapeTop);
            points.add(pointF1);
            points.add(pointF2);
            // The two line handles sit at mid-height of the box's left and right edges, giving a
            // horizontal segment 400 pixels long.
            firstHandle.set((shapeLeft - (handleSize / 2)), (shapeTop - (handleSize / 2) + shapeHeight / 2),
                    (shapeLeft + (handleSize / 2)), (shapeTop + (handleSize / 2) + shapeHeight / 2));
            secondHandle.set(shapeLeft - (handleSize / 2) + +shapeWidth, (shapeTop - (handleSize / 2) + shapeHeight / 2),
                    (shapeLeft + (handleSize / 2)) + shapeWidth, (shapeTop + (handleSize / 2 + shapeHeight / 2)));
            rects.add(firstHandle);
            rects.add(secondHandle);
        } else if (drawType.equals(ShapeTypes.TRIANGLE)) {
            rects.clear();
            shapeLeft = viewWidth / 2 - 200;
            shapeTop = viewHeight / 2 - 200;
            // Triangle order is bottom-left, bottom-right, then top-middle, and drawPolygonOutline
            // closes the shape back to the first handle.
            firstHandle.set((shapeLeft - (handleSize / 2)), (shapeTop - (handleSize / 2) + shapeHeight),
                    (shapeLeft + (handleSize / 2)), (shapeTop + (handleSize / 2) + shapeHeight));
            secondHandle.set(shapeLeft - (handleSize / 2) + +shapeWidth, (shapeTop - (handleSize / 2) + shapeHeight),
                    (shapeLeft + (handleSize / 2)) + shapeWidth, (shapeTop + (handleSize / 2 + shapeHeight)));
            thirdHandle.set(shapeLeft - (handleSize / 2) + shapeWidth / 2, (shapeTop - (handleSize / 2)),
                    (shapeLeft + (handleSize / 2)) + shapeWidth / 2, (shapeTop + (handleSize / 2)));
            rects.add(firstHandle);
            rects.add(secondHandle);
            rects.add(thirdHandle);
        } else if (drawType.equals(ShapeTypes.RECT)) {
            rects.clear();
            shapeLeft = viewWidth / 2 - 200;
            shapeTop = viewHeight / 2 - 200;
            // Quadrilateral handles go top-left, top-right, bottom-right, bottom-left; this
            // clockwise order matters because edges join consecutive handles.
            firstHandle.set((shapeLeft - (handleSize / 2)), (shapeTop - (handleSize / 2)),
                    (shapeLeft + (handleSize / 2)), (shapeTop + (handleSize / 2)));
            secondHandle.set(shapeLeft - (handleSize / 2) + shapeWidth, (shapeTop - (handleSize / 2)),
                    (shapeLeft + (handleSize / 2)) + shapeWidth, (shapeTop + (handleSize / 2)));
            thirdHandle.set(shapeLeft - (handleSize / 2) + shapeWidth, (shapeTop - (handleSize / 2) + shapeHeight),
                    (shapeLeft + (handleSize / 2)) + shapeWidth, (shapeTop + (handleSize / 2 + shapeHeight)));
            fourthHandle.set((shapeLeft - (handleSize / 2)), (shapeTop - (handleSize / 2) + shapeHeight),
                    (shapeLeft + (handleSize / 2)), (shapeTop + (handleSize / 2) + shapeHeight));
            rects.add(firstHandle);
            rects.add(secondHandle);
            rects.add(thirdHandle);
            rects.add(fourthHandle);
        } else {
            updateHandles();
        }
    }

    /**
     * Expects a point already rotated back by the ellipse angle around its center. It tests top,
     * bottom, left, right in that order, so when boxes overlap on a very small ellipse the first
     * match wins. As a side effect it sets activeHandle, or clears it on a miss.
     */
    Boolean checkHandleHit(PointF touchPoint) {
        Log.d("dyc", "oval坐标：" + rotatedBounds.toString());
        Log.d("dyc", "recx:" + shapeLeft + "recY:" + shapeTop);
        topHandle.setRotate(rotatedBounds.getRotate());
        bottomHandle.setRotate(rotatedBounds.getRotate());
        leftHandle.setRotate(rotatedBounds.getRotate());
        rightHandle.setRotate(rotatedBounds.getRotate());
        if (topHandle.containsUnrotated(touchPoint.x, touchPoint.y)) {
            activeHandle = "TOP";
            return true;
        } else if (bottomHandle.containsUnrotated(touchPoint.x, touchPoint.y)) {
            activeHandle = "BOTTOM";
            return true;
        } else if (leftHandle.containsUnrotated(touchPoint.x, touchPoint.y)) {
            activeHandle = "LEFT";
            return true;
        } else if (rightHandle.containsUnrotated(touchPoint.x, touchPoint.y)) {
            activeHandle = "RIGHT";
            return true;
        } else {
            activeHandle = "";
            return false;
        }
    }

    /**
     * 画直线
     *
     * @param canvas
     */
    private void drawLineShape(Canvas canvas) {
        // Only the outline is wrapped in save and restore; drawHandles does its own.
        canvas.save();
        drawPolygonOutline(canvas);
        canvas.restore();
        drawHandles(canvas);
    }

    /**
     * Joins handle centers in list order and closes the loop for three or four handles; any other
     * size of rects draws nothing.
     */
    private void drawPolygonOutline(Canvas canvas) {

        if (rects.size() == 2) {
            canvas.drawLine(firstHandle.getCenter().x, firstHandle.getCenter().y,
                    secondHandle.getCenter().x, secondHandle.getCenter().y, linePaint);
        } else if (rects.size() == 3) {

            canvas.drawLine(firstHandle.getCenter().x, firstHandle.getCenter().y,
                    secondHandle.getCenter().x, secondHandle.getCenter().y, linePaint);

            canvas.drawLine(secondHandle.getCenter().x, secondHandle.getCenter().y,
                    thirdHandle.getCenter().x, thirdHandle.getCenter().y, linePaint);

            canvas.drawLine(thirdHandle.getCenter().x, thirdHandle.getCenter().y,
                    firstHandle.getCenter().x, firstHandle.getCenter().y, linePaint);

        } else if (rects.size() == 4) {
            canvas.drawLine(firstHandle.getCenter().x, firstHandle.getCenter().y,
                    secondHandle.getCenter().x, secondHandle.getCenter().y, linePaint);

            canvas.drawLine(secondHandle.getCenter().x, secondHandle.getCenter().y,
                    thirdHandle.getCenter().x, thirdHandle.getCenter().y, linePaint);

            canvas.drawLine(thirdHandle.getCenter().x, thirdHandle.getCenter().y,
                    fourthHandle.getCenter().x, fourthHandle.getCenter().y, linePaint);

            canvas.drawLine(fourthHandle.getCenter().x, fourthHandle.getCenter().y,
                    firstHandle.getCenter().x, firstHandle.getCenter().y, linePaint);
        }

    }

    private void drawTriangleShape(Canvas canvas) {
        // No transform is applied between save and restore, so drawing the handles inside it gives
        // the same pixels as the line and quad variants.
        canvas.save();
        drawPolygonOutline(canvas);
        drawHandles(canvas);
        canvas.restore();
    }

    private void drawQuadShape(Canvas canvas) {
        canvas.save();
        drawPolygonOutline(canvas);
        canvas.restore();
        drawHandles(canvas);
    }

    private Paint handlePaint;

    /**
     * Paints the invisible hit boxes, a 10-pixel black ring at each vertex, and an extra ring in
     * selectedPaint on the handle picked by the last down.
     */
    private void drawHandles(Canvas canvas) {
        canvas.save();
        canvas.drawRect(firstHandle, clearPaint);
        canvas.drawRect(secondHandle, clearPaint);
        if (rects.size() > 2) {
            canvas.drawRect(thirdHandle, clearPaint);
        }
        if (rects.size() > 3) {
            canvas.drawRect(fourthHandle, clearPaint);
        }

        // This handleSize is read by later updateHandles calls. drawEllipseShape sets
        // it back to 50, so hit areas depend on which draw ran last.
        handleSize = 60;

        handlePaint.setColor(Color.BLACK);
        handlePaint.setStrokeWidth(2);
        canvas.drawCircle(firstHandle.getCenter().x, firstHandle.getCenter().y, 10, handlePaint);
        canvas.drawCircle(secondHandle.getCenter().x, secondHandle.getCenter().y, 10, handlePaint);
        if (rects.size() >= 3) {
            canvas.drawCircle(thirdHandle.getCenter().x, thirdHandle.getCenter().y, 10, handlePaint);
        }
        if (rects.size() >= 4) {
            canvas.drawCircle(fourthHandle.getCenter().x, fourthHandle.getCenter().y, 10, handlePaint);
        }
        if (selectedRect != null) {
            // The index was written by findRectAt and stays valid while rects is unchanged since
            // that down.
            PointF point = rects.get(selectedRect.index).getCenter();
            canvas.drawCircle(point.x, point.y, 10, selectedPaint);
        }
        canvas.restore();

    }

    /**
     * 画确定和取消按钮
     *
     * @param canvas
     */
    private void drawButtons(Canvas canvas) {
        // Both bitmaps are decoded once and cached for later frames.
        if (okBitmap == null) {
            okBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cr_btn_graph_ok);
        }
        if (closeBitmap == null) {
            closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cr_btn_graph_close);
        }
        int imgSize;
        canvas.save();
        List<PointF> list = new ArrayList<>();
        PointF center = new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
        // For the ellipse, the edge handle centers rotated about the box center give the on-screen
        // extremes of the rotated shape.
        if (drawType.equals(ShapeTypes.ELLIPSE)) {
            list.add(GeometryUtil.rotatePoint(leftHandle.getCenter(), center, rotatedBounds.getRotate()));
            list.add(GeometryUtil.rotatePoint(topHandle.getCenter(), center, rotatedBounds.getRotate()));
            list.add(GeometryUtil.rotatePoint(rightHandle.getCenter(), center, rotatedBounds.getRotate()));
            list.add(GeometryUtil.rotatePoint(bottomHandle.getCenter(), center, rotatedBounds.getRotate()));
        } else {
            list.add(firstHandle.getCenter());
            list.add(secondHandle.getCenter());
            if (drawType.equals(ShapeTypes.TRIANGLE) || drawType.equals(ShapeTypes.RECT)) {
                list.add(thirdHandle.getCenter());
            }
            if (drawType.equals(ShapeTypes.RECT)) {
                list.add(fourthHandle.getCenter());
            }
        }
        // The buttons anchor on the largest x and smallest y among these points, which is right of
        // and above the shape.
        float maxX = list.get(0).x, minY = list.get(0).y;
        for (PointF pointF : list) {
            if (maxX < pointF.x) {
                maxX = pointF.x;
            }
            minY = minY > pointF.y ? pointF.y : minY;
        }
        Log.d("dyc", "maxX:" + maxX + "minY:" + minY);
        imgSize = DisplayUtils.dpToPx(context, 30f);
        Log.d("dyc", "imgSize:" + imgSize);
        // The ok button goes 150 pixels right of maxX unless it would cross the right edge. With
        // viewWidth 1080, imgSize 90 and maxX 900, the sum 1140 is too wide, so left2 becomes 990.
        float left2 = (maxX + 150 + imgSize) >= viewWidth ? viewWidth - imgSize : maxX + 150;
        // The button row sits 30 pixels above minY, clamped at 0, then moves another 30 up if
        // still below 60. For example, minY 500 gives 440, minY 50 gives 20, and minY 20 gives 0.
        float top2 = (minY - 30) <= 0 ? 0 : minY - 30;
        top2 = top2 > 60 ? top2 - 30 : top2;
        okButtonRect = new RectF(left2, top2, left2 + imgSize, top2 + imgSize);
        // The close button shares the row and sits imgSize plus 50 pixels left of the ok button;
        // these rects are what the down handler tests.
        closeButtonRect = new RectF(left2 - imgSize - 50, top2, left2, top2 + imgSize);
        canvas.drawBitmap(okBitmap, left2, top2, null);
        canvas.drawBitmap(closeBitmap, left2 - imgSize - 50, top2, null);
        canvas.restore();
    }


    /**
     * Draws a full-height and a full-width dashed red line crossing at the handle being worked on,
     * but only while an ellipse handle or polygon handle is active.
     */
    private void drawRotationGuides(Canvas canvas) {
        canvas.save();
        PointF mAnchorPoint = new PointF();
        switch (activeHandle) {
            case "TOP":
                mAnchorPoint = topHandle.getCenter();
                break;
            case "RIGHT":
                mAnchorPoint = rightHandle.getCenter();
                break;
            case "LEFT":
                mAnchorPoint = leftHandle.getCenter();
                break;
            case "BOTTOM":
                mAnchorPoint = bottomHandle.getCenter();
                break;
        }
        //重新计算锚点的位置
        PointF anchor = GeometryUtil.rotatePoint(mAnchorPoint, new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2), rotatedBounds.getRotate());
        // A selected polygon handle overrides the ellipse anchor with its own center, which is
        // already in screen coordinates.
        if (selectedRect != null) {
            switch (selectedRect.index) {
                case 0:
                    anchor = firstHandle.getCenter();
                    break;
                case 1:
                    anchor = secondHandle.getCenter();
                    break;
                case 2:
                    anchor = thirdHandle.getCenter();
                    break;
                case 3:
                    anchor = fourthHandle.getCenter();
                    break;
            }
        }
        // The reference comparison with "" holds only because every assignment to activeHandle
        // uses a string literal, and Java interns literals.
        if (activeHandle != "" || selectedRect != null) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            Path path = new Path();
            path.moveTo(anchor.x, 0);
            path.lineTo(anchor.x, viewHeight);
            PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            paint.setPathEffect(effects);
            canvas.drawPath(path, paint);
            // The same path is extended, so the second drawPath strokes both the vertical and the
            // horizontal line.
            path.moveTo(0, anchor.y);
            path.lineTo(viewWidth, anchor.y);
            effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            paint.setPathEffect(effects);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    /**
     * 画椭圆形
     *
     * @param canvas
     */
    private void drawEllipseShape(Canvas canvas) {
        canvas.save();
        Log.d("dyc", "mScaleFactor:" + mScaleFactor);
        //移动画布的原点至矩形的中心
        canvas.translate(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
        canvas.rotate(rotatedBounds.getRotate());

        //rotate绘制手把
        handleSize = 50;
        RectF rectf = new RectF(-shapeWidth / 2, -shapeHeight / 2, shapeWidth / 2, shapeHeight / 2);
        canvas.drawOval(rectf, selectedPaint);

        // Invisible 50-pixel boxes at the four edge midpoints, matching the sizes updateHandles
        // uses after this sets handleSize.
        canvas.drawRect(new RectF(-handleSize / 2, -handleSize / 2 - shapeHeight / 2, handleSize / 2, handleSize / 2 - shapeHeight / 2), clearPaint);
        canvas.drawRect(new RectF(-handleSize / 2, -handleSize / 2 + shapeHeight / 2, handleSize / 2, handleSize / 2 + shapeHeight / 2), clearPaint);
        canvas.drawRect(new RectF(-handleSize / 2 - shapeWidth / 2, -handleSize / 2, handleSize / 2 - shapeWidth / 2, handleSize / 2), clearPaint);
        canvas.drawRect(new RectF(-handleSize / 2 + shapeWidth / 2, -handleSize / 2, handleSize / 2 + shapeWidth / 2, handleSize / 2), clearPaint);

        outlinePaint.setColor(Color.BLACK);
        // 10-pixel-radius black rings mark the four handles; 20 / 2 is integer division giving 10.
        canvas.drawOval(new RectF(-20 / 2, -20 / 2 - shapeHeight / 2, 20 / 2, 20 / 2 - shapeHeight / 2), outlinePaint);
        canvas.drawOval(new RectF(-20 / 2, -20 / 2 + shapeHeight / 2, 20 / 2, 20 / 2 + shapeHeight / 2), outlinePaint);
        canvas.drawOval(new RectF(-20 / 2 - shapeWidth / 2, -20 / 2, 20 / 2 - shapeWidth / 2, 20 / 2), outlinePaint);
        canvas.drawOval(new RectF(-20 / 2 + shapeWidth / 2, -20 / 2, 20 / 2 + shapeWidth / 2, 20 / 2), outlinePaint);
        Paint paintActive = new Paint();
        paintActive.setStyle(Paint.Style.STROKE);
        paintActive.setStrokeWidth(4);
        paintActive.setColor(Color.parseColor("#E57315"));
        // Both rings of an axis are highlighted because resizeByHandle moves the two opposite
        // edges together.
        if (activeHandle.equals("RIGHT") || activeHandle.equals("LEFT")) {
            canvas.drawOval(new RectF(-20 / 2 - shapeWidth / 2, -20 / 2, 20 / 2 - shapeWidth / 2, 20 / 2), paintActive);
            canvas.drawOval(new RectF(-20 / 2 + shapeWidth / 2, -20 / 2, 20 / 2 + shapeWidth / 2, 20 / 2), paintActive);
        } else if (activeHandle.equals("TOP") || activeHandle.equals("BOTTOM")) {
            canvas.drawOval(new RectF(-20 / 2, -20 / 2 - shapeHeight / 2, 20 / 2, 20 / 2 - shapeHeight / 2), paintActive);
            canvas.drawOval(new RectF(-20 / 2, -20 / 2 + shapeHeight / 2, 20 / 2, 20 / 2 + shapeHeight / 2), paintActive);
        }
        canvas.restore();
    }

    /**
     * Clamps the scale factor, draws the shape for the current type, then always draws the buttons
     * and guides on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScaleFactor <= minScale) {
            mScaleFactor = minScale;
        } else if (mScaleFactor >= maxScale) {
            mScaleFactor = maxScale;
        }
        if (drawType.equals(ShapeTypes.LINE)) {
            drawLineShape(canvas);
        }
        if (drawType.equals(ShapeTypes.TRIANGLE)) {
            drawTriangleShape(canvas);
        }
        if (drawType.equals(ShapeTypes.RECT)) {
            drawQuadShape(canvas);
        }
        if (drawType.equals(ShapeTypes.ELLIPSE)) { //画圆
            drawEllipseShape(canvas);
        }
        drawButtons(canvas);
        drawRotationGuides(canvas);


    }


    @Override
    public void onGlobalLayout() {
        Log.i("dyc", "onGlobalLayout");
        // Size and position are refreshed on every layout pass; the default shape is built only
        // once until setDrawType clears initialized.
        viewWidth = getWidth();
        viewHeight = getHeight();
        viewLeft = getLeft();
        viewTop = getTop();
        if (!initialized) {
            initialized = true;
            initDefaultShape();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps at most one registration on the observer in use once the
        // view is attached.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before detaching so the observer stops calling back into this view.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    private boolean isOverlayVisible() {
        return false;
    }

    /**
     * Tests an unrotated point against the ellipse equation with semi-axes of half the width and
     * half the height. With center (300, 300), width 400 and height 200, the point (450, 300)
     * gives 0.5625, which is inside.
     */
    boolean isInsideShape(PointF touchPoint) {
        PointF p = new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
        double semiMajor = shapeWidth / 2;
        double semiMinor = shapeHeight / 2;

        // Translate the test point to the coordinate system with origin at the
        // center of the ellipse.
        PointF pp = new PointF(touchPoint.x - p.x,
                touchPoint.y - p.y);

        // Apply the equation.
        return (Math.pow((double) pp.x / semiMajor, 2) + Math.pow((double) pp.y / semiMinor, 2) <= 1);
    }

    /**
     * Returns the first handle in list order whose box contains the point, records it in
     * selectedRect, and stamps its list position into its index field; a miss clears selectedRect.
     */
    private RotateRectF findRectAt(float x, float y) {
        for (int i = 0; i < rects.size(); i++) {
            if (rects.get(i).containsUnrotated(x, y)) {
                selectedRect = rects.get(i);
                selectedRect.index = i;
                Log.d("dd", "选中第" + i + "个点");
                return selectedRect;
            }
        }
        selectedRect = null;
        return null;
    }

    /**
     * Moves every polygon handle by the same amount; the reassignments keep the named fields
     * pointing at the list's objects.
     */
    private void offsetRects(float x, float y) {
        RotateRectF contain = new RotateRectF(0, 0, viewWidth, viewHeight);
        RotateRectF rectRotated = new RotateRectF();
        for (int i = 0; i < rects.size(); i++) {
            rects.get(i).offset(x, y);
            if (i == 0) {
                firstHandle = rects.get(0);
            }
            if (i == 1) {
                secondHandle = rects.get(1);
            }
            if (i == 2) {
                thirdHandle = rects.get(2);
            }
            if (i == 3) {
                fourthHandle = rects.get(3);
            }
        }
    }

    /**
     * For a line, the box that encloses both handles; every other type gets an empty rectangle.
     */
    private RotateRectF getBorderDashedRect() {
        float left1, top1, right1, bottom;
        if (drawType.equals(ShapeTypes.LINE)) {
            left1 = firstHandle.left > secondHandle.left ? secondHandle.left : firstHandle.left;
            top1 = firstHandle.top > secondHandle.top ? secondHandle.top : firstHandle.top;
            bottom = firstHandle.bottom > secondHandle.bottom ? firstHandle.bottom : secondHandle.bottom;
            right1 = firstHandle.right > secondHandle.right ? firstHandle.right : secondHandle.right;
            return new RotateRectF(left1, top1, right1, bottom);
        }
        return new RotateRectF(0, 0, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see each event first, so scaling and scrolling act on shared state before
        // the switch below runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        Log.d("dyc", "event.getX():" + event.getX() + "event.getY()" + event.getY());

        switch (event.getActionMasked()) {
            // A second finger stops dragging and rotating, marks a multi-touch gesture, then falls
            // through to the down logic for the new position.
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d("test", "事件顺序：" + "ACTION_POINTER_DOWN");
                isDragging = false;
                isRotating = false;
                isMultiTouch = true;
                initialSpan=pointerSpan(event);
                // 不中断，继续按下时的处理
            case MotionEvent.ACTION_DOWN:
                Log.d("test", "事件顺序：" + "ACTION_DOWN");
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchPoint.set(event.getX(), event.getY());
                // This aliases rather than copies: until a rotating move replaces touchPoint with
                // a new object, later touchPoint.set calls also move lastTouchPoint.
                lastTouchPoint = touchPoint;
                // Buttons are tested before the shape, and a press on a button still goes on to
                // the selection and drag checks below.
                if (closeButtonRect != null) {
                    if (!buttonPressed && closeButtonRect.contains(event.getX(), event.getY())) {
                        buttonPressed = true;
                        callback.onClose();
                    }
                }
                if (okButtonRect != null) {
                    if (!buttonPressed && okButtonRect.contains(event.getX(), event.getY())) {
                        buttonPressed = true;
                        // The ellipse is reported as its unrotated box plus its angle, and the
                        // angle is then reset to 0.
                        if (drawType.equals(ShapeTypes.ELLIPSE)) {
                            callback.onConfirmEllipse(shapeLeft, shapeTop, shapeWidth, shapeHeight, rotatedBounds.getRotate());
                            rotatedBounds.setRotate(0);
                        } else {
                            callback.onConfirmRects(rects);
                        }
                    }
                }
                if (!drawType.equals(ShapeTypes.ELLIPSE)) { //除椭圆以外的图形可拖动各个锚点
                    // The local shadows the field, but findRectAt has already stored the same
                    // result in the field that the move handler reads.
                    RotateRectF selectedRect = findRectAt(downX, downY);
                    if (selectedRect == null) {
                        //均不选中的情况下整个图形才会移动
                        isDragging = true;
                    }
                } else {//椭圆形，判断触点是否落在某个手把上
                    // Rotating the touch by the negative angle about the center brings it into the
                    // ellipse's unrotated frame, so handle boxes and the ellipse equation can be
                    // tested as axis-aligned.
                    PointF newPoint = GeometryUtil.rotatePoint(touchPoint,
                            new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2), -rotatedBounds.getRotate());
                    Log.d("dyc", "原始角度：" + rotationAngle);
                    rotationTouch.set(newPoint.x, newPoint.y);
                    if (checkHandleHit(rotationTouch)) {
                        Log.d("dyc", "选中的" + activeHandle);
                        isRotating = true;
                    } else if (!isMultiTouch && isInsideShape(newPoint))
                        isDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("test", "事件顺序：" + "ACTION_MOVE" + "ismoving:" + isDragging);
                moveX = event.getX();
                moveY = event.getY();
                // Both points are mapped into the ellipse frame, so distanceY is a vertical change
                // along the ellipse's own axis and serves as the TOP/BOTTOM resize amount.
                PointF downNewPoint = GeometryUtil.rotatePoint(new PointF(downX, downY),
                        new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2), -rotatedBounds.getRotate());
                PointF moveNewPoint = GeometryUtil.rotatePoint(new PointF(moveX, moveY),
                        new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2), -rotatedBounds.getRotate());
                float distanceX = moveNewPoint.x - downNewPoint.x;
                float distanceY = moveNewPoint.y - downNewPoint.y;
                // rects and the named handle fields hold the same objects, so the offset acts on
                // one rectangle and moves it by the finger's delta since the previous event.
                if (selectedRect != null&&!isMultiTouch) {//移动有角度的矩形个点
                    // Polygon handles are not rotated, so their moves use raw screen deltas.
                    float movedX = moveX - downX;
                    float movedY = moveY - downY;
                    int  index=selectedRect.index;
                    if (index== 0) {
                        firstHandle.offset(movedX, movedY);
                    } else if (index == 1) {
                        secondHandle.offset(movedX, movedY);
                    } else if (index == 2) {
                        thirdHandle.offset(movedX, movedY);
                    } else if (index == 3) {
                        fourthHandle.offset(movedX, movedY);
                    }
                } else if (isRotating) { //椭圆形旋转与放大缩小逻辑
                    touchPoint = new PointF(event.getX(), event.getY());
                    PointF center = new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
                    // The rotation step is the change in angle, about the center, from the
                    // previous finger position to the current one.
                    rotationAngle = GeometryUtil.angleBetween(center.x, center.y, lastTouchPoint.x, lastTouchPoint.y);
                    float newAngle = GeometryUtil.angleBetween(center.x, center.y, moveX, moveY);
                    Log.d("dyc", "新角度：" + newAngle);
                    angleDelta = newAngle - rotationAngle;
                    lastTouchPoint.set(new PointF(event.getX(), event.getY()));
                    Log.d("dyc", "增加了多少度：" + angleDelta);

                    // Rotating about the center keeps distance, so the unrotated down point and
                    // the raw positions stored later give comparable radii. If the radius grows
                    // from 200 to 210, the left/right width gains 20.
                    float oldScalePx = distanceBetween(rotationTouch, new PointF(shapeLeft + shapeWidth / 2,
                            shapeTop + shapeHeight / 2));
                    float newScalePx = distanceBetween(new PointF(moveX, moveY),
                            new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2));
                    newScalePx = newScalePx - oldScalePx;
                    Log.d("dyc", "移动的距离为：" + newScalePx);
                    rotatedBounds.setRotate(rotatedBounds.getRotate() + angleDelta);
                    resizeByHandle(newScalePx, distanceY);
                    updateHandles();
                    rotationTouch.set(moveX, moveY);

                } else if (isDragging) { //移动圆形
                    // Only the ellipse moves here; polygon dragging is done by
                    // GestureListener.onScroll through offsetRects.
                    float movedX = moveX - downX;
                    float movedY = moveY - downY;
                    if (drawType.equals(ShapeTypes.ELLIPSE)) {
                        shapeLeft += movedX;
                        shapeTop += movedY;
                        updateHandles();
                        Log.d("dyc", "移动前矩形：" + rotatedBounds.toString());
                    }
                    updateHandles();
                }
                // Resetting the reference point makes the next move's delta relative to this
                // event.
                downX = event.getX();
                downY = event.getY();
                postInvalidate();
                break;
            // Every gesture flag and the selection are cleared only when the last finger lifts
            // or the gesture is cancelled.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                isDragging = false;
                isRotating = false;
                isMultiTouch = false;
                activeHandle = "";
                selectedRect = null;
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * Moves each handle center away from or toward the center of their bounding box, leaving the
     * handle sizes unchanged. With centers at x 100 and 500 and factor 1.02, the box center is
     * 300, so they shift by -4 and +4 to 96 and 504.
     */
    private void scaleRects(float factor) {
        if (rects.isEmpty()) return;
        float minX = rects.get(0).getCenter().x, maxX = minX, minY = rects.get(0).getCenter().y, maxY = minY;
        for (RotateRectF r : rects) {
            PointF c = r.getCenter();
            minX = Math.min(minX, c.x);
            maxX = Math.max(maxX, c.x);
            minY = Math.min(minY, c.y);
            maxY = Math.max(maxY, c.y);
        }
        float cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        for (RotateRectF r : rects) {
            PointF c = r.getCenter();
            r.offset((c.x - cx) * (factor - 1), (c.y - cy) * (factor - 1));
        }
    }

    private float distanceBetween(PointF a, PointF b) {
        float w = a.x - b.x;
        float h = a.y - b.y;
        return (float) Math.sqrt(w * w + h * h);
    }

    /**
     * Returns the distance between the first two pointers when pointer id 1 sits at an index above
     * 0, otherwise 0.
     */
    private float pointerSpan(MotionEvent event) {
        float span = 0;
        float f1,f2,fs;
        if (event.findPointerIndex(1) > 0) {
            f1=event.getX(0) - event.getX(1);
            f2=event.getY(0) - event.getY(1);
            fs=f1*f1+f2*f2;
            span = (float) Math.sqrt(fs);
        }
        return  span;
    }


    /**
     * Every scale event applies a fixed 2 percent step, chosen by comparing the current span with
     * the span at the start of the gesture, not the previous event. It always updates both the
     * ellipse box and the polygon handles.
     */
    private class ScaleListener extends  ScaleGestureDetector.SimpleOnScaleGestureListener{
        float startSpan,focusX,focusY;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getCurrentSpan() / startSpan;
            Log.d("dyc", "放大倍数："+factor+"mScaleFactor:"+mScaleFactor);
            if(factor>1) {
                zoomIn();
            }
            else{
                zoomOut();
            }
            scaleRects(factor > 1 ? 1.02f : 1 / 1.02f);
            return true;
        }

        @Override
        public  boolean onScaleBegin(ScaleGestureDetector detector){
            startSpan=  detector.getCurrentSpan();
            focusX=detector.getFocusX();
            focusY=detector.getFocusY();
            Log.d("dyc", "开始放大："+detector.toString());
            return true;
        }
        @Override
        public  void onScaleEnd(ScaleGestureDetector detector){
            // Skips the extra step once ACTION_UP or ACTION_CANCEL has cleared isMultiTouch.
            if(!isMultiTouch)return;
            float factor = detector.getCurrentSpan() / startSpan;
            Log.d("dyc", "放大结束："+factor+"mScaleFactor:"+mScaleFactor);
            if(factor>1) {
                zoomIn();
            }
            else{
                zoomOut();
            }
            scaleRects(factor > 1 ? 1.02f : 1 / 1.02f);
        }

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener{
        /**
         * distanceX and distanceY are the previous position minus the current one, so they are
         * negated to move the handles with the finger.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //拖动时，所有矩形移动相同距离
            if (isDragging) {
                if(!drawType.equals(ShapeTypes.ELLIPSE)){
                    offsetRects( -distanceX, -distanceY);
                }
            }
            return false;
        }
    }

    /**
     * Rounds any factor to a 1 percent step, multiplies mScaleFactor by it, and rescales each
     * handle's rotated corners about a fixed point before writing them back.
     */
    void scaleAt(float factor, float focusX, float focusY) {
        if (factor < 1)
            factor = 0.99f;
        else
            factor = 1.01f;
        mScaleFactor *= factor;
        PointF tempPoint1 = scaleByPoint(firstHandle.getRotatedTopLeft().x, firstHandle.getRotatedTopLeft().y,
                focusX, focusY,
                factor);
        PointF tempPoint2 = scaleByPoint(firstHandle.getRotatedBottomRight().x, firstHandle.getRotatedBottomRight().y,
                focusX, focusY,
                factor);
        firstHandle.set(tempPoint1.x, tempPoint1.y, tempPoint2.x, tempPoint2.y);
        PointF tempPoint11 = scaleByPoint(secondHandle.getRotatedTopLeft().x, secondHandle.getRotatedTopLeft().y,
                focusX, focusY,
                factor);
        PointF tempPoint22 = scaleByPoint(secondHandle.getRotatedBottomRight().x, secondHandle.getRotatedBottomRight().y,
                focusX, focusY,
                factor);
        secondHandle.set(tempPoint11.x, tempPoint11.y, tempPoint22.x, tempPoint22.y);
        PointF tempPoint111 = scaleByPoint(thirdHandle.getRotatedTopLeft().x, thirdHandle.getRotatedTopLeft().y,
                focusX, focusY,
                factor);
        PointF tempPoint222 = scaleByPoint(thirdHandle.getRotatedBottomRight().x, thirdHandle.getRotatedBottomRight().y,
                focusX, focusY,
                factor);
        thirdHandle.set(tempPoint111.x, tempPoint111.y, tempPoint222.x, tempPoint222.y);
        PointF tempPoint1111 = scaleByPoint(fourthHandle.getRotatedTopLeft().x, fourthHandle.getRotatedTopLeft().y,
                viewWidth / 2, viewHeight / 2,
                factor);
        PointF tempPoint2222 = scaleByPoint(fourthHandle.getRotatedBottomRight().x, fourthHandle.getRotatedBottomRight().y,
                viewWidth / 2, viewHeight / 2,
                factor);
        fourthHandle.set(tempPoint1111.x, tempPoint1111.y, tempPoint2222.x, tempPoint2222.y);

        postInvalidate();
    }

    /**
     * Maps a point by a scale of sf about (xt, yt) and reads the result from the matrix
     * translation. With point x 110, focus x 100 and sf 2, the result is 120.
     */
    protected PointF scaleByPoint(float xx, float yy, float xt, float yt, float sf) {
        Matrix matrix = new Matrix();
        matrix.preTranslate(xx, yy);
        matrix.postScale(sf, sf, xt, yt);
        float[] f = new float[9];
        matrix.getValues(f);
        return new PointF(f[2], f[5]);
    }

    /**
     * Scales position and size by 1.02, then shifts back so the center stays fixed. With left 100
     * and width 400 the center is 300; after scaling, left 102 and width 408 put it at 306, so
     * left is corrected to 96.
     */
    void zoomIn() {
        //先保存中心点
        PointF center1 = new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
        //再放大图形的位置和尺寸
        shapeLeft *= 1.02f;
        shapeTop *= 1.02f;
        shapeWidth *= 1.02f;
        shapeHeight *= 1.02f;
        //最后检查中心点有没有改变
        PointF center2 = new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
        float offsetX = center1.x - center2.x;
        float offsetY = center1.y - center2.y;
        //修正偏移
        shapeLeft += offsetX;
        shapeTop += offsetY;
        updateHandles();
    }

    /**
     * The inverse of zoomIn: it divides by 1.02 and applies the same center correction.
     */
    void zoomOut() {
        PointF center1 = new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
        //再缩小图形的位置和尺寸
        shapeLeft /= 1.02f;
        shapeTop /= 1.02f;
        shapeWidth /= 1.02f;
        shapeHeight /= 1.02f;
        //最后检查中心点有没有改变
        PointF center2 = new PointF(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
        float offsetX = center1.x - center2.x;
        float offsetY = center1.y - center2.y;
        //修正偏移
        shapeLeft += offsetX;
        shapeTop += offsetY;
        updateHandles();
    }

    /**
     * onConfirmEllipse gets the unrotated box and the angle that drawEllipseShape passes to
     * canvas.rotate; onConfirmRects receives the view's own rects list object.
     */
    public interface ResultCallback {
        void onConfirmEllipse(float x, float y, float w, float h, float rotate);

        void onConfirmRects(List<RotateRectF> rects);

        void onClose();
    }
}
