package com.pelvano.student.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.libs.ucpaas.common.Constants;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShearPictureActivity extends BaseActivity {

	@ViewInject(R.id.CropImageView)
	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shear_picture);
		ViewUtils.inject(this);
		Bitmap iamgeview = getMyApplication().getRoomBitmap();
		Log.e(TAG, "width=" + iamgeview.getWidth() + ";Height="
				+ iamgeview.getHeight());
		cropImageView.setImageBitmap(iamgeview);
	}

	Bitmap croppedImage;

	@OnClick(R.id.Button_crop)
	public void btn(View v) {
		Log.e(TAG, "Button_crop>>>>>>>>>>>>>>>>>>>>>>");
		croppedImage = cropImageView.getCroppedImage();
		storeInSD(croppedImage);
	}

	private void storeInSD(Bitmap croppedImage) {
		File file = new File(Constants.stuimgCache);
		if (!file.exists()) {
			file.mkdir();
		}
		File imageFile = new File(file, "testroom_shear.jpg");// 储存剪裁
																// 图片名字
		File imageFileq = new File(file, "testroom_shearqqqqq.jpg");
		try {
			Log.e(TAG, "imageFile:" + imageFile.exists() + ",path:"
					+ imageFile.getAbsolutePath());
			Log.e(TAG, "imageFileq:" + imageFileq.exists());
			if (imageFile.exists()) {
				imageFile.delete();
			}
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			boolean compressed = croppedImage.compress(
					Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			if (!compressed) {
				throw new IOException("compress failed");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "FileNotFoundException >>>>" + e);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException >>>>" + e);
			return;
		}
		Intent it = getIntent();
		it.putExtra("msg1", 200);
		it.putExtra("msg2", croppedImage.getWidth());
		it.putExtra("msg3", croppedImage.getHeight());
		it.putExtra("msg4", imageFile.getAbsolutePath());
		setResult(RESULT_OK, it);
		finish();
	}
}
