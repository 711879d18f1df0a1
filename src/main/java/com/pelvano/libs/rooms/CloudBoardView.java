/*
 * A custom View that composites two bitmap layers replayed from DrawQueue data under a matrix
 * transform, then draws frame drawers and the active tool on top. onSizeChanged builds fresh
 * layers sized to the view and swaps them in while holding the view's monitor, which redraw and
 * onDraw also hold while using layers. redraw replays dirty queues, or all of them when erasing,
 * then invalidates and fires eventRedrawed. Touches are mapped through the inverse matrix into
 * board coordinates and handed to the current DrawTool.
 */
package com.pelvano.libs.rooms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvano.libs.android.EventSlot;
import com.pelvano.libs.draws.BitmapLayer;
import com.pelvano.libs.draws.CanvasPainter;
import com.pelvano.libs.draws.DrawBoard;
import com.pelvano.libs.draws.DrawLayer;
import com.pelvano.libs.draws.DrawQueue;
import com.pelvano.libs.draws.FrameDrawer;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.draws.tool.DrawTool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 白板视图：底图层(0)和笔迹层(1)两个位图图层，其上是触摸层(图层绘制器和当前工具)，触摸交给当前工具
 */
public class CloudBoardView extends View implements DrawBoard {

    /** 每次重绘后触发 */
    public final EventSlot<Object> eventRedrawed = new EventSlot<Object>();

    /**
     * Replaced wholesale on resize; readers check it without the lock, then use it under
     * synchronized(this).
     */
    private BitmapLayer[] layers;
    /**
     * Entry i is replayed into layers[i]; extra entries on either side are ignored.
     */
    private DrawQueue[] layersData;
    private final CanvasPainter touchLayer = new CanvasPainter();
    private final List<FrameDrawer> frameDrawers = new CopyOnWriteArrayList<FrameDrawer>();
    private DrawTool toucher;
    /**
     * matrix and inverse stay paired because setMatrix recomputes inverse whenever it replaces
     * matrix.
     */
    private Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    public CloudBoardView(Context context) {
        super(context);
    }

    public CloudBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size skips rebuilding and leaves the existing layers in place.
        if (w <= 0 || h <= 0) {
            return;
        }
        // New layers are built and sized outside the lock, so only the swap and the recycling of
        // the old ones block drawing.
        BitmapLayer[] newLayers = new BitmapLayer[]{new BitmapLayer(), new BitmapLayer()};
        for (BitmapLayer layer : newLayers) {
            layer.setSize(w, h);
        }
        synchronized (this) {
            BitmapLayer[] old = layers;
            layers = newLayers;
            if (old != null) {
                for (BitmapLayer layer : old) {
                    layer.recycle();
                }
            }
        }
        // The touch area then matches the new size, and a full redraw fills the blank new layers
        // from layersData.
        setArea(0, 0, w, h);
        redraw(true);
    }

    /** 设置缩放/平移矩阵 */
    public void setMatrix(Matrix matrix) {
        // A null argument becomes identity; the matrix is stored by reference, so later changes by
        // the caller alter drawing but not inverse.
        this.matrix = matrix == null ? new Matrix() : matrix;
        this.matrix.invert(inverse);
        postInvalidate();
    }

    @Override
    public void setArea(int left, int top, int width, int height) {
        touchLayer.setArea(left, top, width, height);
    }

    @Override
    public PaintSurface getTouchLayer() {
        return touchLayer;
    }

    @Override
    public DrawLayer[] getLayers() {
        return layers;
    }

    @Override
    public DrawQueue[] getLayersData() {
        return layersData;
    }

    @Override
    public void setLayersData(DrawQueue[] data) {
        // Installing data forces redraw(true), so every layer is cleared and replayed.
        this.layersData = data;
        redraw(true);
    }

    @Override
    public void startEffect(DrawQueue[] shapes, int reset) {
        // reset is not used here; the shapes simply become the new layer data.
        setLayersData(shapes);
    }

    @Override
    public void redraw(boolean isErase) {
        // Fields are snapshotted for the null check; layers is read again inside the lock in case
        // a resize swapped it meanwhile.
        BitmapLayer[] current = layers;
        DrawQueue[] data = layersData;
        if (current != null && data != null) {
            synchronized (this) {
                current = layers;
                // With isErase every queue is marked dirty and replayed; otherwise, e.g. with only
                // queue 1 dirty, redraw(false) clears and repaints layer 1 alone.
                for (int i = 0; i < current.length && i < data.length; i++) {
                    if (isErase) {
                        data[i].markDirty();
                    }
                    if (data[i].isDirty()) {
                        current[i].clear();
                        data[i].apply(current[i]);
                    }
                }
            }
        }
        // Invalidation and the event happen even when there are no layers or data yet.
        postInvalidate();
        eventRedrawed.fire(this, null);
    }

    @Override
    public void initMatrix() {
        setMatrix(new Matrix());
    }

    @Override
    public void addFrameDrawer(FrameDrawer fd) {
        // Duplicates by equals are rejected, so a drawer added twice draws once; the copy-on-write
        // list lets onDraw iterate while others add or remove.
        if (!frameDrawers.contains(fd)) {
            frameDrawers.add(fd);
        }
    }

    @Override
    public void removeFrameDrawer(FrameDrawer fd) {
        frameDrawers.remove(fd);
    }

    @Override
    public void setToucher(DrawTool dt) {
        // Switching tools cancels the previous one; setting the same tool again does not cancel
        // it.
        if (toucher != null && toucher != dt) {
            toucher.cancel();
        }
        this.toucher = dt;
        postInvalidate();
    }

    @Override
    public DrawTool getToucher() {
        return toucher;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Layers and overlays alike are drawn in board coordinates transformed by matrix.
        canvas.concat(matrix);
        BitmapLayer[] current = layers;
        if (current != null) {
            synchronized (this) {
                for (BitmapLayer layer : current) {
                    // The array was taken before locking, so a resize may have recycled these
                    // bitmaps; those are skipped.
                    if (layer.getBitmap() != null && !layer.getBitmap().isRecycled()) {
                        canvas.drawBitmap(layer.getBitmap(), 0, 0, null);
                    }
                }
            }
        }
        // The touch layer wraps this frame's canvas, so frame drawers and the tool paint with the
        // same transform.
        touchLayer.setCanvas(canvas);
        for (FrameDrawer fd : frameDrawers) {
            fd.drawOn(touchLayer);
        }
        if (toucher != null) {
            toucher.draw(touchLayer);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a tool the view acts as a plain View and does not take the touch.
        if (toucher == null) {
            return super.onTouchEvent(event);
        }
        // 触摸点换算到未缩放的画板坐标
        float[] pt = new float[]{event.getX(), event.getY()};
        // With a 2x scale matrix, a touch at (200, 100) maps to board point (100, 50).
        inverse.mapPoints(pt);
        // DOWN starts the tool, MOVE feeds it points through touchDown, UP ends it, CANCEL aborts;
        // other actions such as extra pointers are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                toucher.onStart(pt[0], pt[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                toucher.touchDown(pt[0], pt[1]);
                break;
            case MotionEvent.ACTION_UP:
                toucher.touchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                toucher.cancel();
                break;
            default:
                break;
        }
        // Returning true claims the gesture so later MOVE and UP events keep arriving here.
        invalidate();
        return true;
    }
}
