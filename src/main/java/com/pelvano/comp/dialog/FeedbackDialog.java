/*
 * Collects a text opinion from the user in one of two modes: a feedback mode with up to three
 * photo slots, or an order-closing mode with a three-way rating. showAddPic or showEvaluation sets
 * isEvaluationMode, and onClick and updateSubmitButton both read it. A slot's add button opens the
 * gallery through the host fragment, using the slot number as the request code. getPicFromSdCard
 * takes the returned Intent and that code, resolves a file path, shows the preview and uploads the
 * file with the shared static AsyncHttpClient. Each returned URL is kept in uploadedImages under
 * the slot id. On submit, the text, the rating and the "@,"-joined URLs go to the SubmitListener.
 */
package com.pelvano.comp.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.app.AppContext;
import com.android.mc.config.KeyboardUtils;
import com.android.mc.config.ResourceUtils;
import com.android.mc.config.SignUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvano.api.ServerUrls;
import com.pelvano.library.model.domain.UploadImgInfo;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.rooms.BitmapSaver;
import com.pelvano.libs.rooms.RoomReleaser;
import com.pelvano.stats.PermissionHelper;
import com.pelvano.stats.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FeedbackDialog 关闭订单和意见反馈
 */
public class FeedbackDialog extends Dialog implements View.OnClickListener {
    /**
     * Request codes double as slot numbers: getPicFromSdCard compares picstate with them, and the
     * upload stores picstate + "" as the image id, so slot 1 becomes "1", the same id the first
     * delete button passes to removeImageById.
     */
    private final static int PIC_REQUEST_1 = 1;//选择图片请求 第一张图片
    private final static int PIC_REQUEST_2 = 2;//选择图片请求 第二张图片
    private final static int PIC_REQUEST_3 = 3;//选择图片请求 第三张图片
    /**
     * Static, so every dialog instance sends its uploads through this one client.
     */
    public static AsyncHttpClient mHttpc = new AsyncHttpClient();
    View rootView;
    /**
     * Path most recently resolved by getPicFromSdCard; the upload reads its file from here.
     */
    private String picPath;
    /**
     * One path per slot, at index slot minus one, filled when a picture is accepted.
     */
    private String[] picPaths;//选择图片路径
    /**
     * Entries hold a slot id ("1" to "3") and the server URL, in upload order; joinImageUrls keeps
     * that order.
     */
    private List<UploadImgInfo> uploadedImages;
    private Fragment fragment;
    private LoadingProgressDialog uploadDialog;
    /**
     * Empty until a rating tab is tapped; while empty, evaluation mode refuses to submit.
     */
    String feedbackType = "";
    SubmitListener listener;
    private Context context;
    /*提交意见*/
    private TextView titleText;
    private EditText feedbackEdit;//关闭订单，可意见反馈
    private LinearLayout evaluationLayout;
    private TextView satisfiedText;//满意
    private TextView generalText;//一般
    private TextView noSatisfiedText;//不满意
    private LinearLayout addPicLayout;
    private ImageView addImage1;
    private ImageView addImage2;
    private ImageView addImage3;
    private ImageView deleteImage1;
    private ImageView deleteImage2;
    private ImageView deleteImage3;
    private TextView continueButton;
    private TextView sureButton;

    private PermissionHelper permissionHelper;

    /**
     * Only stores references; the views are built in onCreate, which runs on the first show(), so
     * no view field may be used before that.
     */
    public FeedbackDialog(Fragment fragment, Context context, SubmitListener listener) {
        super(context, R.style.dialog);
        this.fragment = fragment;
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then set as the content view; every findViewById result
        // below belongs to this tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.feedback_dialg, null);
        titleText = (TextView) rootView.findViewById(R.id.text_feedback_title);
        feedbackEdit = (EditText) rootView.findViewById(R.id.edit_feedback);
        evaluationLayout = (LinearLayout) rootView.findViewById(R.id.linear_evaluation);
        satisfiedText = (TextView) rootView.findViewById(R.id.text_satisfied);
        generalText = (TextView) rootView.findViewById(R.id.text_general);
        noSatisfiedText = (TextView) rootView.findViewById(R.id.text_no_satisfied);
        addPicLayout = (LinearLayout) rootView.findViewById(R.id.linear_add_pic);
        addImage1 = (ImageView) rootView.findViewById(R.id.image_add_1);
        addImage2 = (ImageView) rootView.findViewById(R.id.image_add_2);
        addImage3 = (ImageView) rootView.findViewById(R.id.image_add_3);
        deleteImage1 = (ImageView) rootView.findViewById(R.id.image_delet_1);
        deleteImage2 = (ImageView) rootView.findViewById(R.id.image_delet_2);
        deleteImage3 = (ImageView) rootView.findViewById(R.id.image_delet_3);
        continueButton = (TextView) rootView.findViewById(R.id.continue_feedback);
        sureButton = (TextView) rootView.findViewById(R.id.sure_order);
        // A delete button appears only once its slot holds an accepted picture.
        deleteImage1.setVisibility(View.GONE);//默认不显示删除按钮
        deleteImage2.setVisibility(View.GONE);
        deleteImage3.setVisibility(View.GONE);

        satisfiedText.setOnClickListener(this);
        generalText.setOnClickListener(this);
        noSatisfiedText.setOnClickListener(this);
        addImage1.setOnClickListener(this);
        addImage2.setOnClickListener(this);
        addImage3.setOnClickListener(this);
        deleteImage1.setOnClickListener(this);
        deleteImage2.setOnClickListener(this);
        deleteImage3.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        setContentView(rootView);
        /*圖片上傳開始*/
        permissionHelper = new PermissionHelper(context);
        // Filled by upload callbacks and emptied entry by entry by the delete buttons.
        uploadedImages = new ArrayList<>();//存放已经上传的图片
        picPaths = new String[3];
        /*圖片上傳結束*/
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                // Recolors the submit button on every edit, so its color follows the text without
                // waiting for a tap.
                updateSubmitButton();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Tabs set the rating and highlight only the tapped one; add buttons open the picker;
        // delete buttons reset a slot; the continue button closes without submitting; the submit
        // button validates and hands the result to the listener.
        int i = v.getId();
        if (i == R.id.text_satisfied) {
            // This literal string is what the listener later receives as the type.
            feedbackType = "满意";
            updateTabStyle(satisfiedText, true);
            updateTabStyle(generalText, false);
            updateTabStyle(noSatisfiedText, false);
            updateSubmitButton();
        } else if (i == R.id.text_general) {
            feedbackType = "一般";
            updateTabStyle(generalText, true);
            updateTabStyle(satisfiedText, false);
            updateTabStyle(noSatisfiedText, false);
            updateSubmitButton();
        } else if (i == R.id.text_no_satisfied) {
            feedbackType = "不满意";
            updateTabStyle(noSatisfiedText, true);
            updateTabStyle(generalText, false);
            updateTabStyle(satisfiedText, false);
            updateSubmitButton();
        } else if (i == R.id.image_add_1) {
            // When the permission check returns false, the tap does nothing further and the user
            // must tap again.
            if (permissionHelper.checkStoragePermission()) {
                pickImage(PIC_REQUEST_1);
            }
        } else if (i == R.id.image_add_2) {
            if (permissionHelper.checkStoragePermission()) {
                pickImage(PIC_REQUEST_2);
            }
        } else if (i == R.id.image_add_3) {
            if (permissionHelper.checkStoragePermission()) {
                pickImage(PIC_REQUEST_3);
            }
        } else if (i == R.id.image_delet_1) {
            // Reverting the icon and dropping the slot's URL keeps the preview and the submitted
            // list in step; the upload failure path also calls this branch.
            deleteImage1.setVisibility(View.GONE);
            addImage1.setImageResource(R.drawable.btn_add);
            removeImageById("1");
        } else if (i == R.id.image_delet_2) {
            deleteImage2.setVisibility(View.GONE);
            addImage2.setImageResource(R.drawable.btn_add);
            removeImageById("2");
        } else if (i == R.id.image_delet_3) {
            deleteImage3.setVisibility(View.GONE);
            addImage3.setImageResource(R.drawable.btn_add);
            removeImageById("3");
        } else if (i == R.id.continue_feedback) {
            // Only the text is cleared here; the rating and the uploaded URLs stay in place for
            // the next time the dialog is shown.
            dismiss();
            feedbackEdit.setText("");
        } else if (i == R.id.sure_order) {
            // Evaluation mode needs both text and a rating, while feedback mode needs only text
            // and sends "" as the type. The joined image URLs are passed in both modes. The check
            // is against exactly "", so text that is only spaces counts as filled.
            if (isEvaluationMode) {
                if (feedbackEdit.getText().toString().equals("") || feedbackType.equals("")) {
                    Toast.makeText(context, "没有填写完毕", Toast.LENGTH_LONG).show();
                } else {
                    // The keyboard is hidden before dismiss(), while rootView is still attached.
                    hideKeyboard();
                    listener.onSubmit(feedbackEdit.getText().toString(), feedbackType, joinImageUrls());
                    dismiss();
                    feedbackEdit.setText("");
                }
            } else {
                if (feedbackEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "没有填写完毕", Toast.LENGTH_LONG).show();
                } else {
                    hideKeyboard();
                    listener.onSubmit(feedbackEdit.getText().toString(), "", joinImageUrls());
                    dismiss();
                    feedbackEdit.setText("");
                }
            }
        }
    }

    /**
     * Defaults to false (feedback rules) until one of the two show methods is called.
     */
    boolean isEvaluationMode = false;

    /**
     * Touches views, so it must be called after show() has run onCreate. It does not recolor the
     * submit button; the next edit or tab tap does.
     */
    public void showAddPic() {
        isEvaluationMode = false;
        evaluationLayout.setVisibility(View.GONE);
        addPicLayout.setVisibility(View.VISIBLE);//显示添加图片
        titleText.setText(context.getString(R.string.feedback_opinion));
        feedbackEdit.setHint(context.getString(R.string.edit_feedback_hint));
    }

    /**
     * Same precondition as showAddPic: the views exist only after the first show().
     */
    public void showEvaluation() {
        isEvaluationMode = true;
        addPicLayout.setVisibility(View.GONE);
        evaluationLayout.setVisibility(View.VISIBLE);
        titleText.setText(context.getString(R.string.close_order));
        feedbackEdit.setHint(context.getString(R.string.edit_hint));
    }

    /**
     * Mirrors the submit checks in onClick: orange when a tap would be accepted, gray otherwise.
     * setBackground needs API 16, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateSubmitButton() {  //更新提交按钮状态
        // Appending "" turns the Editable into its String content.
        String des = feedbackEdit.getText() + "";
        if (!isEvaluationMode) {
            if (!des.equals("")) {
                sureButton.setBackground(context.getResources().getDrawable(R.drawable.submitorder_orange_bg));
            } else {
                sureButton.setBackground(context.getResources().getDrawable(R.drawable.submitorder_gray_bg));
            }
        } else {
            if (feedbackType.equals("") || des.equals("")) {
                sureButton.setBackground(context.getResources().getDrawable(R.drawable.submitorder_gray_bg));
            } else {
                sureButton.setBackground(context.getResources().getDrawable(R.drawable.submitorder_orange_bg));
            }
        }
    }

    /**
     * The selected tab gets an orange background and text; the others get gray backgrounds and
     * dark text.
     */
    private void updateTabStyle(TextView tabText, boolean selected) {//当tab被选择的时候
        if (selected) {
            tabText.setBackgroundResource(R.drawable.feedback_select_orange_bg);
            tabText.setTextColor(context.getResources().getColor(R.color.orange_ff6700));
        } else {
            tabText.setBackgroundResource(R.drawable.feedback_nor_gray_bg);
            tabText.setTextColor(context.getResources().getColor(R.color.black_333333));
        }
    }

    /**
     * The type becomes the request code, so the result comes back to the fragment tagged 1, 2 or
     * 3.
     */
    private void pickImage(int type) {//选择相片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The "output" extra points at StoragePaths.imageCacheDir. The chosen image is still read
        // from getData() of the result.
        intent.putExtra("output", Uri.fromFile(new File(StoragePaths.imageCacheDir)));
        // Started through the fragment because a Dialog has no startActivityForResult of its own.
        fragment.startActivityForResult(intent, type);
    }

    /**
     * Matches on the string slot id, so a delete or a re-pick of slot 2 passes "2".
     */
    private void removeImageById(String id) {  //根据图片位置id移除对应的已上传图片
        for (int i = 0; i < uploadedImages.size(); i++) {
            UploadImgInfo d = uploadedImages.get(i);
            if (d.getId().equals(id)) {
                uploadedImages.remove(i);
            }
        }
    }

    /**
     * Joins the URLs with "@,": ["a", "b", "c"] gives "a@,b@,c", and an empty list gives "".
     */
    private String joinImageUrls() {
        String result = "";
        if (uploadedImages.size() != 0) {
            for (int i = 0; i < uploadedImages.size(); i++) {
                if (i == 0) {
                    result = uploadedImages.get(i).getImgUrl();
                } else {
                    result += "@," + uploadedImages.get(i).getImgUrl();
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * First tries the MediaStore DATA column for a file path. On any exception, including a null
     * path turned into FileNotFoundException, it decodes the bitmap and saves a copy to external
     * storage. A path that is null or points to an empty file stops with a toast. Otherwise the
     * preview is shown and the upload starts. A null Intent changes nothing.
     */
    public void getPicFromSdCard(Intent data, int picstate) {//获取页面处理完成的照片
        if (data != null) {
            Uri uri = data.getData();
            String tempPath = "";
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                // The projection asks only for the DATA column, so the path is read from the
                // cursor's single column.
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                try {
                    //按我个人理解 这个是获得用户选择的图片的索引值
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    //将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    //最后根据索引值获取图片路径
                    tempPath = cursor.getString(column_index);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (tempPath == null) {
                    // Turning a null path into an exception sends control into the bitmap fallback
                    // below.
                    throw new FileNotFoundException(uri + "");
                }
            } catch (Exception e) {
                Bitmap photo = null;
                try {
                    // Fallback for URIs with no usable file path: the image is decoded from the
                    // content stream instead.
                    photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // The string concatenation gives ".../ExampleApp/temp2.jpg", so every
                        // fallback pick overwrites the same file. The path is set only when
                        // storage is mounted; otherwise tempPath keeps its earlier value.
                        tempPath = Environment.getExternalStorageDirectory()
                                + "/ExampleApp/" + "temp" + 2 + ".jpg";
                        File bitmapDir = new File(tempPath).getParentFile();
                        if (!bitmapDir.exists()) {
                            bitmapDir.mkdirs();
                            // File方法是创建文件夹
                        }
                    }
                    try {
                        // Saved at the decoded width and height; a failed save nulls the path,
                        // which leads to the toast below.
                        BitmapSaver.saveBitmap(photo, tempPath, photo.getWidth(), photo.getHeight());
                    } catch (Exception ee) {
                        tempPath = null;
                    }
                } catch (Exception e1) {
                    tempPath = null;
                }
            }
            picPath = tempPath;
            // File.length() returns 0 for a missing file, so this rejects null paths, missing
            // files and empty files alike; the slot is left as it was.
            if (picPath == null || new File(picPath).length() == 0) {
                Toast.makeText(context, "图片读取失败", Toast.LENGTH_LONG).show();
                return;
            }

            if (picstate == PIC_REQUEST_1) {
                // The preview loads from the content URI, not from the resolved path.
                addImage1.setImageURI(data.getData());
                deleteImage1.setVisibility(View.VISIBLE);
                picPaths[0] = picPath;
            } else if (picstate == 2) {
                addImage2.setImageURI(data.getData());
                deleteImage2.setVisibility(View.VISIBLE);
                picPaths[1] = picPath;
            } else if (picstate == 3) {
                addImage3.setImageURI(data.getData());
                deleteImage3.setVisibility(View.VISIBLE);
                picPaths[2] = picPath;
            }
            // A new progress dialog is created for each pick, and the field points at the latest
            // one, which the callbacks dismiss.
            uploadDialog = new LoadingProgressDialog(context, "正在上传...");
            uploadDialog.show();

            File file = new File(picPath);
            // Multipart fields: lessonId is fixed at "0", and the image is sent with the file as
            // image/jpeg.
            RequestParams params = new RequestParams();
            params.put("lessonId", "0");
            params.put("teacherId", UserInfo.getUser().getId() + "");
            try {
                params.put("image", file, "image/jpeg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // yyyyMMddHHmmss gives 14 digits from year to second, in the device's default time
            // zone.
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            params.put("token", ((UserInfo.getUser() != null) && (UserInfo.getUser().getToken() != null) ? UserInfo.getUser().getToken() : ""));
            // One timestamp string goes into both the request and the signed map, so the two
            // match.
            String timestamp = sFormat.format(System.currentTimeMillis());
            params.put("timestamp", timestamp);
            params.put("apiVersion", AppInfo.apiVersion);
            params.put("appVersion", AppInfo.protocolVersion);
            try {//签名
                // The signed map repeats each text field of the request but not the image; any
                // text field added to params must be added here too.
                HashMap<String, String> map = new HashMap<>();
                map.put("lessonId", "0");
                map.put("teacherId", UserInfo.getUser().getId() + "");
                map.put("token", ((UserInfo.getUser() != null) && (UserInfo.getUser().getToken() != null) ? UserInfo.getUser().getToken() : ""));
                map.put("timestamp", timestamp);
                map.put("apiVersion", AppInfo.apiVersion);
                map.put("appVersion", AppInfo.protocolVersion);
                // If signing throws, the exception is swallowed and the request goes out without a
                // sign field.
                String s = SignUtils.sign(map, true);
                params.put("sign", s);
            } catch (Exception e) {

            }
            mHttpc.post(ServerUrls.getApiUrl() + "/file/uploadLessonImg", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (uploadDialog != null)
                            uploadDialog.dismiss();
                        // Expects a response shaped {"data": {"url": ...}}. If a key is missing,
                        // the JSONException is only printed: the progress dialog is already
                        // dismissed, the preview stays, and no URL is recorded.
                        JSONObject data = response.getJSONObject("data");
                        String url = data.getString("url");
                        Log.i("SSSS", "url==" + url);
                        // The slot's old entry is dropped first, so re-picking a slot replaces its
                        // URL instead of adding a second one.
                        removeImageById(picstate + "");
                        UploadImgInfo imgInfo = new UploadImgInfo();
                        imgInfo.setId(picstate + "");
                        imgInfo.setImgUrl(url);
                        uploadedImages.add(imgInfo);
                        RoomReleaser.show(R.drawable.test_upload_image_succeed, ResourceUtils.getString(R.string.test_upload_image_succeed));
                        // The what value does not matter: uiHandler releases the indicator one
                        // second after it is shown, whatever the message.
                        uiHandler.sendEmptyMessageDelayed(1, 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    super.onFailure(statusCode, headers, response, throwable);
                    if (uploadDialog != null)
                        uploadDialog.dismiss();
                    // The slot is emptied again, as its delete button does, since no URL was kept.
                    if (picstate == PIC_REQUEST_1) {
                        onClick(deleteImage1);
                    } else if (picstate == PIC_REQUEST_2) {
                        onClick(deleteImage2);
                    } else if (picstate == PIC_REQUEST_3) {
                        onClick(deleteImage3);
                    }
                    RoomReleaser.show(R.drawable.test_upload_image_fail, ResourceUtils.getString(R.string.test_upload_image_fail));
                    // Same delayed release as on success; the handler does not tell 1 and 2 apart.
                    uiHandler.sendEmptyMessageDelayed(2, 1000);
                }

                // A network error without a body, or a JSON error body, arrives here.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Forwards to the String overload; a null body becomes the string "null"
                    // through concatenation.
                    onFailure(statusCode, headers, errorResponse + "", throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    // Same forwarding for a JSON array body.
                    onFailure(statusCode, headers, errorResponse + "", throwable);
                }
            });
        }
    }

    /**
     * Created when the dialog is constructed, so it is bound to that thread's Looper; every
     * message, whatever its what, calls RoomReleaser.release().
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RoomReleaser.release();
        }
    };

    /**
     * Uses the app-wide context rather than the dialog's own.
     */
    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(rootView, AppContext.context);
    }

    /**
     * des is the entered text; type is the rating or "" in feedback mode; imageUrls is the
     * "@,"-joined list or "".
     */
    public interface SubmitListener {
        void onSubmit(String des, String type, String imageUrls);
    }
}
