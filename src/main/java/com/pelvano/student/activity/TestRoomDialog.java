/*
 * Shows the end-of-class dialog in which the student chooses between leaving temporarily and
 * ending the lesson, picks a good, middle or poor rating and may type a remark. The caller passes
 * the lesson id, whether the teacher has already ended the lesson, and the initial cancel flag as
 * the extras msg1, msg2 and msg3. Choosing end is recorded through LessonData.setExit. The OK
 * button then either returns result 100 for a temporary exit, or posts the rating and returns 200
 * once the server reports success. The overridden finish refuses to close while isCancel is false,
 * which keeps the student here after the teacher has ended the lesson.
 */
package com.pelvano.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.business.models.LessonData;
import com.pelvano.libs.business.models.LessonData.ClassUserInfo;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.utils.DataUtil;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.android.mc.config.Md5Utils;
import com.pelvano.student.mobile.utils.MyToast;
import com.pelvano.student.mobile.view.RoomDialogLinearLayout;

import java.util.HashMap;
import java.util.Random;

import org.apache.http.Header;

/**
 * 课堂中下课弹出对话框
 *
 */
public class TestRoomDialog extends BaseActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Mask that is visible while temporary exit is selected and hidden once end is chosen.
     */
    @ViewInject(R.id.test_room_ll_maks) private LinearLayout ll_maks;
    @ViewInject(R.id.test_room_dialogl_temporary_exit)
    private RoomDialogLinearLayout dialogl_temporary_exit;
    @ViewInject(R.id.test_room_dialogl_end)
    private RoomDialogLinearLayout dialogl_end;
    @ViewInject(R.id.test_room_dialogl_evaluation_good)
    private RoomDialogLinearLayout dialogl_evaluation_good;
    @ViewInject(R.id.test_room_dialogl_evaluation_middle)
    private RoomDialogLinearLayout dialogl_evaluation_middle;
    @ViewInject(R.id.test_room_dialogl_evaluation_poor)
    private RoomDialogLinearLayout dialogl_evaluation_poor;
    @ViewInject(R.id.fragment_home_page_second_edit_complain_contxt) 
    private EditText edit_complain_contxt;
    private String lessonId;
    /**
     * Rating sent as appraiseType: 1 good, 2 middle, 3 poor; it starts at 1 to match the
     * preselected good option.
     */
    private int i_evaluation;
    /**
     * True when the teacher has already ended the lesson (extra msg2, default false).
     */
    private boolean isStopLession;
    /**
     * Gate read by finish(): while false, every call to finish, including the cancel button's,
     * only shows a toast.
     */
    private boolean isCancel;
    private LessonData mLessonData ;
    /**
     * Entry of the student list flagged as the current student; it stays null if no entry is
     * flagged.
     */
    private ClassUserInfo studentInfo;
    
    private String now_time;
    private String key;
    private String userId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_room_dialogjx);
        ViewUtils.inject(this);
        mLessonData = new LessonData(this);
        // If several entries carry currentStu, the loop keeps going, so the last one wins.
        for( ClassUserInfo info : mLessonData.getStudentList()){
            Log.e("StudentInfo", "info>>>>>>"+info.toString());
            if(info.currentStu){
                studentInfo = info;
            }
        }
        i_evaluation = 1;
        // The initial state matches a temporary-exit choice with a good rating, so the mask, the
        // exit flag and both highlighted options are set together here.
        ll_maks.setVisibility(View.VISIBLE);
        mLessonData.setExit(false);
        dialogl_temporary_exit.setImageBackgroup(true);
        dialogl_evaluation_good.setImageBackgroup(true);

        lessonId = getIntent().getStringExtra("msg1");
        isStopLession = getIntent().getBooleanExtra("msg2", false);
        // Defaults to true, so finish works unless the caller passes false.
        isCancel = getIntent().getBooleanExtra("msg3", true);
    }

    @OnClick(R.id.test_room_dialogl_temporary_exit)
    public void dialogl_temporary_exit(View v) {
        if(isStopLession){//对方已经老师结束  如果学生选择暂时退出  直接就是点结束  然后要去评价
            // Once the teacher has ended the lesson, temporary exit cannot be selected; only a
            // toast appears and the end selection stays.
            MyToast.showToast(this, R.string.test_room_dialog_exit);
        }else{
            ll_maks.setVisibility(View.VISIBLE);
            mLessonData.setExit(false);
            dialogl_temporary_exit.setImageBackgroup(true);
            dialogl_end.setImageBackgroup(false);
        }
    }

    @OnClick(R.id.test_room_dialogl_end)
    public void dialogl_end(View v) {
        // Storing the exit flag is what btn_ok later checks to choose between returning 100 and
        // posting the rating.
        mLessonData.setExit(true);
        ll_maks.setVisibility(View.INVISIBLE);
        dialogl_temporary_exit.setImageBackgroup(false);
        dialogl_end.setImageBackgroup(true);
    }

    @OnClick(R.id.test_room_dialogl_evaluation_good)
    public void dialogl_evaluation_good(View v) {
        dialogl_evaluation_good.setImageBackgroup(true);
        dialogl_evaluation_middle.setImageBackgroup(false);
        dialogl_evaluation_poor.setImageBackgroup(false);
        i_evaluation = 1;
    }

    @OnClick(R.id.test_room_dialogl_evaluation_middle)
    public void dialogl_evaluation_middle(View v) {
        dialogl_evaluation_good.setImageBackgroup(false);
        dialogl_evaluation_middle.setImageBackgroup(true);
        dialogl_evaluation_poor.setImageBackgroup(false);
        i_evaluation = 2;
    }

    @OnClick(R.id.test_room_dialogl_evaluation_poor)
    public void evaluation_poor(View v) {
        dialogl_evaluation_good.setImageBackgroup(false);
        dialogl_evaluation_middle.setImageBackgroup(false);
        dialogl_evaluation_poor.setImageBackgroup(true);
        i_evaluation = 3;
    }

    @OnClick(R.id.test_room_ll)
    public void test_room_ll(View v) {
        imm.hideSoftInputFromWindow(edit_complain_contxt.getWindowToken(), 0); //强制隐藏键盘
    }
    
    /**
     * The empty handler makes the mask clickable, so taps on it are consumed rather than passed to
     * views under it.
     */
    @OnClick(R.id.test_room_ll_maks)
    public void ll_maks(View v) {
        
    }

    @OnClick(R.id.dialog_btn_ok)
    public void btn_ok(View v) {
        // Reset first so that a block left by an earlier attempt does not keep the dialog from
        // closing on this one.
        isCancel = true ; 
        if(!mLessonData.isExit()){//false退出
            if(isStopLession){//如果已经老师结束  
                // With the teacher already finished, a temporary exit is refused; clearing
                // isCancel also stops the cancel button from closing the dialog.
                isCancel = false ;
                MyToast.showToast(this, "对方已课程结束，请您结束课程！");
            }else{//学生直接点击
                Intent intent = getIntent();
                // Result 100 tells the caller the student is only leaving temporarily.
                intent.putExtra("msg1", 100);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }else{
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("lessonId", lessonId);
            params.put("appraiseType", i_evaluation);//评价类别
            String appraises = edit_complain_contxt.getText().toString();
            // "".endsWith(x) is true only for an empty x, so an empty remark is replaced by a
            // fixed placeholder remark.
            if("".endsWith(edit_complain_contxt.getText().toString())){
                appraises = "无评语";
            }
            params.put("appraises", appraises);//评价
            // Posts the lesson id, rating and remark; the dialog closes only when the JSON reply
            // has success true, otherwise it stays open with no message.
            myAsyncHttpClient.asyHttp_POST("http://www.lessons.example:8080/mis/data/business/lessons/BusinessLessonsServlet", "finish_lesson_by_student", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    Log.d(TAG, String.format(getString(R.string.tojson), statusCode, result));
                    if(JsonParser.parse(result).getBoolean("success")){
                        IndexWebActivity.is_loadurl = true ;
                        Intent intent = getIntent();
                        // Result 200 tells the caller the lesson was finished and rated.
                        intent.putExtra("msg1", 200);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                };
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // If the teacher already ended the lesson, a failed post blocks closing so the
                    // student has to rate again.
                    if(isStopLession)
                        isCancel = false; 
                    MyToast.showToast(TestRoomDialog.this, "评价失败请重新评价");
                }
            });
        }
        
    }

    @OnClick(R.id.dialog_btn_cancel)
    public void btn_cancel(View v) {
        finish();
    }
    @Override
    public void finish() {
        // Closing is skipped entirely while isCancel is false; callers of finish cannot tell that
        // it did nothing.
        if(!isCancel){//学生退出  老师  此时点确认的时候不能返回到activity
            MyToast.showToast(this, "对方已退出，请您退出...");
        }else{
            super.finish();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        imm.hideSoftInputFromWindow(edit_complain_contxt.getWindowToken(), 0);
        return true;
    }

    /**
     * Builds a token from an MD5 of userId, time and a random key, keeping userId.length()
     * characters starting at index key. It needs studentInfo to be set in onCreate.
     */
    private void setLessonFinish() {
        now_time = DataUtil.getCurTimeAsLong() + "";
        key = getARandom(1, 20);
        userId = studentInfo.id + "";
        token = Md5Utils.md5(userId + now_time + key);
        int begin = Integer.parseInt(key);
        int end = userId.length();
        Log.i("lib08", token+",begin"+begin+",end:"+end);
        // Example: key "5" and userId "1234" give begin 5 and end 4, so characters 5 to 8 of the
        // digest are kept.
        token = token.substring(begin, begin + end);
        Log.i("lib08", "now_time：" + now_time + ",key:" + key + ",userId:" + userId + ",token:" + token + ",begin:" + begin + ",end:" + end);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId",userId);
        params.put("time", now_time);
        params.put("key", key);
        params.put("token", token);

        myAsyncHttpClient.asyHttp_GET("http://192.168.100.38:8080/phone/lesson/finish?",params,new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // On any HTTP success the dialog returns 200 without looking at the body.
                Intent intent = getIntent();intent.putExtra("msg1", 200);
                setResult(Activity.RESULT_OK, intent);
                finish();
            };
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable arg) {
                MyToast.showToast(TestRoomDialog.this, "刷新失败！");
            };
        });
    }
    
    
    /**
     * Returns a number from min to max inclusive, as text: for 1 and 20, nextInt(20) gives 0 to
     * 19, and adding 1 gives 1 to 20.
     */
    private String getARandom(int min, int max) {
        Random random = new Random();
        int s = random.nextInt(max - min + 1) + min;
        return s + "";
    }
}
