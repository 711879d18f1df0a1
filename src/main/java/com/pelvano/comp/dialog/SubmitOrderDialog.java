/*
 * Runs a full-screen form for filing a problem report: the user picks a question type and an
 * urgency level from popup lists filled by a server call, writes a description, may type a course
 * number, and may attach up to three images. Each image is uploaded as soon as it is picked, and
 * its returned URL is kept in uploadedImages under its slot id "1", "2" or "3". Confirm checks the
 * required fields through updateConfirmButton and then sends all the values, with the stored URLs
 * joined, through LessonApi. The upload callbacks and the submit callbacks share loadingDialog,
 * and both pickers share one popupWindow. The lists start empty in onCreate and fill only when the
 * server answers, so a picker opened before then has nothing to show.
 */
package com.pelvano.comp.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.config.ResourceUtils;
import com.android.mc.config.SignUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.api.ServerUrls;
import com.pelvano.comp.dialog.popupwindow.OrderTimeDialog;
import com.pelvano.comp.dialog.popupwindow.WorkOrderPopupWindow;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.UploadImgInfo;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.rooms.BitmapSaver;
import com.pelvano.libs.rooms.RoomReleaser;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.pelvano.stats.PermissionHelper;
import com.pelvano.stats.StatisticsManager;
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
 * The row whose view names say "network type" really holds the question type: its picker lists
 * questionTypes, and submitOrder sends its text as questionType.
 */
public class SubmitOrderDialog extends Activity implements View.OnClickListener,
        WorkOrderPopupWindow.WorkOrderSelectListener {

    private static final int PICK_NETWORK_TYPE = 1;
    private static final int PICK_URGENCY_LEVEL = 2;
    /**
     * Each request code is also the slot number; onActivityResult passes it on as imageId, and as
     * a string it becomes the id stored in uploadedImages.
     */
    private static final int IMAGE_REQUEST_1 = 1;
    private static final int IMAGE_REQUEST_2 = 2;
    private static final int IMAGE_REQUEST_3 = 3;

    /** HttpClient 实例 */
    public static AsyncHttpClient mHttpc = new AsyncHttpClient();

    /**
     * Whatever code a message carries (1 after a successful upload, 2 after a failure), it calls
     * RoomReleaser.release(); the delayed messages run it one second after a tip is shown.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            RoomReleaser.release();
        }

    };

    /**
     * A single window serves both pickers; each opening dismisses the old one and builds a new
     * one, typed 1 for question types or 2 for urgency levels, and the choice returns through
     * onWordOrderListItemClick.
     */
    private WorkOrderPopupWindow popupWindow;

    private LinearLayout linearFather;
    private TextView closeText;
    private ImageView imageQuestion;
    private LinearLayout linearCourseNumber;
    private View lineCourseNumber;
    private EditText courseNumberEdit;
    private LinearLayout linearNetworkType;
    private TextView networkTypeText;
    private LinearLayout linearUrgencyLevel;
    private TextView urgencyLevelText;
    private EditText problemContentEdit;
    private ImageView addImage1;
    private ImageView addImage2;
    private ImageView addImage3;
    private ImageView deleteImage1;
    private ImageView deleteImage2;
    private ImageView deleteImage3;
    private TextView resetText;
    private TextView confirmText;

    /**
     * Both lists are replaced with empty ones in loadProblemTypes and filled only by a successful
     * response.
     */
    private List<String> urgencyLevels;
    private List<String> questionTypes;

    /**
     * A new dialog replaces this reference on every upload and on every submit; callbacks dismiss
     * whichever is current, so with two requests in flight the first to finish closes the newer
     * dialog.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Holds either the MediaStore file path of the last picked image or the path of its temporary
     * copy.
     */
    private String imagePath;

    /**
     * "0" means no lesson is known; only then does the course number row stay visible and take
     * part in validation and in the choice of lessonFid.
     */
    private String lessonId;

    /**
     * Holds at most one entry per slot id, because every add first removes any entry with that id;
     * the order is upload-completion order, which submitOrder keeps when joining URLs.
     */
    private List<UploadImgInfo> uploadedImages;

    private PermissionHelper permissionHelper;

    /**
     * The starting intent must carry a lessonId extra: a null value would throw at the equals call
     * below.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.submitorder_dialog);
        linearFather = (LinearLayout) findViewById(R.id.linear_father);
        closeText = (TextView) findViewById(R.id.text_close);
        imageQuestion = (ImageView) findViewById(R.id.image_question);
        linearCourseNumber = (LinearLayout) findViewById(R.id.linear_course_number);
        lineCourseNumber = findViewById(R.id.line_course_number);
        courseNumberEdit = (EditText) findViewById(R.id.edit_course_number);
        linearNetworkType = (LinearLayout) findViewById(R.id.linear_network_type);
        networkTypeText = (TextView) findViewById(R.id.text_network_type);
        linearUrgencyLevel = (LinearLayout) findViewById(R.id.linear_urgency_level);
        urgencyLevelText = (TextView) findViewById(R.id.text_urgency_level);
        problemContentEdit = (EditText) findViewById(R.id.edit_problem_content);
        addImage1 = (ImageView) findViewById(R.id.image_add_1);
        addImage2 = (ImageView) findViewById(R.id.image_add_2);
        addImage3 = (ImageView) findViewById(R.id.image_add_3);
        deleteImage1 = (ImageView) findViewById(R.id.image_delet_1);
        deleteImage2 = (ImageView) findViewById(R.id.image_delet_2);
        deleteImage3 = (ImageView) findViewById(R.id.image_delet_3);
        resetText = (TextView) findViewById(R.id.text_reset);
        confirmText = (TextView) findViewById(R.id.text_confirm);


        linearFather.setOnClickListener(this);
        closeText.setOnClickListener(this);
        imageQuestion.setOnClickListener(this);
        linearNetworkType.setOnClickListener(this);
        linearUrgencyLevel.setOnClickListener(this);
        addImage1.setOnClickListener(this);
        addImage2.setOnClickListener(this);
        addImage3.setOnClickListener(this);
        deleteImage1.setOnClickListener(this);
        deleteImage2.setOnClickListener(this);
        deleteImage3.setOnClickListener(this);
        resetText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        deleteImage1.setVisibility(View.GONE);
        deleteImage2.setVisibility(View.GONE);
        deleteImage3.setVisibility(View.GONE);

        Intent intent = getIntent();
        lessonId = intent.getStringExtra("lessonId");
        if (!lessonId.equals("0")) {
            linearCourseNumber.setVisibility(View.GONE);
            lineCourseNumber.setVisibility(View.GONE);
        }

        permissionHelper = new PermissionHelper(SubmitOrderDialog.this);
        uploadedImages = new ArrayList<UploadImgInfo>();

        // The request is asynchronous; the views are fully wired before it returns.
        loadProblemTypes();

        // Only the description field re-checks submit readiness on each edit; course number edits
        // are picked up at the next picker choice or confirm tap.
        problemContentEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                    int i3) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override public void afterTextChanged(Editable editable) {
                updateConfirmButton();
            }
        });
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.text_close) {
            finish();
        } else if (view.getId() == R.id.image_question) {
            OrderTimeDialog dialog = new OrderTimeDialog(SubmitOrderDialog.this);
            dialog.show();
        } else if (view.getId() == R.id.linear_network_type) {
            // Hides the keyboard so it does not cover the popup anchored at the bottom of the
            // screen.
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(problemContentEdit.getWindowToken(), 0);
            if (popupWindow == null) {
                // The first opening waits for a non-empty question type list; once a popup exists,
                // the else branch rebuilds from the current list whatever its size.
                if (questionTypes != null && questionTypes.size() > 0) {
                    popupWindow =
                            new WorkOrderPopupWindow(SubmitOrderDialog.this, questionTypes, 1);

                    popupWindow.showAtLocation(linearFather, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.setListener(SubmitOrderDialog.this);
                }
            } else {
                // The previous popup, of either type, is dismissed so only one list shows, and its
                // replacement is built with type 1 so a selection lands in the question type row.
                popupWindow.dismiss();

                popupWindow = new WorkOrderPopupWindow(SubmitOrderDialog.this, questionTypes, 1);

                popupWindow.showAtLocation(linearFather, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setListener(SubmitOrderDialog.this);
            }
        } else if (view.getId() == R.id.linear_urgency_level) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(problemContentEdit.getWindowToken(), 0);
            if (popupWindow == null) {
                // Unlike the question type picker, this opens even while urgencyLevels is still
                // empty.
                popupWindow = new WorkOrderPopupWindow(SubmitOrderDialog.this, urgencyLevels, 2);

                popupWindow.showAtLocation(linearFather, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setListener(SubmitOrderDialog.this);
            } else {
                popupWindow.dismiss();

                popupWindow = new WorkOrderPopupWindow(SubmitOrderDialog.this, urgencyLevels, 2);

                popupWindow.showAtLocation(linearFather, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setListener(SubmitOrderDialog.this);
            }
        } else if (view.getId() == R.id.image_add_1) {
            // When the permission check returns false, nothing is picked on this click; the user
            // has to tap the slot again.
            if (permissionHelper.checkStoragePermission()) {
                pickImage(IMAGE_REQUEST_1);
            }
        } else if (view.getId() == R.id.image_add_2) {
            if (permissionHelper.checkStoragePermission()) {
                pickImage(IMAGE_REQUEST_2);
            }
        } else if (view.getId() == R.id.image_add_3) {
            if (permissionHelper.checkStoragePermission()) {
                pickImage(IMAGE_REQUEST_3);
            }
        } else if (view.getId() == R.id.image_delet_1) {
            // Removing the slot's entry keeps its URL out of the next submit; the file on the
            // server is not touched here.
            deleteImage1.setVisibility(View.GONE);
            addImage1.setImageResource(R.drawable.btn_add);
            removeUploadedImage("1");
        } else if (view.getId() == R.id.image_delet_2) {
            deleteImage2.setVisibility(View.GONE);
            addImage2.setImageResource(R.drawable.btn_add);
            removeUploadedImage("2");
        } else if (view.getId() == R.id.image_delet_3) {
            deleteImage3.setVisibility(View.GONE);
            addImage3.setImageResource(R.drawable.btn_add);
            removeUploadedImage("3");
        } else if (view.getId() == R.id.text_reset) {
            resetForm();
        } else if (view.getId() == R.id.text_confirm) {
            // The statistics event is logged on every confirm tap, before validation.
            StatisticsManager.getInstance().onEvent(SubmitOrderDialog.this, "tea_wd_7");
            // updateConfirmButton both recolors the button and reports whether every required
            // field is filled, so the result here matches what the user sees.
            if (updateConfirmButton()) {
                // The dialog stays up until submitOrder's callback dismisses it.
                loadingDialog = new LoadingProgressDialog(this, "正在提交...");
                loadingDialog.show();
                submitOrder();
            } else {
                Toast.makeText(SubmitOrderDialog.this, "必填项不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * resultCode is not examined; only a null data intent stops handleImagePickResult from going
     * further.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("SSSS", "onActivity");
        if (requestCode == IMAGE_REQUEST_1) {
            handleImagePickResult(data, 1);
        } else if (requestCode == IMAGE_REQUEST_2) {
            handleImagePickResult(data, 2);
        } else if (requestCode == IMAGE_REQUEST_3) {
            handleImagePickResult(data, 3);
        }
    }

    /**
     * Resolves a local file for the picked image, rejects anything but jpg or png, shows the
     * preview in slot imageId, then uploads the file with signed parameters; success stores the
     * returned URL for the slot, and any failure empties the slot through uploadFailed.
     */
    private void handleImagePickResult(Intent data, final int imageId) {
        if (data != null) {
            Uri uri = data.getData();
            // First try to resolve a real file path through the MediaStore DATA column. A null
            // cursor, a missing column or a null path throws and falls through to the bitmap copy
            // below.
            try {
                String[] pojo = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                String resultPath;
                try {
                    int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    resultPath = cursor.getString(colunm_index);
                } finally {
                    cursor.close();
                }
                if (resultPath == null) {
                    throw new IllegalStateException("no file path");
                }

                imagePath = resultPath;
            } catch (Exception e) {
                // No file path available: save the picked bitmap to a temporary file instead
                String sdcardPath = "";

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // The copy always goes to the same fixed file name in a directory under
                        // the external storage root, so each fallback pick overwrites the previous
                        // copy; the parent directory is created if missing.
                        sdcardPath = Environment.getExternalStorageDirectory().toString()
                                + "/YiMiTeacher/" + "temp2" + ".jpg";
                        File dir = new File(sdcardPath).getParentFile();
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                    BitmapSaver.saveBitmap(bitmap, sdcardPath, bitmap.getWidth(), bitmap.getHeight());
                } catch (Exception ex) {
                    // If the bitmap cannot be read or saved, the failure tip shows and the slot
                    // keeps its previous state; no upload starts.
                    RoomReleaser.showTip(R.drawable.test_upload_image_fail,
                            ResourceUtils.getString(R.string.test_upload_image_fail));
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                    return;
                }
                imagePath = sdcardPath;
            }
            Log.i("SSSS", "pathString==" + imagePath);

            File file = new File(imagePath);
            String fileName = file.getName();
            // The extension is the text after the last dot, and the comparison is case-sensitive:
            // "a.jpg" passes, "a.JPG" or "a.jpeg" is rejected. The fallback copy always ends in
            // ".jpg", so it always passes.
            String fileEx = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (!fileEx.equals("jpg") && !fileEx.equals("png")) {
                Toast.makeText(SubmitOrderDialog.this, "不支持该格式", Toast.LENGTH_SHORT).show();
                return;
            }

            // The preview comes from the picked URI and shows before the upload finishes; a failed
            // upload resets it to the add icon.
            if (imageId == 1) {
                addImage1.setImageURI(data.getData());
                deleteImage1.setVisibility(View.VISIBLE);
            } else if (imageId == 2) {
                addImage2.setImageURI(data.getData());
                deleteImage2.setVisibility(View.VISIBLE);
            } else if (imageId == 3) {
                addImage3.setImageURI(data.getData());
                deleteImage3.setVisibility(View.VISIBLE);
            }

            loadingDialog = new LoadingProgressDialog(this, "正在上传...");
            loadingDialog.show();

            File imageFile = new File(imagePath);
            RequestParams params = new RequestParams();
            // The upload always sends lessonId "0", whatever lessonId this activity was started
            // with.
            params.put("lessonId", "0");
            // Requires a logged-in user, since getUser() is dereferenced here for the id.
            params.put("teacherId", UserInfo.getUser().getId() + "");
            try {
                // A file that cannot be opened turns into an upload failure for this slot before
                // any request is sent.
                params.put("image", imageFile, "image/jpeg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                uploadFailed(imageId);
                return;
            }
            // Gives a 14-digit local-time stamp on a 24-hour clock; the same string goes into both
            // params and the signed map so both carry one value.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestamp = format.format(System.currentTimeMillis());
            params.put("token", ((UserInfo.getUser() != null && UserInfo.getUser().getToken() != null) ? UserInfo
                    .getUser().getToken() : ""));
            params.put("timestamp", timestamp);
            params.put("apiVersion", AppInfo.apiVersion);
            params.put("appVersion", AppInfo.protocolVersion);
            try {
                // The map repeats every text field sent in params, leaving out image and sign, so
                // the signature covers the same values the server receives.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("lessonId", "0");
                map.put("teacherId", UserInfo.getUser().getId() + "");
                map.put("token", ((UserInfo.getUser() != null && UserInfo.getUser().getToken() != null) ? UserInfo
                        .getUser().getToken() : ""));
                map.put("timestamp", timestamp);
                map.put("apiVersion", AppInfo.apiVersion);
                map.put("appVersion", AppInfo.protocolVersion);
                // If signing throws, the empty catch swallows it and the request goes out with no
                // sign field.
                params.put("sign", SignUtils.sign(map, true));
            } catch (Exception e) {

            }
            // With a File part in params, this goes out as a multipart POST to the API base URL
            // plus the upload path.
            mHttpc.post(ServerUrls.getApiUrl() + "/file/uploadLessonImg", params,
                    new JsonHttpResponseHandler() {

                        @Override public void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // The dialog is dismissed before parsing, and uploadFailed
                                // dismisses it again if the JSON lacks data.url.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                JSONObject dataJson = response.getJSONObject("data");
                                String url = dataJson.getString("url");
                                Log.i("SSSS", "url==" + url);

                                // Dropping any earlier entry for this slot means a re-pick
                                // replaces the old URL instead of adding a second one.
                                removeUploadedImage(imageId + "");
                                UploadImgInfo img = new UploadImgInfo();
                                img.setId(imageId + "");
                                img.setImgUrl(url);
                                uploadedImages.add(img);

                                RoomReleaser.showTip(R.drawable.test_upload_image_succeed,
                                        ResourceUtils.getString(R.string.test_upload_image_succeed));
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadFailed(imageId);
                            }
                        }

                        // Every failure overload ends here, so all failures reset the slot the
                        // same way.
                        @Override public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            uploadFailed(imageId);
                        }

                        // A network error without a body, or a JSON error body, arrives here.
                        @Override public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, JSONObject errorResponse) {
                            onFailure(statusCode, headers, errorResponse + "", throwable);
                        }

                        @Override public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, JSONArray errorResponse) {
                            // A null array body becomes the string "null" through string
                            // concatenation before delegation.
                            onFailure(statusCode, headers, errorResponse + "", throwable);
                        }
                    });
        }
    }

    /**
     * ACTION_PICK on external images; the request code comes back in onActivityResult and selects
     * the slot. The image cache directory is also passed as EXTRA_OUTPUT.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.imageCacheDir)));
        startActivityForResult(intent, requestCode);
    }

    /**
     * The placeholders are written before the description is cleared, so when clearing the
     * description triggers its watcher, updateConfirmButton already sees the placeholders and
     * turns the button gray.
     */
    private void resetForm() {
        courseNumberEdit.setText("");
        networkTypeText.setText("请填写(必填)");
        urgencyLevelText.setText("请填写(必填)");
        problemContentEdit.setText("");

        deleteImage1.setVisibility(View.GONE);
        deleteImage2.setVisibility(View.GONE);
        deleteImage3.setVisibility(View.GONE);

        addImage1.setImageResource(R.drawable.btn_add);
        addImage2.setImageResource(R.drawable.btn_add);
        addImage3.setImageResource(R.drawable.btn_add);

        // Clearing the list drops every uploaded URL, so none of them goes into the next submit.
        uploadedImages.clear();
    }

    @TargetApi(16) private boolean updateConfirmButton() {
        boolean canSubmit = false;

        String networkType = networkTypeText.getText() + "";
        String urgencyLevel = urgencyLevelText.getText() + "";
        String problemContent = problemContentEdit.getText() + "";
        String courseNumber = courseNumberEdit.getText() + "";

        // The course number is only required while its row is shown
        if (linearCourseNumber.getVisibility() == View.GONE || !courseNumber.equals("")) {
            // The check relies on the rows showing exactly this placeholder string, the same one
            // resetForm writes; any other text counts as a choice.
            if (networkType.equals("请填写(必填)") || urgencyLevel.equals("请填写(必填)") || problemContent
                    .equals("")) {
                confirmText.setBackground(getResources().getDrawable(R.drawable.submitorder_gray_bg));
            } else {
                confirmText.setBackground(getResources().getDrawable(R.drawable.submitorder_orange_bg));
                canSubmit = true;
            }
        }

        return canSubmit;
    }

    /**
     * Removes each entry whose id equals rid; since every add first removes its id, there is at
     * most one match.
     */
    private void removeUploadedImage(String rid) {
        for (int i = 0; i < uploadedImages.size(); i++) {
            UploadImgInfo img = uploadedImages.get(i);
            if (img.getId().equals(rid)) {
                uploadedImages.remove(i);
            }
        }
    }

    /**
     * A failed upload: the loading dialog closes, the slot is emptied, and the failure tip shows
     * until the handler releases it a second later.
     */
    private void uploadFailed(int imageId) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (imageId == 1) {
            deleteImage1.setVisibility(View.GONE);
            addImage1.setImageResource(R.drawable.btn_add);
        } else if (imageId == 2) {
            deleteImage2.setVisibility(View.GONE);
            addImage2.setImageResource(R.drawable.btn_add);
        } else if (imageId == 3) {
            deleteImage3.setVisibility(View.GONE);
            addImage3.setImageResource(R.drawable.btn_add);
        }
        removeUploadedImage(imageId + "");
        RoomReleaser.showTip(R.drawable.test_upload_image_fail,
                ResourceUtils.getString(R.string.test_upload_image_fail));
        mHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * pickType is the number given to the popup constructor: 1 for the question type row, 2 for
     * the urgency row.
     */
    @Override public void onWordOrderListItemClick(int pickType, String selectWord) {
        if (pickType == 1) {
            networkTypeText.setText(selectWord);
        } else if (pickType == 2) {
            urgencyLevelText.setText(selectWord);
        }

        // Re-checks right away so the button color follows the new choice.
        updateConfirmButton();
    }

    /**
     * The response must have result "success" and a data object holding urgencyLevel and
     * questionType arrays of objects with a name field. Only the names are kept, in order. An
     * error callback, or any other result, leaves both lists empty without telling the user. A
     * parse error part way through keeps the names already added.
     */
    private void loadProblemTypes() {
        urgencyLevels = new ArrayList<String>();
        questionTypes = new ArrayList<String>();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apiVersion", AppInfo.mediaVersion);
        LessonApi api = new LessonApi(this);
        api.getNoticeList(map, new Callback<String>() {

            @Override public void onSuccess(String data) {
                Logger.d("workOrder", "getProblemType = " + data);
                try {
                    JSONObject jsonResult = new JSONObject(data);
                    String result = jsonResult.getString("result");
                    if (result.equals("success")) {
                        JSONObject json = jsonResult.getJSONObject("data");
                        JSONArray ulArray = json.getJSONArray("urgencyLevel");
                        JSONArray qtArray = json.getJSONArray("questionType");

                        for (int i = 0; i < ulArray.length(); i++) {
                            JSONObject object = ulArray.getJSONObject(i);
                            String name = object.getString("name");
                            urgencyLevels.add(name);
                        }

                        for (int j = 0; j < qtArray.length(); j++) {
                            JSONObject object = qtArray.getJSONObject(j);
                            String name = object.getString("name");
                            questionTypes.add(name);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(String code, String message) {

            }
        });
    }

    private void submitOrder() {
        // For example, osVersion "10", brand "B" and model "M" give "android10:B-M".
        String appDeviceInfo =
                "android" + AppInfo.osVersion + ":" + AppInfo.deviceBrand + "-" + AppInfo.deviceModel;

        String courseId = courseNumberEdit.getText() + "";
        String questionType = networkTypeText.getText() + "";
        String urgencyType = urgencyLevelText.getText() + "";
        String content = problemContentEdit.getText() + "";

        // Uses the activity's lessonId unless it is "0"; then the typed course number is used, or
        // "0" when the field is empty or holds "请填写". For example, lessonId "0" with "123" typed
        // gives "123", while lessonId "88" gives "88" whatever the hidden field holds.
        String lessonFid = lessonId;
        if (lessonId.equals("0")) {
            if (courseId.equals("") || courseId.equals("请填写")) {
                lessonFid = "0";
            } else {
                lessonFid = courseId;
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appVersion", AppInfo.mediaVersion);
        map.put("loginUserId", UserInfo.getUser().getId() + "");
        map.put("lessonFid", lessonFid);
        map.put("appSysInfo", AppInfo.osVersion);
        map.put("appDeviceInfo", appDeviceInfo);
        map.put("appSource", com.android.mc.config.AppInfo.getAppFlavor(AppContext.context));
        map.put("appNetwork", AndroidUtil.getNetworkType(AppContext.context));
        map.put("appIp", AndroidUtil.getIpAddress(AppContext.context));
        map.put("questionType", questionType);
        map.put("urgentType", urgencyType);
        map.put("content", content);

        String imageUrl = "";
        // URLs are joined with "@," in list order: a, b and c give "a@,b@,c". With no uploads,
        // imgUrl is left out of the request entirely.
        if (uploadedImages.size() != 0) {
            for (int i = 0; i < uploadedImages.size(); i++) {
                if (i == 0) {
                    imageUrl = uploadedImages.get(i).getImgUrl();
                } else {
                    imageUrl = imageUrl + "@," + uploadedImages.get(i).getImgUrl();
                }
            }
            map.put("imgUrl", imageUrl);
        }

        Logger.log("SSSS", "imageUrl==" + imageUrl);

        LessonApi api = new LessonApi(this);
        api.getFeedbackList(map, new Callback<String>() {

            @Override public void onSuccess(String data) {
                Log.i("SSSS", "data==" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    String result = json.getString("result");
                    // Only "success" sets RESULT_OK and closes the form; any other result leaves
                    // it open with no message, and the dialog below is dismissed either way.
                    if (result.equals("success")) {
                        Toast.makeText(SubmitOrderDialog.this, "提交成功", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        SubmitOrderDialog.this.setResult(RESULT_OK, intent);

                        SubmitOrderDialog.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            // The server's message is shown as given, and the form stays open so the user can try
            // again.
            @Override public void onError(String code, String message) {
                Toast.makeText(SubmitOrderDialog.this, message, Toast.LENGTH_SHORT).show();

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
