/*
 * A full-screen popup that offers camera, gallery and cancel choices and reports each one to a
 * SelectListener. The constructor inflates the layout, and bindViews finds the views and wires
 * their clicks to the listener. configureWindow then makes the inflated view the window content.
 * The caller shows and dismisses the window itself, and setLabels can be called any time after
 * construction.
 */
package com.pelvano.student.mine.media;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

/**
 * 选择照片
 */
public class SelectImagePopup extends PopupWindow {
    Activity activity;
    private LinearLayout outerCancelLayout;
    private TextView cameraText;
    private TextView photoText;
    private TextView titleText;
    private LinearLayout cancelLayout;
    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;
    private View anchorView;
    /**
     * Receives every click. It is called without a null check, so it must be non-null whenever an
     * option is tapped.
     */
    private SelectListener listener;


    public SelectImagePopup(Activity activity,View anchorView,SelectListener listener){

        this.activity = activity;
        this.anchorView = anchorView;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.index_mine_select_image,null);
        bindViews(v);

    }

    private void bindViews(View view){
        outerCancelLayout = (LinearLayout) view.findViewById(R.id.linear_cancel);
        galleryLayout = (LinearLayout) view.findViewById(R.id.index_mine_select_Photo_gallery);
        cameraLayout  = (LinearLayout) view.findViewById(R.id.index_mine_open_camera);
        cancelLayout = (LinearLayout) view.findViewById(R.id.index_mine_cancel);
        titleText = (TextView) view.findViewById(R.id.id_title_text);
        cameraText = (TextView) view.findViewById(R.id.id_camera_text);
        photoText = (TextView) view.findViewById(R.id.id_photo_text);
        // Both this layout and cancelLayout below report onCancel. The popup never dismisses
        // itself, so the listener has to.
        outerCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGallery();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCamera();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        // Consuming every touch on the root keeps taps on empty areas from reaching what lies
        // beneath the full-screen window. Child layouts still get their own clicks.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        configureWindow(view);
    }


    /**
     * Relies on the text views found in bindViews, which the constructor has already run.
     */
    public void setLabels() {
        titleText.setText("请选择");
        cameraText.setText("拍摄");
        photoText.setText("从手机相册选择");
    }


    private void configureWindow(View view){
        setContentView(view);
        // Filling the whole screen lets the root view catch touches anywhere. Being focusable lets
        // the window take key input, such as back, away from the activity while it is shown.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
    }

    public interface SelectListener{
        void onCamera();
        void onGallery();
        void onCancel();
    }


}
