/*
 * Presents a download step for a homework file: an icon chosen from the file suffix, the file
 * name, and a download action. Tapping download opens an existing local copy at once. Otherwise it
 * fetches the file from the show-image URL into the homework storage folder, then finishes and
 * hands the file to a viewer through an ACTION_VIEW intent. Tapping the outer layout closes the
 * screen. localDir is computed once in onCreate and serves both as the target path prefix and as
 * the folder for the containment check.
 */
package com.pelvano.student.activity.homework;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.Style;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.comp.dialog.LoadingProgressDialog;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.FileInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.FileOpener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 下载文件没有预览的弹出框
 */
public class FileDownActivity extends BaseActivity implements View.OnClickListener{

    private static Executor executor = Executors.newFixedThreadPool(200);
    private LinearLayout fatherLayout;
    private LinearLayout contentLayout;
    private ImageView showImage;
    private TextView fileNameText;
    private TextView downloadText;
    private FileInfo fileInfo;
    private String suffix = "";
    private String localDir;
    LoadingProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_down_activity);
        // The target path is localDir + file name, with no separator added in between.
        localDir = FileCacheManager.getInstance().getStoragePath("/yimi/homework");
        initAnalytics();
    }

    private void initAnalytics() {
        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        fatherLayout = (LinearLayout) findViewById(R.id.id_father_linear);
        contentLayout = (LinearLayout) findViewById(R.id.id_content_linear);
        showImage = (ImageView) findViewById(R.id.id_show_image);
        fileNameText = (TextView) findViewById(R.id.id_filename_text);
        downloadText = (TextView) findViewById(R.id.id_downLoad_text);
        // Without a FileInfo, the suffix stays empty and the empty-suffix branch below picks the
        // ppt icon.
        if (fileInfo != null){
            suffix = fileInfo.getSuffix();
        }
        // Matching is case-sensitive against upper-case suffixes. Image files get a thumbnail
        // loaded by Glide, and any suffix not listed keeps the layout's own image.
        if (suffix.equals("JPG") || suffix.equals("PNG")){
            Glide.with(context).load(fileInfo.getShowImageUrl())
                    .placeholder(R.drawable.pic).into(showImage);
        } else if (suffix.equals("")){
            showImage.setImageResource(R.drawable.ppt);
        } else if (suffix.equals("PDF")){
            showImage.setImageResource(R.drawable.pdf);
        } else if (suffix.equals("DOC")){
            showImage.setImageResource(R.drawable.doc);
        }
        fileNameText.setText(fileInfo.getFileName());
        fatherLayout.setOnClickListener(this);
        // A listener that falls through to default makes the inner layout consume taps. Only taps
        // outside it reach the outer layout and close the screen.
        contentLayout.setOnClickListener(this);
        downloadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_father_linear:
                finish();
                break;
            case R.id.id_downLoad_text://下载
                dismissLoading();
                break;
            default:
                break;
        }
    }

    private void dismissLoading() {
        Logger.log("", "" + localDir + fileInfo.getFileName());
        final File file = new File(localDir + fileInfo.getFileName());
        if (!isInsideDir(localDir, file)) {
            return;
        }
        if (!file.exists()) {//如果文件不存在，加载进度条，下载文档
            try {
                // Creates the empty target file first. If creation fails, the error is only
                // printed and the download still starts.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download(fileInfo.getShowImageUrl(), file.toString(), false,
                    true, new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            Logger.log("", "");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            Logger.log("", "" + current);
                            // Example: 300 of 1200 bytes shows 25. The dialog appears on the first
                            // such event and is only updated after that.
                            showLoading("正在下载作业" + (int) (current * 1.0 / total * 100) + "");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            dismissProgress();
                            // Finishes before launching the viewer. openFile still uses this
                            // activity to start the intent.
                            finish();
                            openFile(file);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.log("", "" + error);
                            // Deleting the partial or empty file lets the next click start a fresh
                            // download instead of opening that file.
                            file.delete();
                            dismissProgress();
                        }
                    });
        } else {//如果文件存在，直接打开文档
            // Opens before finishing here, the reverse of the success path. Both paths start the
            // viewer and close this screen.
            openFile(file);
            finish();
        }
    }

    /**
     * The folder that dir + name falls into is the canonical parent of dir + "_". The file's
     * canonical path must start with that folder plus a separator, and any IOException gives
     * false.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir + "_").getCanonicalFile().getParent();
            if (base == null) {
                return false;
            }
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void openFile(File f) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task rather than in this activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileOpener.getInstance().getMimeType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }

    private void showLoading(String msg) {
        // Built once on the first progress event. Later events only change its message.
        if (progressDialog == null) {
            progressDialog = new LoadingProgressDialog(context, msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setBackColor(context.getResources()
                    .getDrawable(com.android.mc.R.drawable.customizable_translucent_share_white));
            progressDialog.setTextColor(Color.BLACK);
            progressDialog.setTextSize(16);
            progressDialog.setSpinKit(Style.WAVE);
            progressDialog.show();
        } else {
            progressDialog.setMessage(msg);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
