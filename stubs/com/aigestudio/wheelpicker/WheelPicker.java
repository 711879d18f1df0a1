/*
 * Stand-in for AigeStudio's WheelPicker (com.aigestudio.wheelpicker, not served by Maven Central): a vertical
 * wheel of text items. It draws the items around the selected one (the selected in its own colour, the others
 * fading, squeezed when curved), scrolls with a drag or fling, settles on the nearest item and tells its
 * listener the item and position selected.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * The count is fixed at five rows with no setter in this stub, whereas the library lets the
     * visible item count be set.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF000000;
    private int itemSpace;
    private int maximumWidthTextPosition = -1;
    private boolean curved;
    private int selectedPosition;
    /** Scroll offset in pixels; item i is centred when offset == i * itemHeight. */
    private int offset;
    private VelocityTracker tracker;
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Only the View's own attributes go through attrs. The wheel's XML attributes, such as text
     * size, colours and item space, are not read in this stub, unlike the library. Text stays 18sp
     * and item space starts at 12dp until the setters change them.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        itemSpace = Math.round(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (selectedPosition >= this.data.size()) selectedPosition = Math.max(0, this.data.size() - 1);
        offset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemPosition(int position) {
        position = Math.max(0, Math.min(position, data.size() - 1));
        selectedPosition = position;
        scroller.forceFinished(true);
        offset = position * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        offset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** The item whose text sets the measured width. */
    public void setMaximumWidthTextPosition(int position) {
        maximumWidthTextPosition = position;
        requestLayout();
    }

    private int itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.round(fm.descent - fm.ascent) + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (maximumWidthTextPosition >= 0 && maximumWidthTextPosition < data.size()) {
            textWidth = paint.measureText(String.valueOf(data.get(maximumWidthTextPosition)));
        } else {
            for (Object o : data) textWidth = Math.max(textWidth, paint.measureText(String.valueOf(o)));
        }
        int w = Math.round(textWidth) + getPaddingLeft() + getPaddingRight();
        int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        int ih = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int center = Math.round(offset / (float) ih);
        for (int i = center - VISIBLE_ITEMS / 2 - 1; i <= center + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i < 0 || i >= data.size()) continue;
            float dy = i * ih - offset;
            float distance = Math.abs(dy) / (ih * (VISIBLE_ITEMS / 2f + 0.5f));
            if (distance > 1f) continue;
            // Curving is imitated by a sine shift of each row's position and a vertical squeeze,
            // not by the library's 3D rotation of the items.
            float y = curved ? (float) (Math.sin(dy / (ih * (VISIBLE_ITEMS / 2f + 0.5f)) * Math.PI / 2)
                    * ih * (VISIBLE_ITEMS / 2f + 0.5f)) : dy;
            paint.setColor(i == center ? selectedItemTextColor : itemTextColor);
            paint.setAlpha(Math.round(255 * (1f - distance * 0.7f)));
            canvas.save();
            if (curved) canvas.scale(1f, 1f - distance * 0.4f, cx, cy + y);
            canvas.drawText(String.valueOf(data.get(i)), cx, cy + y - (fm.ascent + fm.descent) / 2, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += Math.round(lastY - event.getY());
                lastY = event.getY();
                clampOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                int vy = Math.round(tracker.getYVelocity());
                tracker.recycle();
                tracker = null;
                int ih = itemHeight();
                scroller.fling(0, offset, 0, -vy, 0, 0, 0, Math.max(0, (data.size() - 1) * ih));
                int target = Math.round(scroller.getFinalY() / (float) ih) * ih;
                scroller.forceFinished(true);
                scroller.startScroll(0, offset, 0, target - offset, 300);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void clampOffset() {
        offset = Math.max(0, Math.min(offset, Math.max(0, (data.size() - 1) * itemHeight())));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            clampOffset();
            invalidate();
            if (scroller.isFinished()) settle();
        }
    }

    private void settle() {
        if (data.isEmpty()) return;
        int position = Math.round(offset / (float) itemHeight());
        position = Math.max(0, Math.min(position, data.size() - 1));
        offset = position * itemHeight();
        selectedPosition = position;
        if (listener != null) listener.onItemSelected(this, data.get(position), position);
    }
}
