/*
 * Runs the student's side of a live classroom: a shared drawing board plus toolbars, with all
 * class logic delegated to a background ClassService. The activity talks to the service only
 * through broadcasts: it sends "a_*" actions through mSendBroadcast and handles "s_*" actions in
 * mBroadcastReceiver, which accepts them only from senders holding the classroom permission.
 * onCreate must run in its fixed order: inject views, load lesson data, find the current student,
 * hook canvas redraws, start the service, register the receiver and the event bus. Drawing-tool
 * buttons act only while myEnable is true, and only the teacher's "s_is_authorize" broadcast sets
 * it. Every exit path sets is_close_activity and sends "a_exit_class"; the activity finishes only
 * when the service answers with "s_exit_class" while that flag is set.
 */
package com.pelvano.student.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.camera.AlbumUtils;
import com.pelvano.camera.PhotoAibum;
import android.util.Log;
import com.pelvano.libs.android.Listener;
import com.pelvano.libs.business.models.LessonData;
import com.pelvano.libs.roomUitl.ClassService;
import com.pelvano.libs.roomUitl.RoomEventNames;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.libs.ucpaas.common.Constants;
import com.pelvano.student.dialog.ClassDialog;
import com.pelvano.student.dialog.ExitbDialog;
import com.pelvano.student.dialog.WaitDialog;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.DialogUtils;
import com.pelvano.student.mobile.utils.ImageManager2;
import com.pelvano.student.mobile.utils.MyToast;
import com.yzx.api.UCSCall;
import com.yzx.tcp.packet.UcsMessage;
import com.pelvano.comp.dialog.EndClassDialog;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.enums.ControlCommand;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TestStudentBlackboardActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    public static final String ACTION = "com.yzxproject.resetList_file";
    public static final String ACTION_MSG = "com.yzxproject.end_failed";
    private static final int CHOOSE_PICTURE = 1021;
    private static final int CHOOSE_CAMERA = 1022;

    public static boolean isSpeakerphoneOn = false;
    public static boolean isLock = false;
    // 老师端的版本号(如"2.8.1"), VoiceRoomHelper按它判断老师端是否低于2.9
    public static String teacherAppVersion = "";

    private String lessonId;
    private TextView dialog_title_vt;
    private TextView dialog_content_tv;
    private TextView dialog_back_tv;
    private TextView dialog_start_tv;
    private TextView content_tv;

    /**
     * Cleared once a peer's leave (EnterState_2) has been handled, so every later
     * "s_peer_exit_class" broadcast is ignored.
     */
    private boolean isFirstSendData = true;
    /**
     * Forwarded to TestRoomDialog as "msg2"; copied from the leaving peer's isExit, or set true
     * when the teacher finishes the class.
     */
    private boolean isStopLession = false;
    /**
     * Must be true when "s_exit_class" arrives for the activity to stop the service and finish;
     * the peer-leave branch sets it false, so that broadcast alone does not close the screen.
     */
    private boolean is_close_activity = false;
    /**
     * Set once a non-A student sees a teacher or an A-type student enter; from then on the waiting
     * text reads "等待上课..." and the login-success text no longer overwrites it.
     */
    private boolean is_peer_come_in = false;
    private boolean myEnable = false;//是否被授权;
    private boolean showToolbar = true;//控制工具条的显示和隐藏，默认显示为true

    ProgressDialog mProgressDialog;
    private ClassDialog classDialog;

    public static List<UcsMessage> msgList = new ArrayList<UcsMessage>();

    private Intent class_service;
    private LessonData mLessonData;
    private LessonData.ClassUserInfo studentInfo;

    @ViewInject(R.id.class_title_tv)
    private TextView class_title_tv;

    @ViewInject(R.id.test_blackboard_info_iv_ava)
    private ImageView iv_ava;

    @ViewInject(R.id.test_blackboard_info_txt_name)
    private TextView txt_name;

    @ViewInject(R.id.test_room_tv_calling)
    private TextView calling_tv;

    @ViewInject(R.id.test_info_iv_ava_at_c)
    private ImageView other_iv_s;

    @ViewInject(R.id.test_info_txt_name_at_c)
    private TextView other_txt_s;

    @ViewInject(R.id.test_blackboard_info_iv_ava_at)
    private ImageView other_iv_t;

    @ViewInject(R.id.test_blackboard_info_txt_name_at)
    private TextView other_txt_t;

    private LinearLayout tb_down_lly;
    private LinearLayout tb_up_lly;
    private TextView mWaitDialog_tv;


    private ExitbDialog mExitbDialog;
    private Button mExitbDialog_bt;

    @OnClick(R.id.test_room_btn_photo)
    public void btn_photo(View v) {
        // Both the photo popup and the upload flow start only after the teacher has granted
        // permission.
        if (myEnable) {
            showPhoneDialog(v);
        } else {
            MyToast.showToast(this, "老师未授权");
        }
    }

    private PopupWindow writePopupWindow;

    private void showPhoneDialog(View v) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_phonegraph,
                null);
        LinearLayout phone_grapt_lly = (LinearLayout) layout.findViewById(R.id.pg_phonegraph_lly);
        LinearLayout pg_image_lly = (LinearLayout) layout.findViewById(R.id.pg_image_lly);
        LinearLayout pg_cancel_lly = (LinearLayout) layout.findViewById(R.id.pg_cancel_lly);
        phone_grapt_lly.setOnClickListener(dialogListener);
        pg_image_lly.setOnClickListener(dialogListener);
        pg_cancel_lly.setOnClickListener(dialogListener);

        // The popup is a seventh of the screen width and a third of its height; mScreenWidth and
        // mScreenHeight are inherited from BaseActivity.
        writePopupWindow = new PopupWindow(layout, mScreenWidth / 7, mScreenHeight / 3);
        writePopupWindow.setFocusable(true);
        writePopupWindow.setOutsideTouchable(true);

        // A PopupWindow needs a background drawable before an outside touch can dismiss it on
        // older platform versions.
        writePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // For a button at (700, 900) that is 90 wide on a 1080-high screen: x = 700 − 30 = 670 and
        // y = 900 − 360 = 540. The 360-high popup therefore ends exactly at the button's top edge.
        writePopupWindow.showAtLocation(tb_down_lly, Gravity.NO_GRAVITY, location[0] - v.getWidth() / 3, location[1] - mScreenHeight / 3);//设置显示在哪个view的上面
        android.util.Log.i("jinxuns", location[0] + ":" + location[1]);
    }

    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed and the capture icon reset before any branch runs, including
            // cancel.
            writePopupWindow.dismiss();
            capture_screen_tv.setBackgroundResource(R.drawable.class_screen_capture2);
            switch (v.getId()) {
                case R.id.pg_phonegraph_lly:
                    getImageFromCamera();
                    break;

                case R.id.pg_image_lly:
                    Intent phoneIntent = new Intent(TestStudentBlackboardActivity.this, PhotoActivity.class);
                    // Only the first album is passed on; when the device has none, a toast appears
                    // and the picker is not opened.
                    List<PhotoAibum> albums = AlbumUtils.loadAlbums(TestStudentBlackboardActivity.this);
                    PhotoAibum mPhotoAibum = albums.isEmpty() ? null : albums.get(0);
                    if (mPhotoAibum == null) {
                        Toast.makeText(TestStudentBlackboardActivity.this, "您相册里面还没有图片哦！", Toast.LENGTH_LONG).show();
                    } else {
                        phoneIntent.putExtra("aibum", mPhotoAibum);
                        // The chosen image comes back through onActivityResult with
                        // CHOOSE_PICTURE, where the "aibum" extra is read as a path string.
                        startActivityForResult(phoneIntent, CHOOSE_PICTURE);
                    }
                    break;

                case R.id.pg_cancel_lly:
                    break;
                default:
                    break;

            }
        }


    };

    @OnClick(R.id.test_room_btn_back)
    public void btn_back(View v) {
        // Precondition: initClassData must have found the current student, or this dereference
        // throws. A-type students go straight to the end-of-class screen; everyone else must
        // confirm in the exit dialog.
        if (studentInfo.type.equals("A")) {
            mFinish(true);
        } else {
            showExitDialig("确定要退出教室么？");
        }

    }

    public void mFinish(boolean iscancel) {
        // Closes the waiting dialog and opens TestRoomDialog for request code 0, passing the
        // lesson id, the stop flag and whether the user cancelled. onActivityResult handles the
        // reply.
        cancelDialog();
        Intent intent = new Intent(this, TestRoomDialog.class);
        intent.putExtra("msg1", lessonId);
        intent.putExtra("msg2", isStopLession);
        intent.putExtra("msg3", iscancel);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors btn_back and returns true, so the default back handling never finishes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//回退键
            if (studentInfo.type.equals("A")) {
                mFinish(true);
            } else {
                showExitDialig("确定要退出教室么？");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @ViewInject(R.id.test_room_btn_undo)
    private TextView btn_undo;

    @ViewInject(R.id.test_room_btn_photo)
    private TextView btn_photo;


    /**
     * 主要功能：处理发送数据回来以后的信息流
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        android.util.Log.d(TAG, "requestCode=" + requestCode + ";resultCode=" + resultCode);
        //RESULT_OK是由系统设置的
        String get_prepage_url = null;
        // Only successful results are handled. Request 0 is TestRoomDialog, CHOOSE_PICTURE and
        // CHOOSE_CAMERA deliver an image path, and request code 2 is skipped on purpose.
        if (RESULT_OK == resultCode) {
            //从布局TestRoomDialog传递回来的数据
            if (requestCode == 0) {
                int result = data.getIntExtra("msg1", 0);
                // When TestRoomDialog returns 200 in "msg1", the application is flagged to reload
                // its lesson list and its cached list is cleared.
                if (200 == result) {
                    //设置刷新上课列表
                    getMyApplication().setLoadLession(true);
                    getMyApplication().setList_lesson(null);
                }
                // Exit sequence: a blocking progress dialog, then the close flag, then
                // "a_exit_class". The service's later "s_exit_class" reply is what finishes the
                // activity.
                showProgressDialog("正在退出，请稍候...");
                //当前activity的绘图和功能控制窗口要关闭
                is_close_activity = true;
                //回发给教室控制端，要退出教室，从而执行对应的任务
                mSendBroadcast("a_exit_class", "");
            }
            //从布局PhotoActivity传递回来需要发送的图片的url,然后进行图片的发送
            else if (2 != requestCode) {
                if (CHOOSE_PICTURE == requestCode) {
                    get_prepage_url = (String) data.getExtras().get("aibum");
                    // Tells the service a photo is ready and stores its path in the lesson data
                    // for it to pick up.
                    mSendBroadcast("a_photograph", "");
                    mLessonData.setImageUrl(get_prepage_url);
                } else if (CHOOSE_CAMERA == requestCode) {
                    //获取照片的url
                    get_prepage_url = Constants.teaimgCache + "testroom.jpg";
                    mSendBroadcast("a_photograph", "");
                    //把图片地址传递给lesson
                    mLessonData.setImageUrl(get_prepage_url);
                }
            }

        }
    }

    /**
     * Returns 0 for null or empty input; checking "".equals first avoids a null dereference. Any
     * other non-numeric text makes parseInt throw NumberFormatException. Example: "12" gives 12.
     */
    private int StringToInt(String str) {
        int size = 0;
        if ("".equals(str) || null == str) {

        } else {
            size = Integer.parseInt(str);
        }
        return size;
    }

    @OnClick(R.id.test_room_btn_microphone)
    public void btn_mute(View v) {
        // Logs the microphone state before the change; the mute itself is carried out by the
        // service through "a_mute".
        android.util.Log.e(TAG, "设置前isMicMute:" + UCSCall.isMicMute());
        mSendBroadcast("a_mute", "");
    }

    /**
     * Copies the whole stream in 1024-byte chunks until read returns -1 and decodes once at the
     * end. A multi-byte UTF-8 character split across chunks therefore still decodes correctly. The
     * stream is left open for the caller to close.
     */
    protected String readString(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        return new String(data, "UTF-8");
    }


    private void init_info() {
        // An A-type student fills the main avatar slot and any other student fills the classmate
        // slot; the teacher slot is filled later by other_init_info.
        if (studentInfo.type.equals("A")) {
            ImageManager2.from(this).displayImage(iv_ava, studentInfo.headPicture, 0, 100, 100);
            txt_name.setText(studentInfo.realName);
        } else {
            ImageManager2.from(this).displayImage(other_iv_s, studentInfo.headPicture, 0, 100, 100);
            other_txt_s.setText(studentInfo.realName);
        }
    }

    /**
     * Routes a peer to the slot for its type: "T" to the teacher slot, "A" to the main slot,
     * anything else to the classmate slot.
     */
    private void other_init_info(LessonData.ClassUserInfo info) {
        String name = info.realName;
        String imageUrl = info.headPicture;

        // EnterState_2 is the state the peer-leave handler treats as leaving, so the slot is
        // blanked with an empty name and a null image.
        if (LessonData.ClassUserInfo.UserEnterState.EnterState_2 == info.enterState) {
            name = "";
            imageUrl = null;
        }
        if (info.type.equals("T")) {
            ImageManager2.from(this).displayImage(other_iv_t, imageUrl, 0, 100, 100);
            other_txt_t.setText(name);
        } else if (info.type.equals("A")) {
            ImageManager2.from(this).displayImage(iv_ava, imageUrl, 0, 100, 100);
            txt_name.setText(name);
        } else {
            ImageManager2.from(this).displayImage(other_iv_s, imageUrl, 0, 100, 100);
            other_txt_s.setText(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole lesson.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.test_blackboard);

        // Must come first: the @ViewInject fields are null until injection, and initClassData
        // already writes class_title_tv.
        ViewUtils.inject(this);
        //初始化图片加载器
        ConfigCameraImageData();
        // getViewID must run before CanvasLesson, which needs mUpCanvas. getIncomingData must run
        // before initClassData, which reads mLessonData, and init_info needs the studentInfo that
        // initClassData sets.
        getViewID();
        getIncomingData();
        initClassData();
        CanvasLesson();//监听绘图模块的重绘操作
        android.util.Log.i("onCreate", "................................acticity oncrate..........");
        startClassService();
        registerReceiver();//建立广播机制
        EventBusHelper.register(this);
        init_info();

    }

    private CloudBoardView mUpCanvas;

    private void getViewID() {
        mUpCanvas = (CloudBoardView) findViewById(R.id.cloudvroard_view);
        tb_down_lly = (LinearLayout) findViewById(R.id.tb_down_lly);
        tb_up_lly = (LinearLayout) findViewById(R.id.tb_up_lly);
        // Setting even a null click listener makes a View clickable, so the toolbars take touches
        // themselves instead of passing them to the board underneath.
        tb_up_lly.setOnClickListener(null);
        tb_down_lly.setOnClickListener(null);
        // Hands the board to the service through a static setter so that the service can draw into
        // it.
        ClassService.setCanvas(mUpCanvas);
    }

    @OnClick(R.id.test_room_btn_undo)
    public void btn_undo(View v) {
        if (myEnable) {
            // Undo happens in the service's local drawing state and only while authorized.
            mSendBroadcast("a_cancelLocalLastDraw", "");
        } else {
            MyToast.showToast(this, "老师未授权");
        }
    }

    @ViewInject(R.id.capture_screen_bt)
    private TextView capture_screen_tv;

    @OnClick(R.id.test_room_tv_write)
    public void test_room_tv_write(View v) {
        if (myEnable) {
            // Switches to the blue pen and swaps icons so that the pen shows active and the rubber
            // inactive.
            mSendBroadcast("a_type_pencel_blue", "");
            test_room_tv_rubber.setBackgroundResource(R.drawable.class_rubber_off);
            test_room_tv_write.setBackgroundResource(R.drawable.class_write_a);
        } else {
            MyToast.showToast(this, "老师未授权");
        }
    }

    @OnClick(R.id.capture_screen_bt)
    public void capture_screen_bt(View v) {
        if (myEnable) {
            // The capture icon changes only after the service answers with
            // "s_type_capture_screen_yes/no".
            mSendBroadcast("a_type_capture_screen", "");
        } else {
            MyToast.showToast(this, "老师未授权");
        }
    }

    /**
     * 显示dialog
     */

    private void showDialogs(final int what) {
        // One ClassDialog is reused and never cancelable. With what == 3 the back button is
        // hidden; with what == 2 the back button does nothing; any other value makes back leave
        // the class.
        if (classDialog == null) {
            classDialog = new ClassDialog(this);
        }
        classDialog.setCancelable(false);
        classDialog.show();
        // Child views are looked up after show(), when the dialog's content is known to exist.
        dialog_title_vt = (TextView) classDialog.findViewById(R.id.dialog_title);
        dialog_content_tv = (TextView) classDialog.findViewById(R.id.dialog_content);
        dialog_back_tv = (TextView) classDialog.findViewById(R.id.dialog_back);
        dialog_start_tv = (TextView) classDialog.findViewById(R.id.dialog_start);
        // The start button is hidden on every show.
        dialog_start_tv.setVisibility(View.GONE);

        if (what == 3) {
            dialog_back_tv.setVisibility(View.GONE);
        }
        dialog_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (what != 2) {
                    showProgressDialog("正在退出，请稍候...");
                    cancelDialog();
                    is_close_activity = true;
                    mSendBroadcast("a_exit_class", "");
                }
            }
        });
        dialog_start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
    }

    private void setDialogView() {
        // Does nothing until showDialogs has run at least once, since the view fields are only set
        // there.
        if (dialog_title_vt != null && dialog_content_tv != null) {
            dialog_title_vt.setBackgroundResource(R.drawable.class_dialog_title2);
            if (studentInfo.type.equals("A")) {
                dialog_content_tv.setText("老师已进入，请稍候...");
            }
        }
    }

    private void cancelDialog() {
        // Does nothing when the dialog was never created.
        if (classDialog != null) {
            classDialog.cancel();
        }
    }

    @ViewInject(R.id.test_room_tv_rubber)
    private TextView test_room_tv_rubber;

    @ViewInject(R.id.test_room_tv_write)
    private TextView test_room_tv_write;

    @OnClick(R.id.test_room_tv_rubber)
    public void setRubber(View v) {
        if (myEnable) {
            // Selects the eraser and swaps the icons the opposite way to test_room_tv_write.
            mSendBroadcast("a_type_rubber", "");
            test_room_tv_rubber.setBackgroundResource(R.drawable.class_rubber_on);
            test_room_tv_write.setBackgroundResource(R.drawable.class_write2);
        } else {
            MyToast.showToast(this, "老师未授权");
        }
    }

    private void getImageFromCamera() {
        // Needs mounted external storage, because the camera writes straight into the teaimgCache
        // directory, which is created on demand.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent();
            getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(Constants.teaimgCache);
            if (!file.exists()) {
                file.mkdirs();
            }
            // EXTRA_OUTPUT makes the camera save the full image to this fixed file instead of
            // returning a thumbnail. onActivityResult rebuilds the same path.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.teaimgCache + "testroom.jpg")));

            startActivityForResult(getImageByCamera, CHOOSE_CAMERA);
        } else {
            MyToast.showToast(this, "请确认已经插入SD卡");
        }
    }

    @ViewInject(R.id.test_room_tv_microphone)
    private TextView btn_mute;

    private void checkShowOrHide() {
        // Applies the current myEnable to the tool icons and forwards it to the service as
        // "a_authorize_yes" or "a_authorize_no". The pen icon has separate A and B variants
        // depending on the student type.
        if (myEnable) {
            MyToast.showToast(this, "老师已授权！");
            btn_undo.setBackgroundResource(R.drawable.class_repeal1);
            if (studentInfo.type.equals("A")) {
                test_room_tv_write.setBackgroundResource(R.drawable.class_write_a);
            } else {
                test_room_tv_write.setBackgroundResource(R.drawable.class_write_b);
            }
            btn_photo.setBackgroundResource(R.drawable.class_photograph);
            mSendBroadcast("a_authorize_yes", "");
        } else {
            MyToast.showToast(this, "老师已取消授权！");
            btn_undo.setBackgroundResource(R.drawable.class_repeal2);
            test_room_tv_write.setBackgroundResource(R.drawable.class_write2);
            test_room_tv_rubber.setBackgroundResource(R.drawable.class_rubber_off);
            capture_screen_tv.setBackgroundResource(R.drawable.class_screen_capture2);
            btn_photo.setBackgroundResource(R.drawable.class_photograph_off);
            // Revoking permission also closes an open photo popup, so a camera or album choice
            // cannot start afterwards.
            if (writePopupWindow != null) {
                writePopupWindow.dismiss();

            }
            mSendBroadcast("a_authorize_no", "");
        }
    }

    private void showProgressDialog(String str) {
        // Reuses one ProgressDialog and dismisses it before showing again. It is not cancelable,
        // so the user cannot back out while an exit is pending.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        } else {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(str);
        mProgressDialog.show();
    }

    private void dismissPDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @OnClick(R.id.set_visibility)
    public void set_visibility(View v) {
        setClassToolbar();

    }

    private void setClassToolbar() {
        // Flips both toolbars together; starting from true, the first tap hides them and the
        // second shows them again.
        if (showToolbar) {
            tb_down_lly.setVisibility(View.GONE);
            tb_up_lly.setVisibility(View.GONE);

        } else {
            tb_down_lly.setVisibility(View.VISIBLE);
            tb_up_lly.setVisibility(View.VISIBLE);
        }
        showToolbar = !showToolbar;
    }

    /**
     * 主要功能：显示当前版本号
     */

    @OnClick(R.id.tb_logo_tv)
    public void tb_logo_tv(View v) {
        DialogUtils.showAlert(this, "一米教育", "当前版本号：" + getMyApplication().getVersionName());
    }


    private void getIncomingData() {
        mLessonData = new LessonData(this);

    }

    private void initClassData() {
        // Appending "" turns the room's lesson id into a string. The title comes from a separate
        // LessonData class in the student data package.
        lessonId = com.pelvano.libs.business.models.teacherModel.UserInfo.getRoomUserInfo().getLessonId() + "";
        class_title_tv.setText(new com.pelvano.student.data.LessonData(this).get_topics());
        //给教室标议头命名
        //获取课程当中，对每一个启动该课程的人的信息进行数据更新,并找出当前在线人数中的当前人员相关信息
        for (LessonData.ClassUserInfo info : mLessonData.getStudentList()) {
            android.util.Log.e("StudentInfo", "info>>>>>>" + info.toString());
            if (info.currentStu) {
                studentInfo = info;
            }
        }


    }

    /**
     * 主要功能：启动上课服务，该上课服务类，在ClassService类中
     **/
    private void startClassService() {
        // Keeps the Intent so that stopClassService can stop the same service.
        class_service = new Intent(this, ClassService.class);
        startService(class_service);
    }

    /**
     * 作用：停止上课服务，并注销广播接收器
     */
    private void stopClassService() {
        // The receiver is unregistered only when the service was started. Calling
        // unregisterReceiver twice throws IllegalArgumentException, which is why callers set
        // isUnunregister.
        if (class_service != null) {
            //对于进入的时候启动的服务进行删除
            stopService(class_service);
            //对在activity运行的过程中注册的广播接收器删除
            unregisterReceiver();
        }
    }

    /**
     * 上课服务发给当前界面的广播事件
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        // Lists every "s_*" action the service may send; actions without a branch in onReceive
        // arrive and are ignored.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("s_login_loading");
        intentFilter.addAction("s_login_class_success");
        intentFilter.addAction("s_login_class_failure");
        intentFilter.addAction("s_yzx_call_success");
        intentFilter.addAction("s_yzx_call_failure");
        intentFilter.addAction("s_yzx_call_error");
        intentFilter.addAction("s_peer_yzx_receiver");
        intentFilter.addAction("s_peer_exit_class");
        intentFilter.addAction("s_upload_iamge_success");
        intentFilter.addAction("s_reconnection");
        intentFilter.addAction("s_change_page_event");
        intentFilter.addAction("s_authorize_yes");
        intentFilter.addAction("s_authorize_no");
        intentFilter.addAction("s_type_capture_screen_yes");
        intentFilter.addAction("s_type_capture_screen_no");
        intentFilter.addAction("s_exit_class");
        intentFilter.addAction("s_mute_yes");
        intentFilter.addAction("s_mute_no");
        intentFilter.addAction("s_lesson_doc");
        intentFilter.addAction("s_lesson_doc_item");
        intentFilter.addAction("s_go_how_page");
        intentFilter.addAction("s_toast_event_app_print");
        intentFilter.addAction("s_canvas_init");
        intentFilter.addAction("s_type_pencel_black");
        intentFilter.addAction("s_type_pencel_blue");
        intentFilter.addAction("s_type_pencel_red");
        intentFilter.addAction("s_type_pencel_yellow");
        intentFilter.addAction("s_type_rubber");
        intentFilter.addAction("s_remeber_last_data");
        intentFilter.addAction("s_mute_answer");
        intentFilter.addAction("s_is_authorize");
        intentFilter.addAction("s_phone_answer");
        return intentFilter;
    }

    private void registerReceiver() {
        // Only senders holding RoomEventNames.CLASSROOM_PERMISSION can reach this receiver. A null
        // handler means onReceive runs on the main thread.
        registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter(), RoomEventNames.CLASSROOM_PERMISSION, null);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /***************************************************************
     * 功能：广播接收器
     * 作用:处理上课服务发来的各种状态信息
     ********************************************/
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Most payloads are a Bundle under "message" holding a serialized ClassUserInfo under
            // "info"; "s_mute_answer" carries a plain string instead.
            final String action = intent.getAction();
            if ("s_login_loading".equals(action)) {
                showDialogs(1);//显示加载信息
            }//查看教室信息
            else if ("s_login_class_success".equals(action)) {
                // The lesson starts only with mounted external storage; otherwise a toast appears
                // and "a_start_lesson" is never sent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (dialog_content_tv != null) {
                        //自己是A类学生时，显示的内容是等待老师进入
                        if (studentInfo.type.equals("A")) {
                            dialog_content_tv.setText("正在等待老师进入...");
                        } else if (is_peer_come_in != true) {
                            dialog_content_tv.setText("正在等待老师和同学进入...");
                        }
                    }
                    //通知服务开始上课
                    mSendBroadcast("a_start_lesson", "");
                } else {
                    MyToast.showToast(TestStudentBlackboardActivity.this, "sd卡不可用");
                }
            }
            //查看教室信息失败
            else if ("s_login_class_failure".equals(action)) {
                Log.i(TAG, "LOGIN_CLASS_FAILURE");
                // Shows the back button again, which showDialogs(3) may have hidden, so the user
                // can still leave.
                if (dialog_content_tv != null) {
                    dialog_content_tv.setText("无法进入教室，请退出教室重新进入...");
                    dialog_back_tv.setVisibility(View.VISIBLE);
                }
            }
            //成功收到对方发过来的消息，以便更新自己的显示顶部头部
            //进入的用户，主要就是显示对用的界面，其结构参照mLessonData的成员对象来显示用户对应的界面
            else if ("s_peer_yzx_receiver".equals(action)) {
                // Restyles the waiting dialog before showing the newly arrived peer's avatar; a
                // null "info" is skipped.
                setDialogView();
                Bundle b = intent.getBundleExtra("message");
                //获取用户信息
                LessonData.ClassUserInfo info = (LessonData.ClassUserInfo) b.getSerializable("info");
                Log.i("lib08", "info:" + info);
                if (info != null) {
                    Log.e("lib08", "info>>>>>" + info);
                    studentInfo.type.equals("A");
                    other_init_info(info);
                }
            }
            //老师拒绝同学进入的信息
            else if ("s_mute_answer".equals(action)) {
                String messages = intent.getStringExtra("message");
                // The literal "false" means the teacher refused entry; any other reply closes the
                // dialog and locks the mute button on its muted icon.
                if ("false".equals(messages)) {
                    dialog_content_tv.setText("老师已拒绝进入...");
                } else {
                    cancelDialog();
                    btn_mute.setBackgroundResource(R.drawable.class_mute);//禁言按钮
                    btn_mute.setEnabled(false);


                }
            } else if ("s_reconnection".equals(action)) {
                Bundle b = intent.getBundleExtra("message");
                //获取用户信息
                LessonData.ClassUserInfo info = (LessonData.ClassUserInfo) b.getSerializable("info");
                // Unlike the peer-receiver branch, "info" is used without a null check, so the
                // service must always include it here.
                other_init_info(info);
                //不为T,A级别的身份，而自己是A身份的话，需要提示弹出信息
                if (!"T".equals(info.type) && !"A".equals(info.type) && "A".equals(studentInfo.type)) {

                    MyToast.showToast(TestStudentBlackboardActivity.this, info.callBackMessage);
                } else {
                    //EnterState_0时显示等待信息
                    if (LessonData.ClassUserInfo.UserEnterState.EnterState_0 == info.enterState) {
                        showDialogs(3);
                        dialog_content_tv.setText(info.callBackMessage + "");
                    }
                    //EnterState_1时取消等待界面
                    else if (LessonData.ClassUserInfo.UserEnterState.EnterState_1 == info.enterState) {
                        cancelDialog();
                    }
                    //EnterState_4时显示返回的提示信息
                    else if (info.enterState == LessonData.ClassUserInfo.UserEnterState.EnterState_4) {
                        showDialogs(3);
                        dialog_content_tv.setText(info.callBackMessage);
                    }
                    //其他异常状态
                    else if (LessonData.ClassUserInfo.UserEnterState.EnterState_2 == info.enterState
                            || info.enterState == LessonData.ClassUserInfo.UserEnterState.EnterState_4
                            ) {

                    }
                }
            }
            //对方进入或退出教室时的状态变化，isFirstSendData用来屏蔽再次进入
            else if ("s_peer_exit_class".equals(action)) {
                // Handles peer entry and departure until the first departure has been processed.
                if (isFirstSendData) {
                    Bundle b = intent.getBundleExtra("message");
                    //获取用户信息
                    LessonData.ClassUserInfo info = (LessonData.ClassUserInfo) b.getSerializable("info");
                    other_init_info(info);
                    // Only non-A students follow who has arrived, and the waiting text names
                    // whoever is still missing.
                    if (!"A".equals(studentInfo.type)) {
                        if (info.type.equals("A")) {
                            if (is_peer_come_in) {
                                dialog_content_tv.setText("等待上课...");
                            } else {
                                dialog_content_tv.setText("学生已进入，正在等待" + new com.pelvano.student.data.LessonData(TestStudentBlackboardActivity.this).get_tea_name() + "进入...");
                            }
                            is_peer_come_in = true;
                            android.util.Log.i("lib08", "2studentInfo.type");
                        } else if (info.type.equals("T")) {
                            String stu_a_name = null;
                            // Takes the A-type student's name from the first list entry, or else
                            // from the second. This assumes the list has at least two entries
                            // whenever the first is not A-type.
                            LessonData.ClassUserInfo one_info = mLessonData.getStudentList().get(0);

                            //第一位同学的type是A吗
                            if (one_info.type.equals("A")) {
                                stu_a_name = mLessonData.getStudentList().get(0).realName;
                            } else {
                                stu_a_name = mLessonData.getStudentList().get(1).realName;
                            }

                            if (is_peer_come_in) {
                                dialog_content_tv.setText("等待上课...");
                            } else {
                                dialog_content_tv.setText("老师已进入，正在等待" + stu_a_name + "进入...");
                            }
                            is_peer_come_in = true;
                            android.util.Log.i("lib08", "3studentInfo.type");
                        }
                    }
                    //不为T,A级别的身份，而自己是A身份的话，需要提示弹出信息
                    if (!"T".equals(info.type) && !"A".equals(info.type) && "A".equals(studentInfo.type)) {
                        MyToast.showToast(TestStudentBlackboardActivity.this, info.callBackMessage);
                    } else {
                        // EnterState_1 means the peer has finished entering; EnterState_2 means
                        // the peer has left.
                        if (LessonData.ClassUserInfo.UserEnterState.EnterState_1.equals(info.enterState)) {
                            //自己是A身份时要显示信息
                            if ("A".equals(studentInfo.type)) {
                                MyToast.showToast(TestStudentBlackboardActivity.this, info.callBackMessage);
                            }
                            cancelDialog();//取消等待界面

                        } else if (LessonData.ClassUserInfo.UserEnterState.EnterState_2.equals(info.enterState)) {
                            // Stored so that mFinish can forward it to TestRoomDialog.
                            isStopLession = info.isExit;
                            if (studentInfo.type.equals("A")) {
                                mFinish(false);
                            } else {
                                showExitDialig("对方已退出教室，请退出！");
                            }
                            // Blocks any further peer events and keeps the close flag false, so
                            // the service's "s_exit_class" reply does not finish yet. The user's
                            // choice in TestRoomDialog or the exit dialog sets the flag and sends
                            // "a_exit_class" again.
                            isFirstSendData = false;
                            is_close_activity = false;
                            mSendBroadcast("a_exit_class", "");
                        }

                    }
                }

            }
            else if ("s_upload_iamge_success".equals(action))//图片上传成功
            {
                // After an upload the tool goes back to the pencil and the capture icon returns to
                // its off state.
                mSendBroadcast("a_type_pencil", "");
                capture_screen_tv.setBackgroundResource(R.drawable.class_screen_capture2);
            }
            else if ("s_is_authorize".equals(action)) {
                //这里我们要对老师执行的授权信息进行操作
                Bundle b = intent.getBundleExtra("message");
                //获取用户信息
                LessonData.ClassUserInfo info = (LessonData.ClassUserInfo) b.getSerializable("info");
                // The teacher's isAut becomes the sole source of myEnable.
                myEnable = info.isAut;
                checkShowOrHide();
            } else if ("s_type_capture_screen_yes".equals(action)) {
                MyToast.showToast(TestStudentBlackboardActivity.this, "截屏功能已启用！");
                capture_screen_tv.setBackgroundResource(R.drawable.class_screen_capture1);
            } else if ("s_type_capture_screen_no".equals(action)) {
                MyToast.showToast(TestStudentBlackboardActivity.this, "截屏功能已关闭！");
                capture_screen_tv.setBackgroundResource(R.drawable.class_screen_capture2);
            } else if ("s_canvas_init".equals(action)) {
                // Forces the board to redraw after the service has reset it.
                mUpCanvas.invalidate();
            } else if ("s_exit_class".equals(action)) {

                // Acts only when this side started the exit; isUnunregister stops onDestroy from
                // stopping and unregistering a second time.
                if (is_close_activity) {
                    dismissPDialog();
                    //尝试停止调用连接资源
                    stopClassService();
                    isUnunregister = true;
                    finish();
                }
            }
        }
    };

    /**
     * Becomes true once the service is stopped and the receiver unregistered, from either the exit
     * branch or onDestroy.
     */
    boolean isUnunregister;

    private void mSendBroadcast(String event, String data) {
        // Sends an implicit broadcast whose action is the event name, with the payload as the
        // string extra "message". Each call in this activity passes an empty payload.
        Intent intent = new Intent(event);
        intent.putExtra("message", data);
        sendBroadcast(intent);
    }

    //监听画板的重绘事件，并用广播通知上课服务
    private void CanvasLesson() {
        // Each redraw of the board sends "a_canvas_lesson" so that the service can react to it.
        mUpCanvas.eventRedrawed.setListener(new Listener<Object>() {
            @Override
            public void onEvent(Object sender, Object context) {
                mSendBroadcast("a_canvas_lesson", "");
            }
        });
    }

    /**
     * 初始化图片加载器
     */
    private void ConfigCameraImageData() {
        // Must run before AlbumUtils loads albums or thumbnails in the photo flow.
        AlbumUtils.initImageLoader(this);
    }

    @Override
    protected void onDestroy() {
        // Leaves the event bus first, then stops the service and unregisters only if the
        // "s_exit_class" path has not already done so.
        EventBusHelper.unregister(this);
        if (!isUnunregister) {
            stopClassService();
            isUnunregister = true;
        }
        super.onDestroy();
    }

    /**
     * Also acts as a guard: once set it is never cleared here, so only the first finishClass
     * message opens the evaluation dialog.
     */
    private EndClassDialog evaluateDialog;

    /**
     * 老师下课(finishClass)：显示课程评价(EndClassDialog 状态1)，提交或关闭后退出教室
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValue event) {
        // Reacts only to a local message whose UserMessageInfo command is finishClass.
        if (MessageTypes.localMessage.equals(event.getKey()) && event.getValue() instanceof UserMessageInfo
                && ControlCommand.finishClass.name().equals(((UserMessageInfo) event.getValue()).getCommand())
                && evaluateDialog == null) {
            // Marks the lesson as stopped and closes any waiting dialog before the evaluation
            // appears.
            isStopLession = true;
            cancelDialog();
            // Opens the dialog in state 1. Only submit and close lead anywhere, and both go
            // through leaveClass; the exit callbacks return null and onEndClass does nothing.
            evaluateDialog = new EndClassDialog(this, 1, new EndClassDialog.ExitListener() {
                @Override
                public String onExitConfirmed(int state, String exitType) {
                    return null;
                }

                @Override
                public void onEndClass() {
                }

                @Override
                public String onExitRequested(int state, String exitType) {
                    return null;
                }

                @Override
                public void onEvaluateSubmitted() {
                    leaveClass();
                }

                @Override
                public void onCloseRequested() {
                    // The close path dismisses the dialog itself before leaving; the submit path
                    // leaves without dismissing it here.
                    evaluateDialog.dismiss();
                    leaveClass();
                }
            });
            evaluateDialog.show();
        }
    }

    private void leaveClass() {
        // Same exit sequence as the other paths: progress, close flag, then "a_exit_class".
        showProgressDialog("正在退出，请稍候...");
        is_close_activity = true;
        mSendBroadcast("a_exit_class", "");
    }


    private WaitDialog mWaitDialog;

    private void showWaitDialog(String content) {
        // Reuses one cancelable WaitDialog and only updates its text on later calls.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(this);
            mWaitDialog.setCancelable(true);
        }
        mWaitDialog_tv = (TextView) mWaitDialog.findViewById(R.id.dialog_content_tv);
        mWaitDialog_tv.setText(content);
        mWaitDialog.show();
    }

    private void cancelWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.cancel();
        }
    }

    private void showExitDialig(String text) {
        // Reuses one cancelable ExitbDialog but rebinds the text and the button listener on every
        // call. Confirming clears the lesson's exit flag and then runs the standard exit sequence.
        if (mExitbDialog == null) {
            mExitbDialog = new ExitbDialog(this);
            mExitbDialog.setCancelable(true);
        }
        mExitbDialog_bt = (Button) mExitbDialog.findViewById(R.id.dialog_exitb_bt);
        content_tv = (TextView) mExitbDialog.findViewById(R.id.content_tv);
        content_tv.setText(text);
        mExitbDialog_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelExitDialog();
                mLessonData.setExit(false);
                showProgressDialog("正在退出，请稍候...");
                is_close_activity = true;
                mSendBroadcast("a_exit_class", "");
            }
        });
        mExitbDialog.show();

    }

    private void cancelExitDialog() {
        // Does nothing when the exit dialog was never created.
        if (mExitbDialog != null) {
            mExitbDialog.cancel();
        }
    }

}
