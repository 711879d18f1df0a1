/*
 * A ProgressDialog with its own layout: a SpinKit spinner, a message and a background box. The
 * view is built in the constructor, so the setters below work before show(), and onCreate only
 * attaches it. The dialog opens with no dimming behind it and cannot be canceled by the back key
 * or outside taps unless isCanceledOnTouch(true) is called.
 */
package com.pelvano.comp.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mc.config.AppInfo;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.pelvano.libs.android.R;

public class LoadingProgressDialog extends ProgressDialog {
    Context context;
    View contentView;
    String message;
    private SpinKitView spinKitView;
    private TextView messageText;
    private LinearLayout boxLayout;//背景层

    /**
     * Builds the view at once and turns off both ways of canceling.
     */
    public LoadingProgressDialog(Context c, String message) {
        super(c, R.style.Dialog);
        this.message = message;
        this.context = c;
        initView(c);
        isCanceledOnTouch(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView already exists from the constructor; it is only attached here on the first
        // show.
        setContentView(contentView);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
        boxLayout=(LinearLayout)contentView.findViewById(R.id.linear_box);
        spinKitView = (SpinKitView) contentView.findViewById(R.id.spin_kit);
        // The spinner is tinted only for the primary app; otherwise it keeps the color set in the
        // layout.
        if (AppInfo.isPrimaryApp(context)) {
            spinKitView.setColor(context.getResources().getColor(R.color.main_aou));
        }
        messageText = (TextView) contentView.findViewById(R.id.loading_message);
        messageText.setText(message);
        adjustWindow();
    }

    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

    /**
     * One flag drives both outside-tap and back-key cancel.
     */
    public void isCanceledOnTouch(boolean is) {
        setCanceledOnTouchOutside(is);
        setCancelable(is);
    }

    /**
     * Replaces the spinner animation with the sprite that SpriteFactory builds for the chosen
     * style.
     */
    public void setSpinKit(Style style) {
        Sprite sprite = SpriteFactory.create(style);
        spinKitView.setIndeterminateDrawable(sprite);
    }

    /**
     * Writes to the custom TextView instead of the ProgressDialog's own message view.
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setBackColor(Drawable drawable){
        boxLayout.setBackground(drawable);
    }
    public void setTextColor(int color){
        messageText.setTextColor(color);
    }

    /**
     * Also fixes the box width to the mc_dp_180 dimension, converted to pixels by getDimension and
     * truncated to an int.
     */
    public void setTextSize(int size) {
        messageText.setTextSize(size);
        ViewGroup.LayoutParams params = boxLayout.getLayoutParams();
        params.width = (int) context.getResources().getDimension(R.dimen.mc_dp_180);
        boxLayout.setLayoutParams(params);
    }
}
