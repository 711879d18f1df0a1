/*
 * Adjusts view appearance and layout: restyles a shape background, sizes an ImageView from a
 * width, and overrides the width or height of a view placed in a LinearLayout.
 */
package com.android.mc.config;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewUtils {

    /**
     * 设置视图的背景属性
     * @param view 设置的视图，
     * @param bgColorRes 背景颜色，
     * @param width，边像素
     * @param colorId 边颜色
     * @param radius 圆角半径
     */
    public static void setBackgroundStyle(View view,int bgColorRes,int width,int colorId,int radius) {
        // The background must already be a GradientDrawable, as a shape drawable gives, or the
        // cast throws. Colors are resource ids resolved through ResourceUtils, while width and
        // radius are used as raw pixels.
        GradientDrawable bg = (GradientDrawable) view.getBackground();
        bg.setColor(ResourceUtils.getColor(bgColorRes));
        bg.setStroke(width, ResourceUtils.getColor(colorId));
        bg.setCornerRadius(radius);
    }
    /**
     * 给ImageView等比例设置宽度，高度
     */
    public static void setImageWidth(ImageView iv, int width) {
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = width;
        // Height follows the content, capped at five times the width: a width of 200 px allows at
        // most 1000 px.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv.setLayoutParams(layoutParams);
        iv.setMaxWidth(width);
        iv.setMaxHeight(width * 5);
    }

    public static void setSize(View v, int w, int h){
        // The parent must be a LinearLayout so the params have that type. A 0 argument keeps the
        // current value, so this cannot set a dimension to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        if(h != 0){
            params.height = h;
        }
        if(w != 0){
            params.width = w;
        }
        v.setLayoutParams(params);
    }
}
