/*
 * Shows a homework document as a swipeable series of page images and lets the user rotate the
 * visible page, download the document into the homework storage folder, or open the local copy in
 * another app. The intent's FileInfo supplies the page image URLs, the page count, the file name
 * and the URL that is downloaded. The page listener keeps currentImage and rotateCount pointing at
 * the visible page, and the rotate button acts on that page. A download started from the open
 * button sets openAfterDownload, so dismissProgress opens the file once the transfer ends. A
 * download started from the save button leaves the flag unset, so the file is not opened.
 */
package com.pelvano.student.activity.homework;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.comp.image.DragZoomImageView;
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
import java.util.ArrayList;
import java.util.List;

public class CheckPDFImageActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private DragZoomImageView currentImage;
    private ImageView closeImage;
    private ImageView openFileImage;
    private RelativeLayout saveLayout;//保存到本地
    private List<String> urls = new ArrayList<>();
    private List<View> pageViews;//页面数组
    private ImageView rotateImage;//旋转按钮
    private TextView pageNumText;//显示页数
    /**
     * Counts rotate clicks on the current page. Taken modulo 4, it picks 0, 90, 180 or 270
     * degrees, and onPageSelected resets it to 0.
     */
    private int rotateCount;//旋转次数
    /**
     * Set only by the open button. It is cleared on a failed download, on a path outside the
     * homework folder, or after dismissProgress has opened the file.
     */
    private boolean openAfterDownload;//下载后打开（预览）
    private FileInfo fileInfo;
    private ImageView gifImage;
    LoadingProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.check_pdf_fragment);
        initAnalytics();
    }

    private void initAnalytics() {
        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        pageNumText = (TextView) findViewById(R.id.id_page_num_text);
        openFileImage = (ImageView) findViewById(R.id.id_open_file_image);
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        closeImage = (ImageView) findViewById(R.id.id_close_image);
        saveLayout = (RelativeLayout) findViewById(R.id.id_save_relative);
        rotateImage = (ImageView) findViewById(R.id.id_rotate_image);
        gifImage = (ImageView) findViewById(R.id.gif_img);
        gifImage.setVisibility(View.VISIBLE);
        // Before any swipe, the label shows only the total page count. onPageSelected later
        // switches it to the position/total form.
        pageNumText.setText(fileInfo.getPageNum() + "");
        //初始化图片
        pageViews = new ArrayList<>();
        // Builds every page view up front, one DragZoomImageView per URL. The adapter then only
        // attaches and detaches these views, and Glide loads each image once.
        for (int i = 0; i < fileInfo.getmList().size(); i++) {
            DragZoomImageView imageView = new DragZoomImageView(this);
            Glide.with(context).load((String) fileInfo.getmList().get(i))
                    .placeholder(R.drawable.index_loading)
                    .into(imageView);
            pageViews.add(imageView);
            if (i == 0) {//首页不经onPageSelected，旋转按钮也作用于它
                currentImage = imageView;
            }
        }
        //设置适配器
        viewPager.setAdapter(new ImagePagerAdapter(pageViews));
        //设置监听
        viewPager.setOnPageChangeListener(new PageChangeListener());
        openFileImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        rotateImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Evaluated on every click, including close and rotate, though only the open and save
        // branches read it.
        boolean downLoad = FileCacheManager.getInstance().isFileExists(fileInfo.getFileName());
        switch (view.getId()) {
            case R.id.id_open_file_image://打开文件
                Logger.log("", "null==mCurrentImage?" + (currentImage == null));
                if (!downLoad) {//如果文件未下载，下载后预览
                    Logger.log("", "");
                    // Must be set before dismissLoading, because the download callbacks call
                    // dismissProgress, and that method opens the file only while this flag is
                    // true.
                    openAfterDownload = true;
                    dismissLoading();
                } else {//如果文件已下载，调用本地关联工具软件预览
                    String home = FileCacheManager.getInstance().getStoragePath("/yimi/homework");
                    String localDir = home + fileInfo.getFileName();
                    File file = new File(localDir);
                    // Opens the file only when its canonical path lies inside the homework folder.
                    // A name such as ../x.pdf resolves outside that folder and is skipped.
                    if (isInsideDir(home, file)) {
                        FileOpener.getInstance().openFile(this, file);
                    }
                }
                break;
            case R.id.id_close_image://关闭Activity
                finish();
                break;
            case R.id.id_save_relative://保存图片
                if (!downLoad) {//文件未下载，下载文件
                    Logger.log("", "");
                    // Downloads without setting openAfterDownload, so a finished download is not
                    // opened. If the file is already present, dismissLoading closes the screen
                    // instead.
                    dismissLoading();
                } else {//文件已下载
                    Logger.log("", "");
                }

                break;
            case R.id.id_rotate_image://旋转图片
                if (currentImage != null) {
                    rotateCount++;
                    // Example: after five clicks on the same page, 5 % 4 is 1, so the page sits at
                    // 90 degrees. The angle is set absolutely, not added to the view's current
                    // rotation.
                    switch (rotateCount % 4) {
                        case 0:
                            currentImage.setRotation(0.0F);
                            break;
                        case 1:
                            currentImage.setRotation(90.0F);
                            break;
                        case 2:
                            currentImage.setRotation(180.0F);
                            break;
                        case 3:
                            currentImage.setRotation(270.0F);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void dismissLoading() {
        String home = FileCacheManager.getInstance().getStoragePath("/yimi/homework");
        Logger.log("", "" + home + fileInfo.getFileName());
        final File file = new File(home + fileInfo.getFileName());
        // Clearing the flag here keeps a pending open request from outliving a rejected path.
        if (!isInsideDir(home, file)) {
            openAfterDownload = false;
            return;
        }
        if (!file.exists()) {//如果文件不存在，加载进度条，下载文档
            HttpUtils httpUtils = new HttpUtils();
            // Downloads from the show-image URL straight to the computed local path. Progress,
            // success and failure arrive through the callback below.
            httpUtils.download(fileInfo.getShowImageUrl(), file.toString(), false,
                    true, new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            Logger.log("", "");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            Logger.log("", "" + current);
                            // The percentage is computed in floating point, so 512 of 2048 bytes
                            // shows 25. If total is 0, the division gives NaN or infinity, which
                            // the int cast turns into 0 or Integer.MAX_VALUE.
                            showLoading("正在下载作业" + (int) (current * 1.0 / total * 100) + "");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            Toast.makeText(CheckPDFImageActivity.this, "", Toast.LENGTH_SHORT).show();
                            // Besides closing the dialog, dismissProgress opens the file when the
                            // download was started from the open button.
                            dismissProgress();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Cleared before dismissProgress so the failed, deleted file is not
                            // opened.
                            openAfterDownload = false;
                            Toast.makeText(CheckPDFImageActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                            // Removes the partly written file so that the exists check in
                            // dismissLoading does not treat it as present later.
                            file.delete();
                            dismissProgress();
                        }
                    });
        } else {//如果文件已存在，关闭页面
            finish();
        }
    }

    private void showLoading(String msg) {
        // The dialog is built lazily on the first progress event and reused afterwards. Later
        // calls only replace its text.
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
                // Exceptions from dismiss are swallowed so that the open step below still runs.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (openAfterDownload) {
            String home = FileCacheManager.getInstance().getStoragePath("/yimi/homework");
            String localDir = home + fileInfo.getFileName();
            File file = new File(localDir);
            if (isInsideDir(home, file)) {
                FileOpener.getInstance().openFile(this, file);
            }
            openAfterDownload = false;
        }
    }

    private static boolean isInsideDir(String dir, File file) {
        try {
            // Appending "_" and taking the canonical parent gives the canonical folder that dir +
            // fileName lands in, whether or not dir ends with a separator. For example,
            // "/sd/yimi/homework/" + "_" gives "/sd/yimi/homework". Canonical form resolves dot
            // segments and symbolic links.
            String base = new File(dir + "_").getCanonicalFile().getParent();
            if (base == null) {
                return false;
            }
            // The trailing separator stops a sibling path such as /sd/yimi/homework2/x from
            // matching the prefix /sd/yimi/homework.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            // Example: the name "../a.pdf" canonicalises to /sd/yimi/a.pdf, which lacks the
            // prefix, so the result is false. An IOException during canonicalisation also yields
            // false.
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 滑动页面监听事件
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Resets the count so the first rotate click on the newly shown page sets 90 degrees,
            // even if that page was left rotated earlier.
            rotateCount = 0;
            currentImage = (DragZoomImageView) pageViews.get(position);
            // Position is zero-based, so the third page of 10 reads 3/10.
            pageNumText.setText((position + 1) + "/" + fileInfo.getPageNum());
        }
    }

    /**
     * 图片适配器
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in the list with its loaded image and is added
            // again when the page returns, which works because it no longer has a parent.
            container.removeView(views.get(position));
        }
    }
}
