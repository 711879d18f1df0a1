/*
 * Dialog that shows one lesson from a CourseItem and offers buttons to view courseware, enter the
 * classroom or watch a replay. onCreate binds the views and then requests
 * "/lesson/getLessonStatus". Its callback stores lessonStatus and roomFlag and calls refreshViews.
 * Those two fields set the enter button's label and background, and onClick reads them to decide
 * whether a click reaches OnCourseClickListener. A click dismisses the dialog only when a listener
 * is set. If the server's state differs from the state the dialog was opened with, the shared
 * AppContext.ready flag is raised.
 */
package com.pelvano.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mc.config.DateUtils2;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.libs.android.R;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.rab.view.course.CourseItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDialog extends Dialog implements View.OnClickListener {

    //加入教室的时间间隔
    private static final long thresholdMillis = 30 * 60 * 1000;

    private Context context;
    private CourseItem course;
    private OnCourseClickListener listener;

    private ImageView closeImage;
    private TextView nameText; // 姓名
    private TextView clientNumText;
    private TextView courseNoText;
    private TextView orderNoText;
    private TextView headNameText;
    private TextView headMobileText;
    private TextView parentsNameText;
    private TextView parentsMobileText;
    private TextView checkCoursewareText;
    private TextView enterClassText;
    private TextView dateText;
    private LinearLayout headLayout;
    private TextView classTypeLabel;
    private TextView label1Text;

    /**
     * These two values are sent unchanged as the beforeSecond and afterSecond request parameters.
     */
    private long beforeTime;
    private long afterTime;
    /**
     * An empty string means the server has not answered yet. refreshViews then falls back to the
     * course description, and onClick ignores enter and replay clicks.
     */
    private String lessonStatus = "";
    /**
     * Holds only the server's value. It stays "" until a successful reply, and refreshViews treats
     * "" as the enterable background.
     */
    private String roomFlag = "";
    /**
     * The flag the caller passed in, kept so it can be compared with the server's roomFlag.
     */
    private String roomFlagAtOpen = "";

    //当前服务器返回的时间
    private long serverTime;

    /**
     * Set by loadServerTime once the server time is more than thresholdMillis (30 minutes) past
     * the course end timestamp.
     */
    private boolean timeExceeded;

    /**
     * The roomFlag argument goes into roomFlagAtOpen, not roomFlag, so the live flag is known only
     * from the server.
     */
    public CourseDialog(Context context, CourseItem course,  long beforeTime, long afterTime, String roomFlag) {
        super(context, R.style.dialog);
        this.context = context;
        this.course = course;
        this.beforeTime = beforeTime;
        this.afterTime = afterTime;
        this.roomFlagAtOpen = roomFlag;
    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the request starts because its callback writes to them through
        // refreshViews.
        View view = LayoutInflater.from(context).inflate(R.layout.course_dialog, null);
        bindViews(view);
        loadCourseStatus(context);
        setContentView(view);
    }

    /**
     * Three views get this dialog as their click listener, and onClick tells them apart by view
     * id.
     */
    private void bindViews(View view) {
        headLayout=view.findViewById(R.id.id_head_linear);
        closeImage = (ImageView) view.findViewById(R.id.id_close_image);
        dateText=view.findViewById(R.id.id_date_text);
        nameText = (TextView) view.findViewById(R.id.id_name_text);
        label1Text=view.findViewById(R.id.id_label_1);
        classTypeLabel=view.findViewById(R.id.id_class_type_label);
        clientNumText = (TextView) view.findViewById(R.id.id_client_num_text);
        courseNoText = (TextView) view.findViewById(R.id.id_course_no_text);
        orderNoText = (TextView) view.findViewById(R.id.id_order_no_text);
        headNameText = (TextView) view.findViewById(R.id.id_head_name_text);
        headMobileText = (TextView) view.findViewById(R.id.id_head_mobile_text);
        parentsNameText = (TextView) view.findViewById(R.id.id_parents_name_text);
        parentsMobileText = (TextView) view.findViewById(R.id.id_parents_mobile_text);
        checkCoursewareText = (TextView) view.findViewById(R.id.id_check_courseware_text);
        enterClassText = (TextView) view.findViewById(R.id.id_enter_class_text);
        closeImage.setOnClickListener(this);
        checkCoursewareText.setOnClickListener(this);
        enterClassText.setOnClickListener(this);
    }

    /**
     * 加载课程状态信息
     * @param context
     */
    private void loadCourseStatus(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lessonId", ""+course.getCourseId());
        params.put("beforeSecond",""+ beforeTime);
        params.put("afterSecond", ""+afterTime);
        // Every outcome ends in refreshViews. A failed, unsuccessful or unparsable reply fills
        // the views from CourseItem fields.
        new LessonApi(AppContext.context, "/lesson/getLessonStatus").request(params,new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.info("SSSS","data=="+data);
                try {
                    JSONObject JsonObject = new JSONObject(data);
                    // getString throws JSONException when a key is missing. The catch still
                    // refreshes, keeping any fields already assigned, so a reply without roomFlag
                    // keeps its lessonStatus.
                    String result = JsonObject.getString("result");
                    if (result.equals("success")) {
                        JSONObject jsonData = JsonObject.getJSONObject("data");
                        lessonStatus = jsonData.getString("lessonStatus");
                        roomFlag = jsonData.getString("roomFlag");
                        // Raises the app-wide ready flag when the room flag or lesson status
                        // changed since the caller built the dialog. Nothing here resets it.
                        if (!roomFlagAtOpen.equals(roomFlag) || !course.getDescription().equals(lessonStatus)){
                            AppContext.ready=true;
                        }
                        refreshViews();
                    } else {
                        refreshViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshViews();
                }
            }
            @Override
            public void onError(String status, String message) {
                refreshViews();
            }
        });

    }
    /**
     * 刷新界面
     */
    private void refreshViews() {
        // Subject, end time and start time are joined with no separators.
        nameText.setText(course.getSubject()+course.getEndTime()+ course.getStartTime());
        clientNumText.setText(course.getSubtitle());
        headNameText.setText(course.getLevel());
        headMobileText.setText(course.getCategory());
        parentsNameText.setText(course.getTag());
        parentsMobileText.setText(course.getCover());
        courseNoText.setText(""+course.getCourseId());

        // An empty rating or "0" shows "无" (none). Any other value is shown as is.
        if(course.getRating().length()==0||course.getRating().equals("0")){
            orderNoText.setText("无");
        }else {
            orderNoText.setText(""+course.getRating());
        }
        // Label "0" gives the courseware button the inactive background, and onClick then ignores
        // it. Any label other than "0" or "1" keeps the layout's background.
        if(course.getLabel().equals("0")){
            checkCoursewareText.setBackground(context.getResources().getDrawable(R.drawable.check_courseware_bg));
        }else if(course.getLabel().equals("1")){
            checkCoursewareText.setBackground(context.getResources().getDrawable(R.drawable.enter_classroom_bg));
        }
        // Before a reply, or after one that failed, the course description stands in for the
        // status, so the later checks still have a value.
        if (lessonStatus.equals("")){
            lessonStatus = course.getDescription();
        }
        // Status "0" always reads "进入教室", and the background follows roomFlag: "" or "1" gives the
        // enter background, "0" the inactive one. Example: status "0" with roomFlag "0" looks
        // inactive, and onClick ignores it too.
        if (lessonStatus.equals("0")){
            enterClassText.setText("进入教室");
            if(roomFlag.equals("")){
                enterClassText.setBackground(context.getResources().getDrawable(R.drawable.enter_classroom_bg));
            }else {
                Logger.info("SSSS","roomFlag=="+roomFlag);
                if (roomFlag.equals("0")){
                    enterClassText.setBackground(context.getResources().getDrawable(R.drawable.check_courseware_bg));
                }else if (roomFlag.equals("1")){
                    enterClassText.setBackground(context.getResources().getDrawable(R.drawable.enter_classroom_bg));
                }
            }
        }else if (lessonStatus.equals("1")){
            enterClassText.setText("查看录播");
            if(course.getRemark().equals("0")){
                enterClassText.setBackground(context.getResources().getDrawable(R.drawable.check_courseware_bg));
            }else if(course.getRemark().equals("1")){
                enterClassText.setBackground(context.getResources().getDrawable(R.drawable.enter_classroom_bg));
            }
        }else if (lessonStatus.equals("2")){
            enterClassText.setBackground(context.getResources().getDrawable(R.drawable.check_courseware_bg));
        }
        Logger.info("SSSS", "startTime==" + DateUtils2.formatTimestamp(course.getTeacher(), "yyyy-MM-dd HH:mm"));
        Logger.info("SSSS", "endTime==" + DateUtils2.formatTimestamp(course.getLocation(), "HH:mm"));
        // The teacher value is formatted as a full date and time, the location value as hours and
        // minutes, and the two are joined with "-". loadServerTime also treats the location value
        // as a millisecond timestamp.
        dateText.setText(DateUtils2.formatTimestamp(course.getTeacher(), "yyyy-MM-dd HH:mm")+ "-" +DateUtils2.formatTimestamp(course.getLocation(), "HH:mm"));
        // Only "O" (blue theme, order lesson) and "A" (red theme, trial lesson) restyle the
        // header. Other notes keep the layout's styling. A switch on a null String throws
        // NullPointerException.
        switch (course.getNote()){
            case "O":
                //订单课
                headLayout.setBackground(context.getResources().getDrawable(R.drawable.th_dialog_bgblue));
                dateText.setTextColor(context.getResources().getColor(R.color.blue_3a80cd));
                nameText.setTextColor(context.getResources().getColor(R.color.blue_3a80cd));
                clientNumText.setTextColor(context.getResources().getColor(R.color.blue_3a80cd));
                orderNoText.setTextColor(context.getResources().getColor(R.color.blue_3a80cd));
                courseNoText.setTextColor(context.getResources().getColor(R.color.blue_3a80cd));
                label1Text.setBackground(context.getResources().getDrawable(R.drawable.order_class_label_bg));
                classTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.order_class_label_bg));
                classTypeLabel.setText("订单课");
                break;
            case "A":
                //试听课
                headLayout.setBackground(context.getResources().getDrawable(R.drawable.sh_dialog_bgorg));
                dateText.setTextColor(context.getResources().getColor(R.color.red_ee5a5a));
                nameText.setTextColor(context.getResources().getColor(R.color.red_ee5a5a));
                clientNumText.setTextColor(context.getResources().getColor(R.color.red_ee5a5a));
                orderNoText.setTextColor(context.getResources().getColor(R.color.red_ee5a5a));
                courseNoText.setTextColor(context.getResources().getColor(R.color.red_ee5a5a));
                label1Text.setBackground(context.getResources().getDrawable(R.drawable.trial_class_label_bg));
                classTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.trial_class_label_bg));
                classTypeLabel.setText("试听课");
                break;
            default:
                break;
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_close_image) { // 关闭
            dismiss();
        } else if (id == R.id.id_check_courseware_text) { // 查看课件
            // Any label other than "0" opens courseware. With no listener the dialog stays open.
            if(!course.getLabel().equals("0")){
                if (listener != null) {
                    listener.onCheckCourseware(""+course.getCourseId());
                    dismiss();
                }
            }
        } else if (id == R.id.id_enter_class_text) { // 进入教室
            // Entering needs status "0" and a server roomFlag of "1". roomFlag is "" until the
            // server answers, so this branch cannot fire before a successful reply.
            if (lessonStatus.equals("0") && roomFlag.equals("1")){
                if (listener != null) {
                    listener.onEnterClass(""+course.getCourseId(),""+course.getStartTime());
                    dismiss();
                }
            }else {
                // Replay follows lessonStatus, the same value that sets the button label.
                if (lessonStatus.equals("1")){
                    if (!course.getRemark().equals("0")) {
                        if (listener != null) {
                            listener.onReplay("" + course.getCourseId(), "" + course.getStartTime());
                            dismiss();
                        }
                    }
                }else if (lessonStatus.equals("2")){

                }
            }
        }
    }

    /**
     * 获取当前服务器时间
     */
    private void loadServerTime() {
        // Reads the server time from the reply's "data" field as a long and parses the course
        // location as a long, using 0 when it is null. Example: location 1,000,000 makes the
        // cutoff 2,800,000. A server time of 2,800,001 dims the enter button and sets
        // timeExceeded.
        HashMap<String, String> params = new HashMap<String, String>();
        new LessonApi(AppContext.context).getServerTime(params,new Callback<String>() {

            @Override
            public void onSuccess(String data) {

                Logger.info("SSSS","data=="+data);
                try {
                    JSONObject JsonObject = new JSONObject(data);
                    serverTime=JsonObject.getLong("data");
                    long location=0;
                    if (course.getLocation() != null ) {
                        location = Long.parseLong(course.getLocation());
                    }
                    if(serverTime>location+thresholdMillis){
                        enterClassText.setBackground(context.getResources().getDrawable(R.drawable.check_courseware_bg));
                        timeExceeded = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String status, String message) {
                //请求失败
                Logger.info("SSSS","message=="+message);
            }
        });

    }


    /**
     * 课程对话框内容点击事件回调接口
     */
    public interface OnCourseClickListener {
        /**
         * 查看课件
         */
        void onCheckCourseware(String lessonId);

        /**
         * 进入教室
         */
        void onEnterClass(String lessonId,String startTime);

        /**
         * 查看录播
         */
        void onReplay(String lessonId,String startTime);
    }
}
