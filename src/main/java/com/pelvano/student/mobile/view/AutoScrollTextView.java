/*
 * Shows a list of strings one at a time in a TextSwitcher, sliding each new line up from below
 * while the old one slides out above. A Handler drives the cycle: each MSG_NEXT message advances
 * currentIndex, shows the entry at that index modulo the list size, and schedules the next message
 * after scrollInterval. Callers load the list with setTextList, then call startAutoScroll and
 * stopAutoScroll. Clicking the text reports the position currently shown.
 */
package com.pelvano.student.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvano.student.mobile.R;

import java.util.ArrayList;

/**
 * ClassName: AutoScrollTextView
 * Description:文本上下滚动控件
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * 动画切换间隔
     */
    private int scrollInterval = 3000;

    /**
     * 动画持续时间
     */
    private int animDuration = 300;

    /**
     * 文字大小
     */
    private float textSize = 12f;

    /**
     * 文字内边距
     */
    private int padding = 20;

    private int textColor = Color.BLACK;

    /*数据集*/
    private ArrayList<String> textList;

    private static final int MSG_NEXT = 1001;
    private static final int MSG_STOP = 1002;

    private ItemClickListener itemClickListener;

    private Context context;

    /**
     * 当前显示下标
     */
    private int currentIndex = -1;

    /**
     * 标记动画开始
     */
    boolean running = false;

    private Handler handler;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by position (0 to 4) before init, because init uses animDuration and
        // the views built by makeView use padding, textColor and textSize.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.autoScrollHeight);
        // Without the attribute the items show at 12 sp.
        textSize = typedArray.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        // The fallback of 20 is raw pixels; it is not converted from dp.
        padding = (int) typedArray.getDimension(1, 20);
        scrollInterval = typedArray.getInteger(3, 3000);
        animDuration = typedArray.getInteger(2, 300);
        textColor = typedArray.getColor(4, Color.BLACK);
        typedArray.recycle();
        init();
    }

    public AutoScrollTextView(Context context) {
        // With null attrs every typedArray read returns its default.
        this(context, null);
        this.context = context;
    }

    private void init() {
        textList = new ArrayList<>();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_NEXT:

                        /*显示循环下一项*/
                        if (textList.size() > 0) {
                            // currentIndex keeps growing and the modulo maps it onto the list:
                            // with 3 items the indices 0, 1, 2, 3 show items 0, 1, 2, 0.
                            currentIndex++;
                            setText(textList.get(currentIndex % textList.size()));
                        }

                        /*如果存在多个项，循环滚动*/
                        if (textList.size() > 1) {
                            // A single item is shown once and no further message is scheduled.
                            handler.sendEmptyMessageDelayed(MSG_NEXT, scrollInterval);
                        }

                        break;
                    case MSG_STOP:
                        // Dropping queued MSG_NEXT messages ends the chain; the stop happens when
                        // this message is handled, not when stop is requested.
                        handler.removeMessages(MSG_NEXT);
                        break;
                    default:
                        break;
                }
            }
        };
        // setFactory calls makeView right away to create the two TextViews, so their styling must
        // already be set.
        setFactory(this);

        /*进入动画*/
        Animation in;
        in = new TranslateAnimation(0.0f, 0.0f, 300, 0f);
        in.setDuration(animDuration);
        in.setInterpolator(new AccelerateInterpolator());
        /*退出动画*/
        Animation out;
        out = new TranslateAnimation(0.0f, 0.0f, 0f, -300.0f);
        out.setDuration(animDuration);
        out.setInterpolator(new AccelerateInterpolator());
        /*设置进入退出动画*/
        this.setInAnimation(in);
        this.setOutAnimation(out);
    }

    /**
     * 设置文本列表
     */
    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        textList.addAll(titles);
        // Resetting to -1 makes the next MSG_NEXT show item 0; this does not start scrolling
        // itself.
        currentIndex = -1;
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // The flag keeps a second call from starting a second, parallel chain of MSG_NEXT
        // messages.
        if (!running) {
            running = true;
            // A MSG_STOP still in the queue would otherwise cancel the chain that is about to
            // start.
            handler.removeMessages(MSG_STOP);
            handler.removeMessages(MSG_NEXT);
            handler.sendEmptyMessage(MSG_NEXT);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        // Cleared immediately so startAutoScroll can run again before MSG_STOP is handled.
        running = false;
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * 因为TextSwitch要求显示的View必须是两个
     * 此方法用于生成一个TextView作为View挂载到TextSwitch上
     */
    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setMaxLines(1);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        // textSize is already in pixels, because getDimension returns pixels.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both TextViews share this check; -1 means nothing has been shown yet, so no
                // click is reported.
                if (itemClickListener != null && textList.size() > 0 &&
                        currentIndex != -1) {
                    itemClickListener.onItemClick(currentIndex % textList.size());
                } else if (itemClickListener != null && currentIndex != -1 && textList.size() == 1) {
                    itemClickListener.onItemClick(0);
                }

            }
        });
        return t;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
