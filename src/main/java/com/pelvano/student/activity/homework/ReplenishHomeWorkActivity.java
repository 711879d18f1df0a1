/*
 * Shows one homework's details to a student and lets them add more work to it. The homework in the
 * "homework" intent extra supplies the lesson id, and showLoading uses it to request full details
 * from LessonApi. On a "success" reply it builds a fresh HomeWorkInfo, stores it in homeWorkInfo
 * and calls dismissLoading, which fills the header, time, rating and message texts and parses the
 * attachment JSON into studentFiles and teaFiles. Two inner adapters draw those lists in grids
 * sized by columnCount, and the item click listeners send each file by suffix to an image viewer,
 * a PDF page viewer, a local opener or a download screen. Tapping the hand-in text starts
 * SubmitHomeWorkActivity for a result, and a matching result runs the request again.
 */
package com.pelvano.student.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.config.AppInfo;
import com.android.mc.config.DateUtils2;
import com.bumptech.glide.Glide;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.FileInfo;
import com.pelvano.student.bean.HomeWorkInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.FileOpener;
import com.pelvano.student.mobile.utils.ImageSizer;
import com.pelvano.student.mobile.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补充作业
 *
 */
public class ReplenishHomeWorkActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    private TextView titleText;

    private TextView lessonStateText;

    private View lessonStateLine;

    private TextView timeText;

    private TextView subjectGradeText;

    private TextView teacherNameText;

    private TextView lessonIdText;

    private TextView studentMessageText;

    private TextView putHomeWorkText;

    private MyGridView studentGridView;

    private StudentAttachmentAdapter studentAdapter;

    /**
     * Student attachments parsed from the detail reply. dismissLoading clears and refills this
     * list, and studentAdapter holds the same list. Its size also drives the ten-file hand-in
     * limit in onClick.
     */
    private List<FileInfo> studentFiles;

    private GridView teaGridView;

    private TeaAttachmentAdapter teaAdapter;

    /**
     * Teacher attachments, with page counts and, for PDFs, optional page image lists.
     * dismissLoading refills it and teaAdapter shares it in the same way.
     */
    private List<FileInfo> teaFiles;

    private TextView teacherLeaveWordText;

    private TextView handInTeaText;

    /**
     * Starts as the object passed in the intent and is replaced by the parsed reply in
     * showLoading. Both the request and every render read from it, so it must be set before
     * initAnalytics reaches showLoading.
     */
    private HomeWorkInfo homeWorkInfo;

    private LinearLayout evaluateLayout;

    private ImageView evaluateIcon;

    private TextView evaluateText;


    /**
     * Grid column count: 6 when isTablet is set and 4 otherwise. The adapters divide the screen
     * width by it to size each cell.
     */
    private int columnCount;


    /**
     * Inflates the layout before initAnalytics runs, because every findViewById there needs the
     * content view in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replenish_homework_activity);
        initAnalytics();
    }


    /**
     * 初始化控件并请求作业详情
     */
    private void initAnalytics() {

        // The lists are created before any view is wired, so the click handlers and dismissLoading
        // never find them null, even before the first reply arrives.
        studentFiles = new ArrayList<FileInfo>();
        teaFiles = new ArrayList<FileInfo>();
        // Read from the "homework" extra. The caller must supply it, because showLoading below
        // reads its lesson id at once.
        homeWorkInfo = (HomeWorkInfo) getIntent().getSerializableExtra("homework");
        backLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleText = (TextView) findViewById(R.id.text_title);
        lessonStateText = (TextView) findViewById(R.id.id_lesson_state);
        lessonStateLine = findViewById(R.id.id_lesson_state_line);
        timeText = (TextView) findViewById(R.id.id_time_text);
        subjectGradeText = (TextView) findViewById(R.id.id_subject_grade_text);
        teacherNameText = (TextView) findViewById(R.id.id_teacher_name);
        lessonIdText = (TextView) findViewById(R.id.id_lessonid_text);
        studentMessageText = (TextView) findViewById(R.id.id_student_meg_text);
        putHomeWorkText = (TextView) findViewById(R.id.id_put_homework_text);
        studentGridView = (MyGridView) findViewById(R.id.id_student_gridView);
        teaGridView = (GridView) findViewById(R.id.id_tea_gridview);
        teacherLeaveWordText = (TextView) findViewById(R.id.id_teacher_leave_word_text);
        handInTeaText = (TextView) findViewById(R.id.id_handin_tea_text);
        evaluateLayout = (LinearLayout) findViewById(R.id.id_evaluate_linear);
        evaluateIcon = (ImageView) findViewById(R.id.id_evaluate_icon);
        evaluateText = (TextView) findViewById(R.id.id_evaluate_text);

        backLayout.setOnClickListener(this);
        handInTeaText.setOnClickListener(this);
        // Transparent selectors hide the default pressed highlight on the grid cells.
        studentGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        teaGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The count is kept in a field as well as set on both grids, so the cell sizes in the
        // adapters match the grid columns.
        if (isTablet) {
            columnCount = 6;
            studentGridView.setNumColumns(6);
            teaGridView.setNumColumns(6);
        } else {
            columnCount = 4;
            studentGridView.setNumColumns(4);
            teaGridView.setNumColumns(4);
        }

        // The first render happens only after the network reply, so the views show their layout
        // defaults until then.
        showLoading(homeWorkInfo.getLessonId());

    }

    /**
     * 显示作业详情
     */
    private void dismissLoading() {

        // Clearing first keeps a repeat call, after a new request, from adding the same
        // attachments twice.
        studentFiles.clear();
        teaFiles.clear();

        titleText.setText(homeWorkInfo.getHomeworkName());
        subjectGradeText.setText(homeWorkInfo.getSubjectName() + "  " + homeWorkInfo.getGradeName());
        teacherNameText.setText(homeWorkInfo.getTeacherName() + "布置");
        lessonIdText.setText("课程编号:" + homeWorkInfo.getLessonId());

        // Only "L" and "P" change the type label and stripe colour; any other type leaves them as
        // the layout set them. getHomeworkType must not return null here.
        if (homeWorkInfo.getHomeworkType().equals("L")) {
            lessonStateLine.setBackgroundColor(Color.parseColor("#ff944d"));
            lessonStateText.setText("随堂作业");
        } else if (homeWorkInfo.getHomeworkType().equals("P")) {
            lessonStateLine.setBackgroundColor(Color.parseColor("#e36666"));
            lessonStateText.setText("阶段测验");
        }
        // The creation timestamp is formatted three times: month and day, a weekday name worked
        // out from a yyyy-MM-dd form, and hour and minute. The three parts are joined with two
        // spaces each.
        String cStr = homeWorkInfo.getCreatedOn();
        String mdTime = DateUtils2.formatTimestamp(cStr, "MM月dd日");
        String xzTime = DateUtils2.getWeekdayName(DateUtils2.formatTimestamp(cStr, "yyyy-MM-dd"));
        String hmTime = DateUtils2.formatTimestamp(cStr, "HH:mm");

        timeText.setText(mdTime + "  " + xzTime + "  " + hmTime);
        cStr = homeWorkInfo.getDoneOn();
        Logger.log("SSSS", "交作业时间==" + homeWorkInfo.getDoneOn());
        String doneMdTime = DateUtils2.formatTimestamp(cStr, "MM月dd日");
        String doneHmTime = DateUtils2.formatTimestamp(cStr, "HH:mm");
        putHomeWorkText.setText("交作业时间: " + doneMdTime + "  " + doneHmTime);

        // A null comment counts as empty, and empty hides the rating row with INVISIBLE, so the
        // row still keeps its space. A non-empty value other than the three known labels leaves
        // the icon and text as inflated.
        String evaluate = homeWorkInfo.getStudentComment() == null ? "" : homeWorkInfo.getStudentComment();
        if (!evaluate.equals("")) {
            if (evaluate.equals("难度正好")) {
                evaluateIcon.setImageResource(R.drawable.smallhappy);
                evaluateText.setText("难度正好");
            } else if (evaluate.equals("太简单啦")) {
                evaluateIcon.setImageResource(R.drawable.smallveryhappy);
                evaluateText.setText("太简单啦");
            } else if (evaluate.equals("太难啦")) {
                evaluateIcon.setImageResource(R.drawable.smallunhappy);
                evaluateText.setText("太难啦");
            }
        } else {
            evaluateLayout.setVisibility(View.INVISIBLE);
        }

        // The student message field holds a JSON array of strings, and its entries are joined with
        // line breaks, so ["a","b"] shows as "a" above "b". An empty array hides the view. Text
        // that is not a JSON array is only logged and leaves the view unchanged.
        try {
            String info = "";
            JSONArray jsonArray = new JSONArray(homeWorkInfo.getStudentMessage());
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == 0) {
                        info = info + jsonArray.get(i);
                    } else {
                        info = info + "\n" + jsonArray.get(i);
                    }

                }
                studentMessageText.setText(info);
                studentMessageText.setVisibility(View.VISIBLE);
            } else {
                studentMessageText.setVisibility(View.GONE);
                studentMessageText.setText("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The teacher message is joined the same way. An empty array hides the view, while a
        // non-empty one only sets the text.
        try {
            String info = "";
            JSONArray jsonArray = new JSONArray(homeWorkInfo.getTeacherMessage());
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == 0) {
                        info = info + jsonArray.get(i);
                    } else {
                        info = info + "\n" + jsonArray.get(i);
                    }

                }
                teacherLeaveWordText.setText(info);
            } else {
                teacherLeaveWordText.setVisibility(View.GONE);
                teacherLeaveWordText.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each attachment object must carry attachmentUrl, attachmentName and attachmentType. A
        // bad entry throws and ends the loop, so files parsed before it stay in the list and later
        // ones are dropped.
        try {
            JSONArray jsonArray = new JSONArray(homeWorkInfo.getStudentAttachment());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setShowImageUrl(object.getString("attachmentUrl"));
                fileInfo.setFileName(object.getString("attachmentName"));
                fileInfo.setSuffix(object.getString("attachmentType"));
                studentFiles.add(fileInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log("SSSS", "mStudentFileList.size==" + studentFiles.size());

        // The adapter and click listener are attached only when there is at least one file, so
        // with no files the grid gets no adapter here.
        if (studentFiles.size() > 0) {
            studentAdapter = new StudentAttachmentAdapter(this, studentFiles);
            studentGridView.setAdapter(studentAdapter);
            setStudentItemClick();
        }

        try {
            // Teacher entries also need an integer pageNum. imageList is optional; when present it
            // becomes the page image list used for PDF thumbnails and by the PDF viewer.
            JSONArray jsonArray = new JSONArray(homeWorkInfo.getTeacherAttachment());
            Logger.log("SSSS", "array==" + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setShowImageUrl(object.getString("attachmentUrl"));
                fileInfo.setFileName(object.getString("attachmentName"));
                fileInfo.setSuffix(object.getString("attachmentType"));
                fileInfo.setPageNum(object.getInt("pageNum"));

                if (object.has("imageList")) {
                    JSONArray jArray = object.getJSONArray("imageList");
                    List<String> list = new ArrayList<String>();
                    for (int j = 0; j < jArray.length(); j++) {
                        list.add(jArray.getString(j));
                    }
                    fileInfo.setmList(list);
                }
                teaFiles.add(fileInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (teaFiles.size() > 0) {
            teaAdapter = new TeaAttachmentAdapter(this, teaFiles);
            teaGridView.setAdapter(teaAdapter);
            setTeaItemClick();
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. Only the back area and the hand-in text are registered with this
        // listener in initAnalytics.
        switch (view.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_handin_tea_text:
                // While AppInfo.debugMode is set, handing in is refused with a toast and nothing
                // is started.
                if (AppInfo.debugMode) {
                    Toast.makeText(this, "作业必须由学生自己来交哦", Toast.LENGTH_LONG).show();
                } else {
                    // At most ten student files are allowed, so with ten already present the
                    // hand-in is refused. With three, for example, the submit screen gets 3 as
                    // "imagesize", along with the homework id and type 1.
                    if (studentFiles.size() >= 10) {
                        Toast.makeText(this, "上传的作业照片已达到上限，不能再补充了", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(this, SubmitHomeWorkActivity.class);
                        intent.putExtra("homeworkId", homeWorkInfo.getHomeworkId());
                        intent.putExtra("imagesize", studentFiles.size());
                        intent.putExtra("type", 1);
                        // 4369 is the request code here; onActivityResult compares the returned
                        // result code against the same number.
                        startActivityForResult(intent, 4369);
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * 学生作业图片点击事件
     */
    private void setStudentItemClick() {

        // Files with suffix exactly "JPG" or "PNG" open in SaveHWImageActivity with style 1. Any
        // other file opens from the cache when FileCacheManager reports it exists; otherwise
        // FileDownActivity fetches it.
        studentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The cache check uses the file name alone, and the path below joins that same
                // name to the homework cache directory, so two files with the same name map to one
                // cached file.
                boolean isFile = FileCacheManager.getInstance().isFileExists(studentFiles.get(position).getFileName());
                String path = FileCacheManager.getInstance().getDirPath("/yimi/homework");
                String filePath = path + "/" + studentFiles.get(position).getFileName();
                File file = new File(filePath);
                String suffix = studentFiles.get(position).getSuffix();
                // The comparison is case-sensitive, so a lowercase "jpg" falls through to the file
                // branch.
                if (suffix.equals("JPG") || suffix.equals("PNG")) {
                    Intent intent = new Intent(new Intent(ReplenishHomeWorkActivity.this, SaveHWImageActivity.class));
                    intent.putExtra("fileInfo", (Serializable) studentFiles.get(position));
                    intent.putExtra("style", 1);
                    startActivity(intent);
                } else {
                    if (isFile) {
                        FileOpener.getInstance().openFile(ReplenishHomeWorkActivity.this, file);
                    } else {
                        Intent intent = new Intent(new Intent(ReplenishHomeWorkActivity.this, FileDownActivity.class));
                        intent.putExtra("fileInfo", (Serializable) studentFiles.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 老师作业图片点击事件
     */
    private void setTeaItemClick() {

        // Teacher items are routed like student items, with one more branch that sends "PDF" files
        // to CheckPDFImageActivity.
        teaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                boolean isFile = FileCacheManager.getInstance().isFileExists(teaFiles.get(position).getFileName());
                String path = FileCacheManager.getInstance().getDirPath("/yimi/homework");
                String filePath = path + "/" + teaFiles.get(position).getFileName();
                File file = new File(filePath);
                String suffix = teaFiles.get(position).getSuffix();
                if (suffix.equals("JPG") || suffix.equals("PNG")) {
                    Intent intent = new Intent(new Intent(ReplenishHomeWorkActivity.this, SaveHWImageActivity.class));
                    intent.putExtra("fileInfo", (Serializable) teaFiles.get(position));
                    intent.putExtra("style", 1);
                    startActivity(intent);
                } else if (suffix.equals("PDF")) {

                    // The PDF viewer opens only when page images were parsed from imageList. A PDF
                    // without them shows a toast instead.
                    if (teaFiles.get(position) == null || teaFiles.get(position).getmList() == null
                            || teaFiles.get(position).getmList().size() == 0) {
                        Toast.makeText(ReplenishHomeWorkActivity.this, "没有找到作业", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(new Intent(ReplenishHomeWorkActivity.this, CheckPDFImageActivity.class));
                        intent.putExtra("fileInfo", (Serializable) teaFiles.get(position));
                        startActivity(intent);
                    }

                } else {
                    if (isFile) {
                        FileOpener.getInstance().openFile(ReplenishHomeWorkActivity.this, file);
                    } else {
                        Intent intent = new Intent(new Intent(ReplenishHomeWorkActivity.this, FileDownActivity.class));
                        intent.putExtra("fileInfo", (Serializable) teaFiles.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Switches on resultCode, not requestCode. A result code of 4369 calls showLoading again with
     * the current lesson id, so newly handed-in attachments appear; any other result leaves the
     * screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 4369:
                showLoading(homeWorkInfo.getLessonId());
                break;
        }

    }


    /**
     * 作业Adapter
     */
    class TeaAttachmentAdapter extends BaseAdapter {

        private Context context;

        /**
         * This is the list passed in, which is teaFiles itself, so refilling teaFiles changes what
         * this adapter reports.
         */
        private List<FileInfo> files;

        private LayoutInflater inflater;

        public TeaAttachmentAdapter(Context context, List<FileInfo> files) {
            this.context = context;
            this.files = files;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled cell when the grid passes one. Its two views are kept in a
         * ViewHolder stored as the tag, so findViewById runs only once per cell.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(
                        R.layout.homework_gridview_item, viewGroup,
                        false);
                holder.suffixText = (TextView) view
                        .findViewById(R.id.id_suffix_text);
                holder.imageView = (ImageView) view
                        .findViewById(R.id.id_image_homework);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String suffix = files.get(position).getSuffix();
            // Cancelling any Glide load on the recycled ImageView and clearing its drawable keeps
            // a reused cell from showing the image of its previous file. An unrecognised suffix
            // therefore leaves the cell empty.
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            if (suffix.equals("JPG") || suffix.equals("PNG")) {
                Glide.with(ReplenishHomeWorkActivity.this)
                        .load(files.get(position).getShowImageUrl())
                        .placeholder(R.drawable.pic)
                        .into(holder.imageView);
            } else if (suffix.equals("PPT")) {
                holder.imageView.setImageResource(R.drawable.ppt);
            } else if (suffix.equals("PDF")) {
                // A PDF with page images uses its first page as the thumbnail, with the PDF icon
                // as placeholder; otherwise it shows only the icon.
                if (files.get(position).getmList() != null && files.get(position).getmList().size() != 0) {
                    Glide.with(ReplenishHomeWorkActivity.this)
                            .load(files.get(position).getmList().get(0))
                            .placeholder(R.drawable.pdf)
                            .into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.pdf);
                }
            } else if (suffix.equals("DOC")) {
                holder.imageView.setImageResource(R.drawable.doc);
            }
            holder.suffixText.setText(files.get(position).getFileName());
            // Cell size comes from the screen width divided by columnCount using integer division,
            // with 6 taken off the second value. A 1080-pixel-wide phone with 4 columns gives 270
            // and 264.
            ImageSizer.getInstance().setSize(holder.imageView, AppContext.getScreenWidth(ReplenishHomeWorkActivity.this) / columnCount, AppContext.getScreenWidth(ReplenishHomeWorkActivity.this) / columnCount - 6);
            return view;
        }

    }


    /**
     * 作业Adapter
     */
    class StudentAttachmentAdapter extends BaseAdapter {

        private Context context;

        /**
         * This is studentFiles itself, as passed in dismissLoading.
         */
        private List<FileInfo> lists;

        private LayoutInflater inflater;

        public StudentAttachmentAdapter(Context context, List<FileInfo> lists) {
            this.context = context;
            this.lists = lists;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(
                        R.layout.homework_gridview_item, viewGroup,
                        false);
                holder.suffixText = (TextView) view
                        .findViewById(R.id.id_suffix_text);
                holder.imageView = (ImageView) view
                        .findViewById(R.id.id_image_homework);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The suffix is read from studentFiles while the rest of the item comes from lists.
            // Both refer to the same list as built in dismissLoading.
            String suffix = studentFiles.get(position).getSuffix();
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            if (suffix.equals("JPG") || suffix.equals("PNG")) {
                Glide.with(ReplenishHomeWorkActivity.this)
                        .load(lists.get(position).getShowImageUrl())
                        .placeholder(R.drawable.pic)
                        .into(holder.imageView);
            } else if (suffix.equals("PPT")) {
                holder.imageView.setImageResource(R.drawable.ppt);
            } else if (suffix.equals("PDF")) {
                // Student PDFs always show the plain icon, because student entries are parsed
                // without an imageList.
                holder.imageView.setImageResource(R.drawable.pdf);
            } else if (suffix.equals("DOC")) {
                holder.imageView.setImageResource(R.drawable.doc);
            }
            holder.suffixText.setText(lists.get(position).getFileName());
            // Same sizing as the teacher grid, so both grids have equal cells for a given
            // columnCount.
            ImageSizer.getInstance().setSize(holder.imageView, AppContext.getScreenWidth(ReplenishHomeWorkActivity.this) / columnCount, AppContext.getScreenWidth(ReplenishHomeWorkActivity.this) / columnCount - 6);
            return view;
        }

    }

    /**
     * adapter 文件ViewHolder
     */
    class ViewHolder {
        /**
         * Used by both adapters, since they inflate the same item layout with the same two view
         * ids.
         */
        TextView suffixText;

        ImageView imageView;
    }


    /**
     * 请求作业详情
     */
    private void showLoading(String lessonId) {

        // The query always carries lessonId. When that id is "0", the homework id from the current
        // homeWorkInfo is added as well.
        HashMap<String, String> query = new HashMap<>();
        query.put("lessonId", lessonId);
        if (lessonId.equals("0"))
            query.put("homeworkId", homeWorkInfo.getHomeworkId());

        // No progress is shown while the request runs. onError only logs, so a failed request
        // leaves the previous contents on screen.
        new LessonApi(context).getHomeworkInfo(query, new Callback<String>() {
            @Override
            public void onSuccess(String data) {

                Logger.log("SSSS", "!data!==" + data);

                JSONObject object;

                try {
                    object = new JSONObject(data);
                    String result = object.getString("result");
                    // Any result other than "success" is ignored. Every field below except
                    // studentComment is read with getString, which throws when the key is missing,
                    // so one absent field stops the whole update and leaves homeWorkInfo as it
                    // was.
                    if (result.equals("success")) {
                        JSONObject valueObject = object
                                .getJSONObject("data");
                        HomeWorkInfo info = new HomeWorkInfo();
                        info.setSubjectId(valueObject.getString("subjectId"));
                        info.setSubjectName(valueObject
                                .getString("subjectName"));
                        info.setGradeName(valueObject.getString("gradeName"));
                        info.setGradeId(valueObject.getString("gradeId"));
                        info.setHomeworkId(valueObject.getString("homeworkId"));
                        info.setStudentName(valueObject
                                .getString("studentName"));
                        info.setHomeworkName(valueObject
                                .getString("homeworkName"));
                        info.setHomeworkType(valueObject
                                .getString("homeworkType"));
                        info.setRequestTime(valueObject
                                .getString("requestTime"));
                        info.setTeacherAttachment(valueObject
                                .getString("teacherAttachment"));
                        info.setTeacherMessage(valueObject
                                .getString("teacherMessage"));
                        info.setStudentAttachment(valueObject
                                .getString("studentAttachment"));
                        info.setStudentMessage(valueObject
                                .getString("studentMessage"));
                        info.setStudentId(valueObject.getString("studentId"));
                        info.setLessonId(valueObject.getString("lessonId"));
                        info.setTeacherName(valueObject
                                .getString("teacherName"));
                        info.setCreatedOn(valueObject.getString("createdOn"));
                        info.setStatus(valueObject.getString("status"));
                        info.setDoneOn(valueObject.getString("doneOn"));
                        if (valueObject.has("studentComment"))
                            info.setStudentComment(valueObject.getString("studentComment"));
                        info.setIsRead(valueObject.getString("isRead"));
                        // The new object replaces the old one only after every field has parsed;
                        // dismissLoading then redraws the whole screen from it.
                        homeWorkInfo = null;
                        homeWorkInfo = info;
                        dismissLoading();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String message) {
                // Errors are only logged with their message; the code is not used.
                Logger.log("SSSS", "message==" + message);
            }

        });
    }


}
