/*
 * Lets a student pick homework images and write a message, then uploads the images one at a time
 * and posts their addresses with the message to /homework/addHomework. Picked images are kept as
 * URI strings in paths, a list the grid adapter displays; gallery results add to it, and the
 * delete button and preview results remove from it. On submit each URI is first copied into the
 * cache directory. uploadNext then chains the uploads through the upload callback and sends the
 * request only after every image has produced an attachment. DataReceived handles the server reply
 * and finishes with RESULT_SUBMITTED on success.
 */
package com.pelvano.student.activity.homework;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.business.LessonFileUploader;
import com.pelvano.libs.business.UploadError;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.mine.media.ImageRequestCodes;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.SubmitHomeworkImageAdapter;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.mobile.view.MyGridView;
import com.pelvano.student.network.ApiRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交作业(type 0)或补充作业(type 1): 选图片(每份作业最多10张, 已交imagesize张)和留言,
 * 图片先上传, 再把它们的地址和留言提交到/homework/addHomework. 成功后设置AgoraConfig.homeworkSubmitted并以4369返回.
 */
public class SubmitHomeWorkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult after the server accepts the homework.
     */
    public static final int RESULT_SUBMITTED = 4369;
    /**
     * Limit for one homework, counting both the images already submitted (imageSize) and those
     * picked on this screen.
     */
    private static final int MAX_IMAGES = 10;
    private static final int PREVIEW = 0x0b01;

    private String homeworkId;
    /**
     * Images already submitted for this homework, from the "imagesize" extra; 0 when the extra is
     * missing.
     */
    private int imageSize;
    /**
     * 0 requires at least one image before submitting, and any other value allows a message-only
     * submit; the value is also sent as the "type" parameter.
     */
    private int type;
    private EditText messageEdit;
    /**
     * Shared by reference with the adapter, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<String> paths = new ArrayList<>();
    private SubmitHomeworkImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_homework_activity);
        homeworkId = getIntent().getStringExtra("homeworkId");
        imageSize = getIntent().getIntExtra("imagesize", 0);
        type = getIntent().getIntExtra("type", 0);
        messageEdit = (EditText) findViewById(R.id.id_message_edit);
        MyGridView grid = (MyGridView) findViewById(R.id.id_image_grid);
        adapter = new SubmitHomeworkImageAdapter(this, paths);
        adapter.setDeleteListener(new SubmitHomeworkImageAdapter.DeleteImageListener() {
            @Override
            public void onDeleteImage(int position) {
                // Removes by index from the shared list, which is why the adapter only needs to be
                // notified.
                paths.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position just past the last image opens the gallery. Example: imageSize 3
                // and 7 picked gives 10 >= 10, so the limit toast shows; with 6 picked the gallery
                // opens.
                if (position == paths.size()) {
                    if (paths.size() + imageSize >= MAX_IMAGES) {
                        ToastUtil.show(SubmitHomeWorkActivity.this, "最多可选择" + MAX_IMAGES + "张");
                    } else {
                        ImageRequestCodes.openGallery(SubmitHomeWorkActivity.this);
                    }
                } else {
                    Intent intent = new Intent(SubmitHomeWorkActivity.this, HWPhotoContentActivity.class);
                    intent.putExtra("imgUrl", paths.get(position));
                    intent.putExtra("isSelect", true);
                    // Slots still free, e.g. 10 - 3 submitted - 2 picked = 5.
                    intent.putExtra("limitNum", MAX_IMAGES - imageSize - paths.size());
                    startActivityForResult(intent, PREVIEW);
                }
            }
        });
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        findViewById(R.id.id_submit_button).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and previews end here and leave the list unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ImageRequestCodes.GALLERY && data.getData() != null) {
            // The URI is kept as text and only read when submit copies it.
            paths.add(data.getData().toString());
            adapter.notifyDataSetChanged();
        } else if (requestCode == PREVIEW && !data.getBooleanExtra("isSelect", true)) {
            // The preview reports a deselection with isSelect false; remove(Object) drops the
            // first entry equal to the returned URI.
            paths.remove(data.getStringExtra("imgUrl"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_submit_button:
                // For type 0 an empty list is refused; for other types only the message may be
                // sent.
                if (paths.isEmpty() && type == 0) {
                    ToastUtil.show(this, "请选择作业图片");
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片逐张上传(LessonFileUploader), 全部得到地址后把它们作为studentAttachment和留言一起提交
     */
    private void submit() {
        final List<String> files = new ArrayList<>();
        // Every image is copied before any upload starts, so a read failure stops the whole submit
        // before anything is sent.
        try {
            for (int i = 0; i < paths.size(); i++) {
                files.add(copyToCache(Uri.parse(paths.get(i)), i).getPath());
            }
        } catch (Exception e) {
            ToastUtil.show(this, "读取图片失败");
            return;
        }
        // An empty array starts the chain; with no images the first call sends the request at
        // once.
        uploadNext(files, new JSONArray());
    }

    private void uploadNext(final List<String> files, final JSONArray attachments) {
        // The number of attachments gathered so far is also the index of the next file. Example: 3
        // files, after three successful uploads the length is 3, so the request is built and sent.
        if (attachments.length() == files.size()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("homeworkId", "" + homeworkId);
            params.put("studentMessage", messageEdit.getText().toString().trim());
            params.put("studentAttachment", attachments.toString());
            params.put("type", "" + type);
            new ApiRequester(this, "addHomework").requestForActivity("/homework/addHomework", params);
            return;
        }
        final String path = files.get(attachments.length());
        LessonFileUploader.uploadLessonImage(new Consumer<String>() {
            @Override
            public void accept(String url) {
                // A null or empty url stops the chain without sending anything; the next submit
                // starts again from the first image with a new array.
                if (url == null || url.equals("")) {
                    ToastUtil.show(SubmitHomeWorkActivity.this, "上传图片失败");
                    return;
                }
                try {
                    JSONObject attachment = new JSONObject();
                    attachment.put("attachmentUrl", url);
                    attachment.put("attachmentName", new File(path).getName());
                    // Every attachment is labelled JPG, which matches the .jpg names copyToCache
                    // gives.
                    attachment.put("attachmentType", "JPG");
                    attachments.put(attachment);
                } catch (JSONException e) {
                    return;
                }
                // Recursing from the callback means the next upload starts only after this one has
                // succeeded.
                uploadNext(files, attachments);
            }
        }, new Consumer<UploadError>() {
            @Override
            public void accept(UploadError error) {
                // An upload error also ends the chain, and the request is not sent.
                ToastUtil.show(SubmitHomeWorkActivity.this, "上传图片失败");
            }
        }, path, 0, 0);
    }

    @Override
    public void DataReceived(String dataReceived, String CallbackTag) {
        try {
            JSONObject object = new JSONObject(dataReceived);
            // Only a result of "success" counts; any other reply shows its message field and keeps
            // the screen open.
            if ("success".equals(object.optString("result"))) {
                AgoraConfig.homeworkSubmitted = true;
                ToastUtil.show(this, "提交成功");
                // Result set before finish so the caller receives RESULT_SUBMITTED.
                setResult(RESULT_SUBMITTED);
                finish();
            } else {
                ToastUtil.show(this, object.optString("message"));
            }
        } catch (Exception e) {
            ToastUtil.show(this, "提交失败");
        }
    }

    @Override
    public void DataReceivedFailed(String CallbackTag) {
        ToastUtil.show(this, "提交失败");
    }

    private File copyToCache(Uri uri, int index) throws Exception {
        // Names depend only on the index, so each submit overwrites the cache files of the
        // previous one and they do not pile up.
        File file = new File(getCacheDir(), "homework_" + index + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when copying fails; the exception still reaches submit,
            // which shows the read error.
            in.close();
            out.close();
        }
        return file;
    }
}
