/*
 * Screen with a button that opens a SelectImagePopup at the bottom of the window, plus an
 * onActivityResult that checks image request codes. Each tap builds a new popup whose cancel
 * choice dismisses it. Results are examined only when the request succeeded and returned an
 * Intent.
 */
package com.pelvano.student.mine.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvano.student.mine.media.ImageRequestCodes;
import com.pelvano.student.mine.media.SelectImagePopup;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

public class MineDataActivity extends BaseActivity {

    Button pictureButton;
    SelectImagePopup imagePopup;
    private LinearLayout mineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_date_activity);
        pictureButton = (Button) findViewById(R.id.get_picture);
        mineLayout = (LinearLayout) findViewById(R.id.mine_layout);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePopup(v);
            }
        });
    }

    private void showImagePopup(View view){
        // A new popup is created on every tap and stored in imagePopup, so onCancel dismisses
        // whichever popup the field holds at that moment.
        imagePopup = new SelectImagePopup(this,null,  new SelectImagePopup.SelectListener() {
            @Override
            public void onCamera() {

            }

            @Override
            public void onGallery() {

            }

            @Override
            public void onCancel() {
                imagePopup.dismiss();
            }
        });
        // The tapped button only supplies the window to attach to; the popup is placed at the
        // bottom centre with no offset.
        imagePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results, and results without an Intent, are ignored.
        if (resultCode == RESULT_OK) {
            Environment.getExternalStorageState();
            if (data != null) {
                if (requestCode == ImageRequestCodes.CAMERA_REQUEST) {
                    data.getData();
                } else if (requestCode == ImageRequestCodes.GALLERY_REQUEST) {
                    data.getData();
                } else if (requestCode == ImageRequestCodes.CROP_REQUEST) {
                    Uri uri = data.getData();
                    String picPath = uri.getPath();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills opt with the image's width,
                    // height and MIME type without allocating pixels, and returns null.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picPath, opt);

                }
            }
        }
    }
}
