/*
 * Shows one homework image full screen and, on the save button, downloads it into a homework
 * folder under the path FileCacheManager gives. The FileInfo from the "fileInfo" extra is read
 * once in onCreate and shared with save(), which uses its display URL for both the Glide preview
 * and the xUtils download. The saved file is named after the last segment of the file name, so a
 * file already there under that name is reported as saved and not downloaded again.
 */
package com.pelvano.student.activity.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.student.bean.FileInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.ToastUtil;

import java.io.File;

/**
 * 作业图片全屏查看(extra fileInfo), "保存"把图片下载到作业目录(/yimi/homework).
 */
public class SaveHWImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the intent carries no "fileInfo" extra; the image then stays empty and save()
     * returns at once.
     */
    private FileInfo fileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_hw_image_activity);
        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        ImageView imageView = (ImageView) findViewById(R.id.iv_img);
        if (fileInfo != null) {
            Glide.with(this).load(fileInfo.getShowImageUrl()).into(imageView);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        if (fileInfo == null) {
            return;
        }
        String dir = FileCacheManager.getInstance().getDirPath("/yimi/homework");
        // The folder must exist before the download writes into it; mkdirs does nothing if it is
        // already there.
        new File(dir).mkdirs();
        // getName keeps only the last path segment, e.g. "a/b/page1.jpg" becomes "page1.jpg", so
        // the target always lies directly in dir.
        File file = new File(dir, new File(fileInfo.getFileName()).getName());
        if (file.exists()) {
            ToastUtil.show(this, "图片已保存到" + file.getPath());
            return;
        }
        new HttpUtils().download(fileInfo.getShowImageUrl(), file.toString(), false, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The callback runs after save() has returned, so the toast reports the path of
                // the file the download produced, responseInfo.result.
                ToastUtil.show(SaveHWImageActivity.this, "图片已保存到" + responseInfo.result.getPath());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.show(SaveHWImageActivity.this, "保存失败");
                // Deleting the partial file keeps the exists() check above from reporting a failed
                // download as saved on the next tap.
                file.delete();
            }
        });
    }
}
