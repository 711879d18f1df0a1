/*
 * Shows one lesson, named by the "lessonId" intent extra. onCreate caches the views and wires the
 * clicks, then asks LessonApi for the lesson detail. The success callback copies the JSON into a
 * ClassSummary and colours the header by lesson status. It then fills the info, homework and
 * courseware rows, and fills or blanks the teacher and student comment panels. A completed lesson
 * the student has not rated opens EndClassDialog, and submitting it restarts this screen so the
 * data reloads. Tapping the homework row fetches homework info and opens a view or resubmit screen
 * by its status; the courseware and share rows open other screens.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.comp.dialog.EndClassDialog;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.ClassSummary;
import com.pelvano.libs.business.models.ContentText;
import com.pelvano.student.activity.homework.HomeWorkDetailActivity;
import com.pelvano.student.activity.homework.ReplenishHomeWorkActivity;
import com.pelvano.student.bean.HomeWorkInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情页
 */
public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context activityContext;
    /**
     * Read from the "lessonId" intent extra in dismissLoading. It is sent with each request and
     * extra started here, shown as the course number, and parsed as an integer for EndClassDialog.
     */
    private String lessonId;
    //上课状态
    private static final int STATUS_NOT_STARTED = 0;//未开课
    /**
     * Status codes compared against the server's lessonStatus in bindLessonInfo. In-progress is
     * 50, not the next small integer, so a value such as 5 matches no case and leaves the status
     * views as they were.
     */
    private static final int STATUS_IN_PROGRESS = 50;//正在上课
    private static final int STATUS_COMPLETED = 1;//已完成
    private static final int STATUS_LEAVE = 2;//已请假
    private static final int STATUS_DEDUCTED_LEAVE = 3;//已请假，扣除课时数
    private static final int STATUS_ABSENT = 4;//旷课
    /**
     * Null until the detail request succeeds. Its fields are reused with other meanings, as mapped
     * in the success callback.
     */
    private ClassSummary lessonInfo;//本节课的详细信息

    //标题部分
    private PullToRefreshScrollView scrollView;
    private RelativeLayout headerLayout;
    private LinearLayout leftLayout;
    private TextView titleText;

    //课程状态部分
    private ImageView topImage;
    private LinearLayout infoFrameLayout;
    /**
     * Accent line beside the status label. Its colour follows the lesson status, and its size is
     * set from the homework text's measurement in initAnalytics.
     */
    private View courseTypeLine;
    private TextView courseTypeText;
    //分享图标
    private ImageView shareImage;
    private TextView timeText;
    private TextView subjectText;
    private TextView gradeText;
    private TextView teacherNameText;
    private TextView courseIdText;
    //作业信息部分
    private LinearLayout homeworkLayout;
    private TextView homeworkTypeText;
    //课件信息部分
    private LinearLayout coursewareLayout;
    private TextView coursewareTypeText;

    //老师的评价部分
    private LinearLayout teacherAppraiseLayout;//老师评价的总布局
    /**
     * Titles of the teacher's rated items; the matching values go in teacherAppraiseContent1 to 3.
     */
    private TextView teacherParam1Text;
    private TextView teacherParam2Text;
    private TextView teacherParam3Text;
    private LinearLayout teacherAppraiseLinear;//老师评价的布局
    private TextView teacherAppraiseContent1;
    private TextView teacherAppraiseContent2;
    private TextView teacherAppraiseContent3;
    //我的评价部分
    private LinearLayout myAppraiseLayout;//我的评价的总布局
    private LinearLayout myAppraiseLinear;//我的评价的布局
    private TextView studentParam1Text;
    private TextView studentParam2Text;
    private TextView studentParam3Text;
    private TextView studentParam4Text;
    private TextView myAppraiseContent1;
    private TextView myAppraiseContent2;
    private TextView myAppraiseContent3;
    private TextView myAppraiseContent4;

    //未评价布局
    private LinearLayout teacherEmptyAppraiseLinear;//老师未评价
    private LinearLayout myEmptyAppraiseLinear;//我未评价

    /**
     * Hidden when the student has not rated a lesson that is not completed, or when debug mode is
     * on; clicking it opens the rating dialog.
     */
    private TextView commentButton;
    private boolean pendingRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_details_activity);

        // View setup must run before the request, because the response callback writes into the
        // cached views.
        initAnalytics();
        dismissLoading();
    }

    /**
     * 初始化界面
     */
    private void initAnalytics() {
        // Caches every view that the click handlers and the response callbacks later write into,
        // then wires the clickable rows and the scroll listeners.
        activityContext = this;
        //标题部分
        scrollView = (PullToRefreshScrollView) this.findViewById(R.id.id_scrollview);
        headerLayout = (RelativeLayout) this.findViewById(R.id.top_header_wrap);
        leftLayout = (LinearLayout) this.findViewById(R.id.id_left_linear);
        titleText = (TextView) this.findViewById(R.id.text_title);

        //课程状态部分
        topImage = (ImageView) this.findViewById(R.id.id_top_image);
        infoFrameLayout = (LinearLayout) this.findViewById(R.id.id_info_frame_linear);
        courseTypeLine = this.findViewById(R.id.id_course_type_line);
        commentButton = (TextView) this.findViewById(R.id.btn_comment);
        courseTypeText = (TextView) this.findViewById(R.id.id_course_type_text);
        shareImage = (ImageView) this.findViewById(R.id.id_share_image);
        timeText = (TextView) this.findViewById(R.id.id_time_text);
        subjectText = (TextView) this.findViewById(R.id.id_subject_text);
        gradeText = (TextView) this.findViewById(R.id.id_grade_text);
        teacherNameText = (TextView) this.findViewById(R.id.id_tea_name_text);
        courseIdText = (TextView) this.findViewById(R.id.id_courseid_text);

        //作业信息部分
        homeworkLayout = (LinearLayout) this.findViewById(R.id.id_homework_linear);
        homeworkTypeText = (TextView) this.findViewById(R.id.id_homeworktype_text);

        //课件信息部分
        coursewareLayout = (LinearLayout) this.findViewById(R.id.id_courseware_linear);
        coursewareTypeText = (TextView) this.findViewById(R.id.id_coursewaretype_text);

        //老师的评价部分
        teacherAppraiseLayout = (LinearLayout) this.findViewById(R.id.id_tea_appraise);//老师评价的总布局
        teacherParam1Text = (TextView) this.findViewById(R.id.id_tea_param1_text);
        teacherParam2Text = (TextView) this.findViewById(R.id.id_tea_param2_text);
        teacherParam3Text = (TextView) this.findViewById(R.id.id_tea_param3_text);
        teacherAppraiseLinear = (LinearLayout) this.findViewById(R.id.id_tea_appraise_linear);
        teacherAppraiseContent1 = (TextView) this.findViewById(R.id.id_tea_appraise_content_1);
        teacherAppraiseContent2 = (TextView) this.findViewById(R.id.id_tea_appraise_content_2);
        teacherAppraiseContent3 = (TextView) this.findViewById(R.id.id_tea_appraise_content_3);

        //我的评价部分
        myAppraiseLayout = (LinearLayout) this.findViewById(R.id.id_my_appraise);//我的评价的总布局
        studentParam1Text = (TextView) this.findViewById(R.id.id_stu_param1_text);
        studentParam2Text = (TextView) this.findViewById(R.id.id_stu_param2_text);
        studentParam3Text = (TextView) this.findViewById(R.id.id_stu_param3_text);
        studentParam4Text = (TextView) this.findViewById(R.id.id_stu_param4_text);
        myAppraiseLinear = (LinearLayout) this.findViewById(R.id.id_my_appraise_linear);
        myAppraiseContent1 = (TextView) this.findViewById(R.id.id_my_appraise_content_1);
        myAppraiseContent2 = (TextView) this.findViewById(R.id.id_my_appraise_content_2);
        myAppraiseContent3 = (TextView) this.findViewById(R.id.id_my_appraise_content_3);
        myAppraiseContent4 = (TextView) this.findViewById(R.id.id_my_appraise_content_4);
        //未评价布局
        teacherEmptyAppraiseLinear = (LinearLayout) this.findViewById(R.id.id_tea_empty_appraise_linear);
        myEmptyAppraiseLinear = (LinearLayout) this.findViewById(R.id.id_my_empty_appraise_linear);

        // Sizes the course-type line from the homework status text's measurement scaled by 0.8 and
        // truncated. For example, a measurement of 105 gives (int) 84.0 = 84, passed to
        // ImageSizer.setSize together with 0.
        int w = ImageSizer.getInstance().measure(homeworkTypeText);
        ImageSizer.getInstance().setSize(courseTypeLine, 0, (int) (w * 0.8));

        leftLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);
        coursewareLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // Pulling is disabled, so the view only scrolls; the two listeners below recolour the
        // header as the scroll position changes.
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        scrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                updateHeaderBackground();
            }
        });
        // Returning false leaves the touch unconsumed, so the ScrollView still handles it and
        // scrolls. The header is rechecked on every touch event.
        scrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateHeaderBackground();
                return false;
            }
        });
    }

    /**
     * Reads lessonId from the intent and requests the lesson detail with it and
     * AppInfo.statVersion. Everything on the page beyond the static layout is filled from the
     * response.
     */
    private void dismissLoading() {
        lessonId = this.getIntent().getStringExtra("lessonId");
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("version", AppInfo.statVersion);
        keyValues.put("lessonId", lessonId);
        new LessonApi(this).getLessonDetail(keyValues, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Any result other than "success" shows a failure toast and closes the page.
                    // If "result" is absent, getString throws and control goes to the catch below.
                    if (object.getString("result").equals("success")) {
                        // The ClassSummary setters carry other data. Count holds lessonStatus,
                        // name the grade, subject the teacher name, teacherName the courseware
                        // count, avatar the homework status, cover the subject name, tag the share
                        // link, and remark and status the student and teacher comment flags.
                        lessonInfo = new ClassSummary();
                        JSONObject jsonObject = object.getJSONObject("data");
                        lessonInfo.setCount(jsonObject.getInt("lessonStatus"));
                        lessonInfo.setName(jsonObject.getString("gradeName"));
                        lessonInfo.setSubject(jsonObject.getString("teacherName"));
                        lessonInfo.setStartTime(jsonObject.getString("startTime"));
                        lessonInfo.setEndTime(jsonObject.getString("endTime"));
                        lessonInfo.setTeacherName(jsonObject.getString("lessonDocNum"));//课件个数
                        lessonInfo.setAvatar(jsonObject.getString("homeWorkStatus"));
                        lessonInfo.setCover(jsonObject.getString("subjectName"));
                        lessonInfo.setTag("" + jsonObject.getString("linkUrl"));
                        String studentFlag = jsonObject.getString("studentCommentFlag");
                        String teacherFlag = jsonObject.getString("teacherCommentFlag");
                        lessonInfo.setRemark(studentFlag);
                        lessonInfo.setStatus(teacherFlag);

                        // Bound before the comment panels, so the status switch first decides
                        // whether the whole comment sections are visible. The flag checks below
                        // only choose between the filled and the empty panel inside them.
                        bindLessonInfo(lessonInfo);

                        // A flag of "1" binds the student comment object; any other value shows
                        // the empty panel. If the "studentComment" object is missing, this throws
                        // and the catch only prints it, so the teacher panel is then left as the
                        // layout has it.
                        if (studentFlag.equals("1")) {
                            JSONObject studentObject = jsonObject.getJSONObject("studentComment");
                            ContentText studentComment = parseComment(studentObject);
                            bindStudentComment(studentComment);
                        } else {
                            //未评价
                            myAppraiseLinear.setVisibility(View.GONE);
                            myEmptyAppraiseLinear.setVisibility(View.VISIBLE);
                            //课是否已经结束？
                            if (lessonInfo.getCount() == 1 && !com.android.mc.config.AppInfo.debugMode) {
                                Toast.makeText(CourseDetailsActivity.this, "这节课未评价，请补充评价", Toast.LENGTH_LONG).show();
                                showEndClassDialog();
                            } else {
                                commentButton.setVisibility(View.GONE);
                            }
                        }

                        // Same flag rule as the student panel: "1" binds the teacher comment, and
                        // any other value shows the teacher's empty panel.
                        if (teacherFlag.equals("1")) {
                            JSONObject teacherObject = jsonObject.getJSONObject("teacherComment");
                            ContentText teacherComment = parseComment(teacherObject);
                            bindTeacherComment(teacherComment);
                        } else {
                            //未评价
                            teacherAppraiseLinear.setVisibility(View.GONE);
                            teacherEmptyAppraiseLinear.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors show a toast and close the page, as a non-success result does.
            @Override
            public void onError(String erro, String message) {
                Toast.makeText(CourseDetailsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the back area, share icon, homework row, courseware row and comment
        // button. The homework and courseware rows are disabled in bindLessonInfo when there is
        // nothing to open.
        switch (v.getId()) {
            case R.id.id_left_linear://返回
                finish();
                break;
            case R.id.id_share_image://分享
                Logger.log("SSSS", "课程详情LessonId==" + lessonId);
                // Share opens WebCommonActivity on the link stored in lessonInfo's tag, passing
                // lessonId as well.
                startActivity(new Intent(this, WebCommonActivity.class).putExtra("url", lessonInfo.getTag()).putExtra("lessonId", lessonId));
                break;
            case R.id.id_homework_linear://作业
                showLoading(lessonId);
                break;
            case R.id.id_courseware_linear://课件
                Logger.log("SSSS", "id_courseware_linear");
                Intent coreseware = new Intent(context, CheckCoursewareActivity.class);
                // The courseware screen receives the id under the key "lesson", not "lessonId".
                coreseware.putExtra("lesson", lessonId);
                context.startActivity(coreseware);
                break;
            case R.id.btn_comment:
                showEndClassDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示结束课时评价对话框
     */
    private void showEndClassDialog() {
        // The dialog is created with the argument 1. Of its listener methods only
        // onEvaluateSubmitted acts; the others return null or do nothing.
        EndClassDialog dialog = new EndClassDialog(CourseDetailsActivity.this, 1, new EndClassDialog.ExitListener() {
            @Override
            public String onExitConfirmed(int mode, String reason) {
                return null;
            }

            @Override
            public String onExitRequested(int rating, String content) {
                return null;
            }

            @Override
            public void onEndClass() {

            }

            @Override
            public void onEvaluateSubmitted() {
                // After a rating is submitted, this page finishes and a new instance starts with
                // the same lessonId. dismissLoading then runs again and shows the new comment.
                CourseDetailsActivity.this.finish();
                Intent intent = new Intent(activityContext, CourseDetailsActivity.class);
                intent.putExtra("lessonId", lessonId);
                startActivity(intent);
            }

            @Override
            public void onCloseRequested() {
            }
        });
        // lessonId must be a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException, including for a null extra.
        dialog.setOuterClass(Integer.valueOf(lessonId));
        dialog.show();
    }

    /**
     * 解析评价
     */
    private ContentText parseComment(JSONObject object) {
        // Returns null for a null object. Otherwise it fills a ContentText key by key; a missing
        // key stops the filling there and returns a partly filled comment. The param1 to param4
        // values go to author, source, category and tagLine, and their titles go to extra, detail,
        // note and footer.
        if (object != null) {
            ContentText comment = new ContentText();
            try {
                comment.setTitleText(object.getString("commentBy"));
                comment.setSubtitle(object.getString("lessonId"));
                comment.setDescription(object.getString("createdOn"));
                comment.setRemark(object.getString("commentByFid"));
                comment.setAuthor(object.getString("param1"));
                comment.setSource(object.getString("param2"));
                comment.setCategory(object.getString("param3"));
                comment.setTagLine(object.getString("param4"));
                comment.setExtra(object.getString("param1Title"));
                comment.setDetail(object.getString("param2Title"));
                comment.setNote(object.getString("param3Title"));
                comment.setFooter(object.getString("param4Title"));
                comment.setHeader(object.getString("smsFid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return comment;
        }
        return null;
    }

    /**
     * 更新头背景颜色
     */
    private void updateHeaderBackground() {
        // The header is transparent until the content has scrolled 100 pixels and white from then
        // on. For example, scrollY 99 gives transparent and 100 gives white.
        if (scrollView.getRefreshableView().getScrollY() < 100) {
            headerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            headerLayout.setBackgroundColor(getResources().getColor(com.android.mc.R.color.white));
        }
    }

    /**
     * 课程信息加载
     */
    private void bindLessonInfo(ClassSummary classSummary) {
        //上课状态显示
        int type = classSummary.getCount();
        Logger.log("SSSS", "type==" + type);
        // Each status gets its own header image, frame background and accent colour for the line
        // and label. Only completed lessons show the two comment sections, and only those with a
        // non-empty share link show the share icon.
        switch (type) {
            case STATUS_NOT_STARTED://未开课
                topImage.setImageResource(R.drawable.bluebg);
                infoFrameLayout.setBackground(this.getResources().getDrawable(R.drawable.blue_bg));
                courseTypeLine.setBackgroundColor(Color.parseColor("#6e88cc"));
                courseTypeText.setTextColor(Color.parseColor("#6e88cc"));
                courseTypeText.setText("未开课");
                shareImage.setVisibility(View.GONE);
                //隐藏老师的评价部分
                teacherAppraiseLayout.setVisibility(View.GONE);
                //隐藏我的评价部分
                myAppraiseLayout.setVisibility(View.GONE);
                break;
            case STATUS_COMPLETED:
                topImage.setImageResource(R.drawable.greenbg);
                infoFrameLayout.setBackground(this.getResources().getDrawable(R.drawable.green_bg));
                courseTypeLine.setBackgroundColor(Color.parseColor("#0eae9f"));
                courseTypeText.setTextColor(Color.parseColor("#0eae9f"));
                courseTypeText.setText("已完成");
                //显示老师的评价部分
                teacherAppraiseLayout.setVisibility(View.VISIBLE);
                //显示我的评价部分
                myAppraiseLayout.setVisibility(View.VISIBLE);
                // The tag holds linkUrl from the response, so an empty link hides the share icon.
                if (classSummary.getTag().equals("")) {
                    shareImage.setVisibility(View.GONE);
                } else {
                    shareImage.setVisibility(View.VISIBLE);
                }
                break;
            case STATUS_LEAVE:
                topImage.setImageResource(R.drawable.purplebg);
                infoFrameLayout.setBackground(this.getResources().getDrawable(R.drawable.purple_bg));
                courseTypeLine.setBackgroundColor(Color.parseColor("#86699E"));
                courseTypeText.setTextColor(Color.parseColor("#86699E"));
                courseTypeText.setText("已请假");
                shareImage.setVisibility(View.GONE);
                //隐藏老师的评价部分
                teacherAppraiseLayout.setVisibility(View.GONE);
                //隐藏我的评价部分
                myAppraiseLayout.setVisibility(View.GONE);
                break;
            case STATUS_DEDUCTED_LEAVE:
                topImage.setImageResource(R.drawable.purplemoneybg);
                infoFrameLayout.setBackground(this.getResources().getDrawable(R.drawable.purple_bg));
                courseTypeLine.setBackgroundColor(Color.parseColor("#86699E"));
                courseTypeText.setTextColor(Color.parseColor("#86699E"));
                courseTypeText.setText("已请假  扣除3课时");
                shareImage.setVisibility(View.GONE);
                //隐藏老师的评价部分
                teacherAppraiseLayout.setVisibility(View.GONE);
                //隐藏我的评价部分
                myAppraiseLayout.setVisibility(View.GONE);
                break;
            case STATUS_ABSENT:
                topImage.setImageResource(R.drawable.greybg);
                infoFrameLayout.setBackground(this.getResources().getDrawable(R.drawable.grey_bg));
                courseTypeLine.setBackgroundColor(Color.parseColor("#666666"));
                courseTypeText.setTextColor(Color.parseColor("#666666"));
                courseTypeText.setText("已旷课");
                shareImage.setVisibility(View.GONE);
                //隐藏老师的评价部分
                teacherAppraiseLayout.setVisibility(View.GONE);
                //隐藏我的评价部分
                myAppraiseLayout.setVisibility(View.GONE);
                break;
            case STATUS_IN_PROGRESS:
                topImage.setImageResource(R.drawable.redbg);
                infoFrameLayout.setBackground(this.getResources().getDrawable(R.drawable.red_bg));
                courseTypeLine.setBackgroundColor(Color.parseColor("#e36666"));
                courseTypeText.setTextColor(Color.parseColor("#e36666"));
                courseTypeText.setText("正在上课中");
                shareImage.setVisibility(View.GONE);
                //隐藏老师的评价部分
                teacherAppraiseLayout.setVisibility(View.GONE);
                //隐藏我的评价部分
                myAppraiseLayout.setVisibility(View.GONE);
                break;
        }

        // Fields are read back under their reused names: name is the grade, cover is the subject,
        // and subject is the teacher name. The time row joins the start and end times with a
        // tilde.
        timeText.setText("" + classSummary.getStartTime() + "~" + classSummary.getEndTime());
        gradeText.setText("" + classSummary.getName());
        subjectText.setText("" + classSummary.getCover());
        teacherNameText.setText("" + classSummary.getSubject());
        courseIdText.setText(lessonId);
        // The homework status, stored in avatar, maps "3" to done and "0" to not assigned. Not
        // assigned disables the row and removes its compound drawables; any other value shows as
        // not done and stays tappable.
        if (classSummary.getAvatar().equals("3")) {
            homeworkLayout.setEnabled(true);
            homeworkTypeText.setText("已完成");
        } else if (classSummary.getAvatar().equals("0")) {
            homeworkTypeText.setText("未布置");
            homeworkLayout.setEnabled(false);
            homeworkTypeText.setCompoundDrawables(null, null, null, null);
        } else {
            homeworkLayout.setEnabled(true);
            homeworkTypeText.setText("未完成");
        }
        // The courseware count, stored in teacherName, becomes a count label, so "2" becomes
        // "2个课件". A count of "0" disables the row and removes its compound drawables.
        if (classSummary.getTeacherName().equals("0")) {
            coursewareTypeText.setText("无课件");
            coursewareLayout.setEnabled(false);
            coursewareTypeText.setCompoundDrawables(null, null, null, null);
        } else {
            coursewareTypeText.setText(classSummary.getTeacherName() + "个课件");
            coursewareLayout.setEnabled(true);
        }
    }

    /**
     * 绑定老师点评
     */
    private void bindTeacherComment(ContentText teacherComment) {
        // Fills three title and value pairs: titles from extra, detail and note, and values from
        // author, source and category.
        teacherParam1Text.setText(teacherComment.getExtra());
        teacherParam2Text.setText(teacherComment.getDetail());
        teacherParam3Text.setText(teacherComment.getNote());
        teacherAppraiseContent1.setText(teacherComment.getAuthor());
        teacherAppraiseContent2.setText(teacherComment.getSource());
        teacherAppraiseContent3.setText(teacherComment.getCategory());
    }

    /**
     * 绑定学生点评
     */
    private void bindStudentComment(ContentText studentComment) {
        // Fills four title and value pairs, the fourth taken from footer and tagLine.
        studentParam1Text.setText(studentComment.getExtra());
        studentParam2Text.setText(studentComment.getDetail());
        studentParam3Text.setText(studentComment.getNote());
        studentParam4Text.setText(studentComment.getFooter());
        myAppraiseContent1.setText(studentComment.getAuthor());
        myAppraiseContent2.setText(studentComment.getSource());
        myAppraiseContent3.setText(studentComment.getCategory());
        myAppraiseContent4.setText(studentComment.getTagLine());
    }

    /**
     * 跳转作业查看或提交页面
     *
     * @param lessonId 课程ID
     */
    private void showLoading(String lessonId) {
        // Fetches the homework for this lesson and opens a screen chosen by its status; the
        // request carries only lessonId.
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("lessonId", lessonId);

        new LessonApi(context).getHomeworkInfo(keyValues, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    // Every key except studentComment is required. A missing one throws, the catch
                    // below shows a load-failure toast, and no screen opens.
                    JSONObject metaData = (new JSONObject(data)).getJSONObject("data");
                    HomeWorkInfo homeWorkInfo = new HomeWorkInfo();
                    homeWorkInfo.setSubjectId(metaData.getString("subjectId"));
                    homeWorkInfo.setSubjectName(metaData.getString("subjectName"));
                    homeWorkInfo.setGradeName(metaData.getString("gradeName"));
                    homeWorkInfo.setGradeId(metaData.getString("gradeId"));
                    homeWorkInfo.setHomeworkId(metaData.getString("homeworkId"));
                    homeWorkInfo.setStudentName(metaData.getString("studentName"));
                    homeWorkInfo.setHomeworkName(metaData.getString("homeworkName"));
                    homeWorkInfo.setHomeworkType(metaData.getString("homeworkType"));
                    homeWorkInfo.setRequestTime(metaData.getString("requestTime"));
                    homeWorkInfo.setTeacherAttachment(metaData.getString("teacherAttachment"));
                    homeWorkInfo.setTeacherMessage(metaData.getString("teacherMessage"));
                    homeWorkInfo.setStudentAttachment(metaData.getString("studentAttachment"));
                    homeWorkInfo.setStudentMessage(metaData.getString("studentMessage"));
                    homeWorkInfo.setStudentId(metaData.getString("studentId"));
                    homeWorkInfo.setLessonId(metaData.getString("lessonId"));
                    homeWorkInfo.setTeacherName(metaData.getString("teacherName"));
                    homeWorkInfo.setCreatedOn(metaData.getString("createdOn"));
                    homeWorkInfo.setStatus(metaData.getString("status"));
                    if (metaData.has("studentComment")) {
                        homeWorkInfo.setStudentComment(metaData.getString("studentComment"));
                    }
                    homeWorkInfo.setIsRead(metaData.getString("isRead"));

                    // Status "0" opens the detail screen for a result with request code 8738, and
                    // "1" opens the resubmit screen without a result. Any other status opens
                    // nothing.
                    if (homeWorkInfo.getStatus().equals("0")) {
                        Intent intent = new Intent(context, HomeWorkDetailActivity.class);
                        intent.putExtra("homework", homeWorkInfo);
                        startActivityForResult(intent, 8738);
                    } else if (homeWorkInfo.getStatus().equals("1")) {
                        Intent replenishIntent = new Intent(context, ReplenishHomeWorkActivity.class);
                        replenishIntent.putExtra("homework", homeWorkInfo);
                        context.startActivity(replenishIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CourseDetailsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String erro, String message) {
                // Failures are logged and shown to the user as a toast.
                Logger.log("SSSS", "message==" + message);
                Toast.makeText(CourseDetailsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
