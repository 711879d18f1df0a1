/*
 * Shows one homework photo full screen with a toggle for picking it, and reports the new pick
 * state to the caller. The caller passes the image URL, the current state and how many more photos
 * may be picked. Each accepted toggle returns RESULT_OK with isSelect and imgUrl, then closes the
 * screen.
 */
package com.pelvano.student.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.mc.comp.image.DragZoomImageView;
import com.bumptech.glide.Glide;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

public class HWPhotoContentActivity extends BaseActivity {
    DragZoomImageView imageView;
    ImageView selectIcon;
    String imageUrl;
    boolean selected;
    int limitNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_pcontent);
        imageUrl = getIntent().getStringExtra("imgUrl");
        selected = getIntent().getBooleanExtra("isSelect", false);
        // Defaults to 10 when the caller sends no limit. A value of 0 means no more photos may be
        // picked.
        limitNum = getIntent().getIntExtra("limitNum", 10);
        imageView = (DragZoomImageView) findViewById(R.id.iv_img);
        selectIcon = (ImageView) findViewById(R.id.iv_icon);
        Glide.with(HWPhotoContentActivity.this).load(imageUrl).into(imageView);
        if (selected) {
            selectIcon.setImageResource(R.drawable.icon_photo_choose);
        } else {
            selectIcon.setImageResource(R.drawable.icon_photo_confirm);
        }

        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected) {
                    selected = false;
                    selectIcon.setImageResource(R.drawable.icon_photo_confirm);
                } else {
                    // Only picking is blocked at the limit; unpicking is always allowed. A blocked
                    // pick shows a message and leaves the screen open without setting a result.
                    if (limitNum == 0) {
                        Toast.makeText(HWPhotoContentActivity.this, "最多可选择10张", Toast.LENGTH_LONG).show();
                        return;
                    }
                    selected = true;
                    selectIcon.setImageResource(R.drawable.icon_photo_choose);
                }
                Intent intent = new Intent();
                intent.putExtra("isSelect", selected);
                intent.putExtra("imgUrl", imageUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED, so the pick state
                // stays as it was.
                finish();
            }
        });
    }
}
