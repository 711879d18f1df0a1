/*
 * Writes the fixed label 我的 into the given bottom-tab TextView.
 */
package com.android.mc.config;

import android.content.Context;
import android.widget.TextView;

/**
 * 登录后更新底部"我的"标签
 */
public class LoginHelper {

    public static void updateMineText(TextView mineText, Context context) {
        mineText.setText("我的");
    }
}
