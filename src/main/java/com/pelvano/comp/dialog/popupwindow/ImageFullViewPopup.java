/*
 * Shows an image from a URL in a view added straight to the WindowManager rather than through a
 * dialog or PopupWindow. The constructor fills in the window layout parameters, inflates the
 * layout and calls show at once, so creating an instance is what displays it. Glide loads the
 * image into the view, and a tap on the image removes the whole view from the window.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.mc.config.AppInfo;
import com.bumptech.glide.Glide;
import com.pelvano.libs.android.R;

public class ImageFullViewPopup {

    static final String TAG = "ImageFullView";
    public WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private View rootView;
    String imageUrl;
    public ImageFullViewPopup(Context context, String imageUrl) {
        this.context = context;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
         // FLAG_NOT_TOUCH_MODAL lets touches outside this view go on to the windows behind it.
         layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = AppInfo.density;
        layoutParams.height = AppInfo.dpi;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.popwindow_image_large, null);
        this.imageUrl=imageUrl;
        show();
    }

    private void show() {
        imageView= (ImageView) rootView.findViewById(R.id.iv_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any removal error is swallowed, so a tap after the view is already gone does
                    // nothing.
                    windowManager.removeViewImmediate(rootView);
                }catch (Exception e){}
            }
        });

        Glide.with(context).load(imageUrl).into(imageView);
        // The click listener and image load are set up before addView, so the view is fully wired
        // when it first appears.
        windowManager.addView(rootView, layoutParams);
    }

    ImageView imageView;

}
