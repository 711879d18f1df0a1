/*
 * Reads app resources through the shared AppContext.context, so that context must be set before
 * any method here runs. The two string getters replace text that StringUtils.isNotBlank rejects
 * with the empty string; the color, dimension and drawable getters return what Resources gives.
 */
package com.android.mc.config;

import android.graphics.drawable.Drawable;

import com.android.mc.app.AppContext;
import com.android.mc.util.StringUtils;

public class ResourceUtils {

    public static String getString(int resId) {
        String stringValue = AppContext.context.getResources().getString(resId);
        // Any value StringUtils.isNotBlank rejects is replaced with "", so the caller gets an
        // empty string rather than that value.
        if (!StringUtils.isNotBlank(stringValue)) {
            stringValue = "";
        }
        return stringValue;
    }

    /**
     * 获取字符串，带格式输出
     *
     * @param resId      字符串资源id
     * @param formatArgs 动态格式参数
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        // formatArgs fill placeholders such as %1$s in the resource text; an unknown resource id
        // throws Resources.NotFoundException.
        String stringValue = AppContext.context.getResources().getString(resId, formatArgs);
        if (!StringUtils.isNotBlank(stringValue)) {
            stringValue = "";
        }
        return stringValue;
    }

    /**
     * 获取int型资源
     *
     * @param resId 整型资源id
     * @return 资源数值
     */
    public static int getInteger(int resId) {
        Integer intValue = AppContext.context.getResources().getInteger(resId);
        return intValue != null ? intValue : 0;
    }

    /**
     * 获取bool资源
     *
     * @param resId bool资源id
     * @return bool资源值，默认false
     */
    public static boolean getBoolean(int resId) {
        Boolean boolValue = AppContext.context.getResources().getBoolean(resId);
        if (boolValue == null) {
            boolValue = false;
        }
        return boolValue;
    }

    /**
     * 获取颜色值
     *
     * @param resId 颜色资源id
     */
    public static int getColor(int resId) {
        // Uses the single-argument getColor, which takes no theme.
        return AppContext.context.getResources().getColor(resId);
    }

    /**
     * 获取尺寸
     *
     * @param resId 尺寸资源id
     * @return 尺寸值
     */
    public static int getDimensionPixels(int resId) {
        // getDimension returns a float already scaled to pixels, and intValue truncates, so 10.7
        // becomes 10.
        return Float.valueOf(AppContext.context.getResources().getDimension(resId)).intValue();
    }

    /**
     * 获取drawable对象
     *
     * @param resId int型drawable Id
     */
    public static Drawable getDrawable(int resId) {
        return AppContext.context.getResources().getDrawable(resId);
    }
}
