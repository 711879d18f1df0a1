/*
 * Shows the signed-in user's profile as a column of rows and lets each row be edited.
 * loadPersonInfo fetches the profile once and fills personInfo and the rows. Each row click opens
 * either a sub-activity, whose result arrives in onActivityResult, or a popup, whose choice
 * arrives in onSelectSex or onSelectGarde. These handlers put the changed keys into the shared
 * params map and call updateProfileField, which sends the map, applies the change locally on
 * success and clears the map. The head picture follows its own path: photo menu, camera or
 * gallery, system crop to a file, then uploadAvatar.
 */
package com.pelvano.student.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.app.AppContext;
import com.android.mc.config.ResourceUtils;
import com.bumptech.glide.Glide;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.rooms.RoomReleaser;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.library.core.Logger;
import com.pelvano.stats.CircleCropTransform;
import com.pelvano.student.bean.GradeInfo;
import com.pelvano.student.bean.PersonInfo;
import com.pelvano.student.mine.media.ImageRequestCodes;
import com.pelvano.student.mine.media.SelectImagePopup;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.view.MineItemView;
import com.pelvano.student.mobile.view.MyProgressDialog;
import com.pelvano.student.popupwindow.GradePopupWindow;
import com.pelvano.student.popupwindow.SexPickerPopup;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人管理
 */
public class PersonalManageActivity extends BaseActivity implements View.OnClickListener, GradePopupWindow.GradeSelectListener, SexPickerPopup.SexListener {
    /**
     * Request codes for startActivityForResult. The same values serve as the type tag that tells
     * updateProfileField which field changed. NAME is 0x1111, which is 4369 in decimal.
     */
    public static final int NAME = 0x1111;
    public static final int NICKNAME = 0x2222;
    public static final int SEX = 0x3333;
    public static final int ADDRESS = 0x4444;
    public static final int GRADE = 0x5555;
    public static final int SUBJECT = 0x6666;
    public static final int INVITE = 0x8888;
    public static final int HEAD = 0x0000;
    Context activityContext;
    /**
     * Request code for the system crop activity. Its result triggers the avatar upload.
     */
    public static final int REQUESTCODE_CUT = 30465;
    private LinearLayout rootLayout;
    private LinearLayout backLayout;
    private TextView titleText;
    private MineItemView headPicItem;
    private MineItemView nameItem;
    private MineItemView nicknameItem;
    private MineItemView sexItem;
    private MineItemView addressItem;
    private MineItemView gradeItem;
    private MineItemView subjectsItem;
    private MineItemView inviteItem;
    private SexPickerPopup sexPopup;
    private GradePopupWindow gradePopup;
    private List<GradeInfo> gradeList;
    /**
     * Request body shared by every edit path. onActivityResult clears it before filling it, and
     * each updateProfileField response clears it again.
     */
    private HashMap<String, String> params;
    /**
     * Stays null until the profile request succeeds. onClick ignores all row clicks while it is
     * null.
     */
    private PersonInfo personInfo;
    /**
     * Address returned by PersonAddressActivity, kept here so the ADDRESS branch of
     * updateProfileField can copy it into personInfo after the server accepts it.
     */
    private PersonInfo addressInfo;
    private HttpHelper commonHelper;
    /**
     * Created and shown only by messageHandler when a message with what 0x1111 arrives.
     */
    MyProgressDialog progressDialog;
    SelectImagePopup photoPopup;
    Handler messageHandler;
    /**
     * Path of the image file to upload. The camera branch sets it to the captured photo, then
     * startCrop overwrites it with the crop output path that uploadAvatar reads.
     */
    String tempImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAnalytics looks up views. initAnalytics must run
        // before loadPersonInfo, because the profile callback writes into those views.
        setContentView(R.layout.personal_manage_activity);
        initAnalytics();
        loadPersonInfo();
    }

    /**
     * Looks up the views, registers click handling, sets the row labels and hints, and creates the
     * two picker popups with this activity as their listener.
     */
    private void initAnalytics() {
        activityContext = this;
        params = new HashMap<>();
        rootLayout = (LinearLayout) findViewById(R.id.linear_father);
        backLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleText = (TextView) findViewById(R.id.text_title);

        headPicItem = (MineItemView) findViewById(R.id.head_pic_item);
        nameItem = (MineItemView) findViewById(R.id.name_item);
        nicknameItem = (MineItemView) findViewById(R.id.nickname_item);
        sexItem = (MineItemView) findViewById(R.id.sex_item);
        addressItem = (MineItemView) findViewById(R.id.address_item);
        gradeItem = (MineItemView) findViewById(R.id.grade_item);
        subjectsItem = (MineItemView) findViewById(R.id.subjects_item);
        inviteItem = (MineItemView) findViewById(R.id.invite_item);

        // Rows are clickable from the start, but onClick drops clicks until personInfo is loaded.
        // inviteItem is left out here and gets a listener only when the profile has no invite
        // code.
        headPicItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        gradeItem.setOnClickListener(this);
        subjectsItem.setOnClickListener(this);

        titleText.setText(getString(R.string.personal_manage));
        headPicItem.setDescribeText(getString(R.string.personal_head));
        headPicItem.styles2();
        // Shows the head picture already held in UserInfo, circle-cropped, before the server
        // profile arrives.
        Glide.with(context).load(UserInfo.getUser().getHeadPicture())
                .transform(new CircleCropTransform(context)).into(headPicItem.getmLeftImage());
        nameItem.setDescribeText(getString(R.string.personal_name));
        nameItem.setContextHintText(getString(R.string.personal_name_hint));
        nicknameItem.setDescribeText(getString(R.string.personal_nickname));
        sexItem.setDescribeText(getString(R.string.personal_sex));
        sexItem.setContextHintText(getString(R.string.personal_hint));
        addressItem.setDescribeText(getString(R.string.personal_address));
        addressItem.styles4();
        gradeItem.setDescribeText(getString(R.string.personal_grade));
        gradeItem.setContextHintText(getString(R.string.personal_hint));
        subjectsItem.setDescribeText(getString(R.string.personal_subjects));
        subjectsItem.styles4();
        inviteItem.setDescribeText(getString(R.string.invite_code));

        // Registers this activity again as the click listener for the back bar and the seven
        // editable rows.
        dismissLoading();
        sexPopup = new SexPickerPopup(this);
        sexPopup.setSexListener(PersonalManageActivity.this);
        gradePopup = new GradePopupWindow(this);
        gradePopup.setListener(PersonalManageActivity.this);

        // setOnClickListener replaces the listener that dismissLoading just set on backLayout. A
        // back tap therefore finishes the activity instead of reaching onClick, which has no case
        // for it.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalManageActivity.this.finish();
            }
        });
        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }

    /**
     * Sets this activity as the listener for the back bar and the seven editable rows. inviteItem
     * is not included.
     */
    private void dismissLoading() {
        backLayout.setOnClickListener(this);
        headPicItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        gradeItem.setOnClickListener(this);
        subjectsItem.setOnClickListener(this);
    }

    private void loadPersonInfo() {
        // Local map that hides the shared params field, so the profile request is sent with an
        // empty body.
        HashMap<String, String> params = new HashMap<>();
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.getPersonInfo(params, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.info("SSSS", "data==" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On any result other than "success", personInfo stays null and the screen
                    // stays read-only. getString throws JSONException for a missing key. Because
                    // personInfo is assigned before its fields are read, a missing key leaves it
                    // non-null with only the earlier fields set.
                    if (jsonObject.getString("result").equals("success")) {
                        JSONObject info = jsonObject.getJSONObject("data");
                        personInfo = new PersonInfo();
                        personInfo.setHeadPic(info.getString("headPicture"));
                        personInfo.setName(info.getString("realName"));
                        personInfo.setNickName(info.getString("nickName"));
                        personInfo.setSex(info.getString("sex"));
                        personInfo.setHopeCurriculum(info.getString("hopeCurriculum"));
                        personInfo.setAddress(info.getString("address"));
                        personInfo.setIsQQBind(info.getString("isQQBind"));
                        personInfo.setIsWXBind(info.getString("isWXBind"));
                        personInfo.setInviteCode(info.getString("inviteCode"));

                        // Any of the four nested objects may be missing or null for a user who has
                        // not set it; its fields are then set to "", as for an unset value.
                        JSONObject grade = info.optJSONObject("grade");
                        JSONObject province = info.optJSONObject("province");
                        JSONObject city = info.optJSONObject("city");
                        JSONObject district = info.optJSONObject("district");
                        personInfo.setGrade(grade != null ? grade.getString("gradeName") : "");
                        personInfo.setGradeId(grade != null ? grade.getString("gradeId") : "");
                        personInfo.setProvince(province != null ? province.getString("provinceName") : "");
                        personInfo.setProvinceId(province != null ? province.getString("provinceId") : "");
                        personInfo.setCity(city != null ? city.getString("cityName") : "");
                        personInfo.setCityId(city != null ? city.getString("cityId") : "");
                        personInfo.setDistrict(district != null ? district.getString("districtName") : "");
                        personInfo.setDistrictId(district != null ? district.getString("districtId") : "");

                        // Only name, nickname, grade, invite code and sex are written to rows
                        // here. Address and subjects rows keep their layout style without a value.
                        nameItem.setContextText(personInfo.getName());
                        nicknameItem.setContextText(personInfo.getNickName());
                        gradeItem.setContextText(personInfo.getGrade());
                        inviteItem.setContextText(personInfo.getInviteCode());
                        // With no invite code, the row becomes clickable so one can be entered.
                        // With a code, the arrow is hidden and no listener is set, so the code is
                        // fixed.
                        if (personInfo.getInviteCode() == null || personInfo.getInviteCode().equals("")) {
                            inviteItem.setOnClickListener(PersonalManageActivity.this);
                        } else {
                            inviteItem.setRightImageVisibitliy(View.GONE);
                        }
                        // The server encodes sex as "0" for 男 and "1" for 女. Any other value
                        // leaves the hint text in place.
                        if (personInfo.getSex().equals("0")) {
                            sexItem.setContextText("男");
                        } else if (personInfo.getSex().equals("1")) {
                            sexItem.setContextText("女");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so personInfo stays null and every row click is
            // dropped.
            @Override
            public void onError(String errorEvent, String message) {
            }
        });

        // A Handler built with no arguments binds to the looper of the thread that creates it,
        // here the main thread of onCreate. A message with what 0x1111 opens a new progress
        // dialog; other messages are ignored.
        messageHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case 0x1111:
                        progressDialog=new MyProgressDialog(activityContext);
                        progressDialog.show();
                        break;
                    default:
                        break;

                }
            };
        };
    }

    @Override
    public void onClick(View v) {
        // Every edit reads current values from personInfo, so clicks are ignored until it is
        // loaded.
        if (personInfo != null) {
            switch (v.getId()) {
                case R.id.head_pic_item:
                    showPhotoMenu(headPicItem);
                    break;
                case R.id.name_item:
                    // SetNameActivity serves both name and nickname. The "type" extra ("name" or
                    // "nick") tells it which, and the edited text comes back as the "name" extra
                    // under NAME or NICKNAME.
                    Intent intent0 = new Intent(this, SetNameActivity.class);
                    intent0.putExtra("name", personInfo.getName());
                    intent0.putExtra("type", "name");
                    startActivityForResult(intent0, NAME);
                    break;
                case R.id.nickname_item:
                    Intent intent1 = new Intent(this, SetNameActivity.class);
                    intent1.putExtra("name", personInfo.getNickName());
                    intent1.putExtra("type", "nick");
                    startActivityForResult(intent1, NICKNAME);
                    break;
                case R.id.sex_item:
                    // The popup is preselected with the stored "0"/"1" code. The user's choice
                    // returns through onSelectSex.
                    sexPopup.setSex(personInfo.getSex());
                    sexPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.address_item:
                    Intent intent = new Intent(this, PersonAddressActivity.class);
                    // The whole profile is passed as a serializable extra so the address screen
                    // can prefill province, city, district and street. It returns a PersonInfo
                    // under the same "data" key.
                    intent.putExtra("data", personInfo);
                    startActivityForResult(intent, ADDRESS);
                    break;
                case R.id.grade_item:
                    // The grade list is fetched on first use. loadGradeList opens the popup itself
                    // when the list arrives. Later clicks reuse the cached list. loadGradeList
                    // swaps in an empty list at once, so a second click during the fetch starts
                    // another fetch.
                    if (gradeList == null || gradeList.size() == 0) {
                        loadGradeList();
                    } else {
                        gradePopup.loadGrades(gradeList, personInfo.getGradeId());
                        gradePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.subjects_item:
                    Intent subject = new Intent(this, PersonSubjectActivity.class);
                    subject.putExtra("subject", personInfo.getHopeCurriculum());
                    startActivityForResult(subject, SUBJECT);
                    break;
                case R.id.invite_item:
                    // Only an invite code of exactly "" opens the entry screen. A null code gives
                    // the row a listener in loadPersonInfo, but a click then does nothing.
                    if (personInfo.getInviteCode() != null && personInfo.getInviteCode().equals("")) {
                        startActivityForResult(new Intent(this, PersonalInviteActivity.class), INVITE);
                    }
                    break;
            }
        }
    }

    /**
     * 调用系统截图功能
     */
    private void startCrop(Uri uri) {
        // Asks the system crop action to crop the image at uri and write it as JPEG to temp1.jpg
        // in the external storage root. tempImagePath is set to that same path so uploadAvatar
        // reads the cropped file.
        Logger.info("SSSS","截屏处理");
        Intent intent = new Intent("com.android.camera.action.CROP"); //剪裁
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp1.jpg")));
        tempImagePath=Environment.getExternalStorageDirectory()+"/temp1.jpg";
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        // With return-data false, the cropped image is written to the output file instead of being
        // returned in the result Intent.
        intent.putExtra("return-data", false);
        // If no activity handles the crop action, the exception is printed. No crop result arrives
        // and no upload happens.
        try {
            startActivityForResult(intent, REQUESTCODE_CUT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored entirely, including cancelled pickers. The avatar
        // upload therefore runs only when the crop activity returns a non-null Intent.
        if (null != data) {
            String name;
            // Clearing first keeps keys from an earlier edit out of this request.
            params.clear();
            // 拍照
            if (requestCode == ImageRequestCodes.CAMERA){
                Uri cameraUri = data.getData();
                Bundle b = data.getExtras();
                if (b != null) {
                    // The camera returns a bitmap under the "data" extra. It is saved as a
                    // full-quality JPEG so the crop activity can open it as a file.
                    final Bitmap bm = (Bitmap) b.get("data");
                    // Names the file by the current time in milliseconds, e.g. <external
                    // root>/<millis>.jpg, so each capture gets a new file.
                    tempImagePath= Environment.getExternalStorageDirectory().getPath()+"/"+System.currentTimeMillis()+".jpg";
                    File file1=new File(tempImagePath);

                    BufferedOutputStream bos;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file1));
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        // Crop starts only after the stream is flushed and closed, so the crop
                        // activity reads a complete file.
                        startCrop(Uri.fromFile(file1));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If writing fails, a failure toast is shown and no crop is started.
                        RoomReleaser.showToast(R.drawable.test_upload_image_fail, ResourceUtils.getString(R.string.test_upload_image_fail), 1000);
                    }
                }
            }
            // 相册选择
            else if (requestCode == ImageRequestCodes.GALLERY){
                Uri cameraUri = data.getData();
                // Returning here skips the request-code switch below as well. This does not matter
                // for a gallery result, which matches none of its cases.
                if (cameraUri == null) {
                    return;
                }
                startCrop(cameraUri);
            }
            // 文件选择
            else if (requestCode == ImageRequestCodes.FILE){
                Uri cameraUri = data.getData();
                String imagePath = cameraUri.getPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills only the size fields of options
                // and returns no pixel data.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            }
            // 截屏返回
            else if (requestCode == REQUESTCODE_CUT){
                // The crop has written its output to tempImagePath; uploadAvatar checks that the
                // file exists and is non-empty before uploading.
                uploadAvatar();

            }
            // Runs for every non-null result after the image branches, and acts only on the
            // profile request codes.
            switch (requestCode) {
                case NAME:
                    Logger.info("SSSS", "NAME=4369");
                    Logger.info("SSSS", "name==" + data.getStringExtra("name"));
                    if (data.getStringExtra("name") != null) {
                        // Only a non-null name is sent. An empty string is still sent as the new
                        // real name.
                        name = data.getStringExtra("name") + "";
                        params.put("realName", name);
                        updateProfileField(NAME, name);
                    }
                    break;
                case NICKNAME:
                    Logger.info("SSSS", "name==" + data.getStringExtra("name"));
                    if (data.getStringExtra("name") != null) {
                        String nickName = data.getStringExtra("name") + "";
                        params.put("nickName", nickName);
                        updateProfileField(NICKNAME, nickName);
                    }
                    break;
                case ADDRESS:
                    // Null ids or address become the text "null" through + "". For example, a null
                    // districtId is sent as districtId=null. The name argument is "" because the
                    // ADDRESS branch of updateProfileField reads addressInfo instead.
                    addressInfo = (PersonInfo) data.getSerializableExtra("data");
                    String prov = addressInfo.getProvinceId();
                    String city = addressInfo.getCityId();
                    String dist = addressInfo.getDistrictId();
                    String add = addressInfo.getAddress();
                    params.put("provinceId", prov + "");
                    params.put("cityId", city + "");
                    params.put("districtId", dist + "");
                    params.put("address", add + "");
                    Logger.info("SSSS", "address==" + prov + "," + city + "," + dist + "," + add);
                    updateProfileField(ADDRESS, "");
                    break;
                case SUBJECT:
                    Logger.info("SSSS", "SUBJECT");
                    // A subject result of "" sends no update and leaves the stored subjects
                    // unchanged.
                    if (!data.getStringExtra("name").equals("")) {
                        name = data.getStringExtra("name") + "";
                        params.put("hopeCurriculum", name);
                        updateProfileField(SUBJECT, name);
                    }
                    break;
                case INVITE:
                    // The invite code is not sent from here. It is only shown and stored locally,
                    // and the arrow is hidden. Once the code is non-empty, onClick's check fails,
                    // so further taps on the row do nothing.
                    Logger.info("SSSS", "name==" + data.getStringExtra("code"));
                    if (data.getStringExtra("code") != null) {
                        name = data.getStringExtra("code") + "";
                        inviteItem.setContextText(name);
                        personInfo.setInviteCode(name);
                        inviteItem.setRightImageVisibitliy(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSelectSex(String sex) {
        // The popup is closed first. 男 maps to "0" and 女 to "1", matching the server encoding. Any
        // other string, including null or "", sends nothing.
        sexPopup.dismiss();
        if (sex != null && !sex.equals("")) {
            if (sex.equals("男")) {
                params.put("sex", "0");
                updateProfileField(SEX, "0");
            } else if (sex.equals("女")) {
                params.put("sex", "1");
                updateProfileField(SEX, "1");
            }
        }
    }

    @Override
    public void onSelectGarde(String name, String id) {
        // Id and name are packed as "id,name", e.g. "3,Grade 3", and split apart again in
        // updateProfileField. An empty or null id is ignored.
        if (id != null && !id.equals("")) {
            params.put("gradeId", id);
            updateProfileField(GRADE, id + "," + name);
        }
    }

    private void loadGradeList() {
        // Replaced with an empty list before the request, so on error it stays empty and the next
        // grade click fetches again.
        gradeList = new ArrayList<>();
        // Local map that hides the shared params field, so a pending profile edit is not
        // disturbed.
        HashMap<String, String> params = new HashMap<>();
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.getGradeList(params, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.info("SSSS", "data==" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("success")) {
                        JSONArray info = jsonObject.getJSONArray("data");
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject grade = info.getJSONObject(i);
                            GradeInfo gradeInfo = new GradeInfo();
                            gradeInfo.setGradeId(grade.getString("gradeId"));
                            gradeInfo.setGradeName(grade.getString("gradeName"));
                            gradeList.add(gradeInfo);
                        }
                        // The popup is shown only after a successful parse, preselected with the
                        // user's current grade id.
                        gradePopup.loadGrades(gradeList, personInfo.getGradeId());
                        gradePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {
                Logger.info("SSSS", "errorEvent==" + errorEvent);
                Logger.info("SSSS", "message==" + message);
            }
        });
    }

    /**
     * Sends the whole shared params map. On "success" it mirrors the change into personInfo and
     * the matching row, picked by type, with name carrying the new value. Otherwise it toasts the
     * server message. The map is cleared only when a response arrives, so an edit started before
     * then adds its key to the same map.
     */
    private void updateProfileField(final int type, final String name) {
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.updatePersonInfo(params, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.info("SSSS", "data==" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("success")) {
                        switch (type) {
                            case NAME:
                                personInfo.setName(name);
                                nameItem.setContextText(name);
                                break;
                            case NICKNAME:
                                personInfo.setNickName(name);
                                nicknameItem.setContextText(name);
                                // The nickname is also written to the shared UserInfo user, so
                                // other screens reading it see the new value.
                                UserInfo.getUser().setNickName(name);
                                break;
                            case SEX:
                                personInfo.setSex(name);
                                if (name.equals("0")) {
                                    sexItem.setContextText("男");
                                } else if (name.equals("1")) {
                                    sexItem.setContextText("女");
                                }
                                break;
                            case ADDRESS:
                                // Copies every address part from addressInfo, the value stored
                                // when the address screen returned.
                                personInfo.setProvinceId(addressInfo.getProvinceId());
                                personInfo.setProvince(addressInfo.getProvince());
                                personInfo.setCityId(addressInfo.getCityId());
                                personInfo.setCity(addressInfo.getCity());
                                personInfo.setDistrictId(addressInfo.getDistrictId());
                                personInfo.setDistrict(addressInfo.getDistrict());
                                personInfo.setAddress(addressInfo.getAddress());
                                Logger.info("SSSS", "地址修改成功");
                                break;
                            case GRADE:
                                // Splits the "id,name" string built in onSelectGarde. For "3,Grade
                                // 3", grade[0] is "3" and grade[1] is "Grade 3". A name containing
                                // a comma keeps only its part before that comma.
                                String[] grade = name.split(",");
                                personInfo.setGradeId(grade[0]);
                                personInfo.setGrade(grade[1]);
                                gradeItem.setContextText(grade[1]);
                                break;
                            case SUBJECT:
                                personInfo.setHopeCurriculum(name);
                                break;
                        }
                    } else {
                        Toast.makeText(PersonalManageActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a success response, a failure response and a JSON parse error alike.
                params.clear();
            }

            @Override
            public void onError(String errorEvent, String message) {
                params.clear();
            }
        });
    }

    /**
     * Builds a new photo menu each time and stores it in photoPopup, so its callbacks dismiss the
     * menu that is showing. Camera and gallery results come back to onActivityResult under the
     * ImageRequestCodes values.
     */
    private void showPhotoMenu(View view) {
        photoPopup = new SelectImagePopup(this, null, new SelectImagePopup.SelectListener() {

            @Override
            public void onCamera() {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
                ImageRequestCodes.openCamera(PersonalManageActivity.this);
            }

            @Override
            public void onGallery() {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
                ImageRequestCodes.openGallery(PersonalManageActivity.this);
            }

            @Override
            public void onCancel() {
                photoPopup.dismiss();
            }
        });
        // If the popup cannot be shown, the exception is swallowed and the menu simply does not
        // appear.
        try {
            photoPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * 将file转成 byte[]
     */
    public static byte[] File2byte(String filePath) {
        // Reads the file in 1024-byte chunks into memory. A 2500-byte file is read as 1024, 1024
        // and 452 bytes, then -1 ends the loop. Returns null if the file is missing or a read
        // fails.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Uploads the file at tempImagePath as the new head picture. A missing or empty file returns
     * at once with no toast. On success, the returned URL is shown in the head row and stored in
     * UserInfo.
     */
    private void uploadAvatar() {
        File file =new File(tempImagePath);
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        try {
            commonHelper = HttpHelper.getInstance();
            HashMap<String, Object> params = new HashMap<>();

            SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyyMMddHHmmss");
            // Logs only whether a token exists, never its value.
            Log.i("upload", "token present = " + (UserInfo.getUser().getToken() != null));

            // Uses AppContext.context rather than this activity as the request's context.
            new LessonApi(AppContext.context).uploadFile(params,file, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString returns "" for a missing key, so a response without "result"
                        // counts as a failure instead of throwing.
                        if (!"success".equals(jsonObject.optString("result"))) {
                            RoomReleaser.showToast(R.drawable.test_upload_image_fail, ResourceUtils.getString(R.string.test_upload_image_fail), 1000);
                            return;
                        }
                        // The success toast is shown once the response reports success.
                        RoomReleaser.showToast(R.drawable.test_upload_image_succeed, ResourceUtils.getString(R.string.test_upload_image_succeed), 1000);
                        String success = jsonObject.getString("message") + "";
                        Glide.with(context).load(jsonObject.getString("data"))
                                .transform(new CircleCropTransform(context))
                                .into(headPicItem.getmLeftImage());
                        // The new URL is set on the shared user, which is then passed back to
                        // UserInfo.setUser.
                        UserInfo.getUser().setHeadPicture(jsonObject.getString("data"));
                        UserInfo.setUser(UserInfo.getUser());
                        Logger.debug("upload", "new Image = " + jsonObject.getString("data"));
                    } catch (JSONException e) {
                        // A malformed success response hides the toast and leaves the old picture
                        // in place.
                        RoomReleaser.hideToast();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorEvent, String message) {
                    // A network or server error shows the same failure toast as a non-success
                    // result.
                    RoomReleaser.showToast(R.drawable.test_upload_image_fail, ResourceUtils.getString(R.string.test_upload_image_fail), 1000);
                }

            });
        }catch (Exception e){}

    }

}
