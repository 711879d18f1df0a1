/*
 * Shows one homework passed in through the intent: header fields, the created and deadline times,
 * teacher messages joined from a JSON array, and a grid of teacher attachments parsed from another
 * JSON array. Tapping an attachment picks a screen by its suffix: an image viewer, a PDF page
 * viewer, or, for other types, the cached local file or a download screen. An unread homework is
 * reported as read to the server, and on success the row position goes back to
 * HomeWorkListActivity as result 0X1111. On every resume the shared AgoraConfig.homeworkSubmitted
 * flag is checked; when set, the same result is returned, ReplenishHomeWorkActivity is opened and
 * this screen finishes.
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

import com.android.mc.config.DateUtils2;
import com.bumptech.glide.Glide;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.bean.FileInfo;
import com.pelvano.student.bean.HomeWorkInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.FileOpener;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情界面
 */
public class HomeWorkDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Read from the "homework" extra. When it is null, initAnalytics fills no text and attaches no
     * click listeners, not even to the top bar.
     */
    private HomeWorkInfo homeWork;

    private LinearLayout leftLinear; // 顶部栏
    private TextView titleText;
    private TextView lessonStateText;
    private View lessonStateLine;
    private TextView timeText;
    private TextView subjectGradeText;
    private TextView teacherNameText;
    private TextView lessonIdText;
    private GridView gridView;

    private TextView dateText;
    private TextView putTimeText;
    private TextView teacherWordText;
    private LinearLayout handInLinear;

    private FileGridAdapter fileAdapter;

    /**
     * Built in initAnalytics and handed to the adapter as the same list, so a grid position
     * indexes it directly in the item click handler.
     */
    private List<FileInfo> fileList;

    /**
     * Either 6 or 4, matching the grid's column count; the adapter divides the screen width by it
     * to size each thumbnail.
     */
    private int columnCount;

    /**
     * Row index in the list screen, from the "position" extra, or -1 when absent; it goes back in
     * the result intent so the list can update that row.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work_detail_activity);
        initAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first one after onCreate. The flag is not cleared
        // here; HomeWorkListActivity clears it once it has handled the result.
        if (AgoraConfig.homeworkSubmitted) {
            Intent intent = new Intent(this, HomeWorkListActivity.class);
            intent.putExtra("position", position);
            // The result has to be set before finish() so the list receives the position; the list
            // then marks that row read and, because the flag is still set, submitted.
            setResult(0X1111, intent);
            Intent intent1 = new Intent(this, ReplenishHomeWorkActivity.class);
            intent1.putExtra("homework", homeWork);
            startActivity(intent1);
            finish();
        }
    }

    private void initAnalytics() {

        homeWork = (HomeWorkInfo) getIntent().getSerializableExtra("homework");
        position = getIntent().getIntExtra("position", -1);

        leftLinear = (LinearLayout) findViewById(R.id.id_left_linear); // 顶部栏
        titleText = (TextView) findViewById(R.id.text_title);
        lessonStateText = (TextView) findViewById(R.id.id_lesson_state);
        lessonStateLine = findViewById(R.id.id_lesson_state_line);
        timeText = (TextView) findViewById(R.id.id_time_text);
        subjectGradeText = (TextView) findViewById(R.id.id_subject_grade_text);
        teacherNameText = (TextView) findViewById(R.id.id_teacher_name);
        lessonIdText = (TextView) findViewById(R.id.id_lessonid_text);
        gridView = (GridView) findViewById(R.id.id_gridView);

        dateText = (TextView) findViewById(R.id.id_date_text);
        putTimeText = (TextView) findViewById(R.id.id_time_put_text);
        teacherWordText = (TextView) findViewById(R.id.id_teacher_leave_word_text);
        handInLinear = (LinearLayout) findViewById(R.id.id_hand_in_linear);

        // A transparent selector, so tapping a grid cell shows no highlight.
        gridView.setSelector(new ColorDrawable(0));

        // isTablet comes from BaseActivity; the count chosen here also drives the thumbnail size
        // in the adapter.
        if (isTablet) {
            columnCount = 6;
            gridView.setNumColumns(6);
        } else {
            columnCount = 4;
            gridView.setNumColumns(4);
        }

        if (homeWork != null) {

            titleText.setText(homeWork.getHomeworkName());

            // Only the types "L" and "P" are handled; any other value leaves the label text and
            // the line colour as the layout defines them.
            if (homeWork.getHomeworkType().equals("L")) {// 随堂作业
                lessonStateText.setText("随堂作业");
            } else if (homeWork.getHomeworkType().equals("P")) {// 阶段测验
                lessonStateText.setText("阶段测验");
            }
            // Only an isRead of exactly "0" triggers the server call; null or any other value
            // skips it.
            if (homeWork.getIsRead() != null
                    && homeWork.getIsRead().equals("0")) {
                markAsRead();
            }
            subjectGradeText.setText(homeWork.getSubjectName() + "  "
                    + homeWork.getGradeName());
            teacherNameText.setText(homeWork.getTeacherName() + "布置");
            lessonIdText.setText("课程编号:" + homeWork.getLessonId());
            if (homeWork.getHomeworkType().equals("L")) {// 随堂作业
                lessonStateLine.setBackgroundColor(Color.parseColor("#ff944d"));
            } else if (homeWork.getHomeworkType().equals("P")) {// 阶段测验
                lessonStateLine.setBackgroundColor(Color.parseColor("#e36666"));
            }

            // The creation timestamp is formatted three times: "MM月dd日", a weekday name taken from
            // its "yyyy-MM-dd" form, and "HH:mm". The three parts are joined with two spaces each.
            String createdTime = homeWork.getCreatedOn();
            String dateTime = DateUtils2.formatTimestamp(createdTime, "MM月dd日");
            String week = DateUtils2.getWeekdayName(DateUtils2.formatTimestamp(
                    createdTime, "yyyy-MM-dd"));
            String time = DateUtils2.formatTimestamp(createdTime, "HH:mm");
            timeText.setText(dateTime + "  " + week + "  " + time);

            // For the deadline, the date with its weekday in parentheses goes to dateText and the
            // time alone goes to putTimeText.
            String deadline = homeWork.getRequestTime();
            String dateTime2 = DateUtils2.formatTimestamp(deadline, "MM月dd日");
            String week2 = DateUtils2.getWeekdayName(DateUtils2.formatTimestamp(
                    deadline, "yyyy-MM-dd"));

            String time2 = DateUtils2.formatTimestamp(deadline, "HH:mm");
            dateText.setText(dateTime2 + "(" + week2 + ")");
            putTimeText.setText(time2);
            JSONArray jsonArray;
            try {
                String teacherMsg = "";
                // Elements are joined with newlines, and a space is put in front at the end, so
                // ["a","b"] shows as " a\nb". The newline is skipped while the text is still
                // empty, so ["","b"] gives " b".
                jsonArray = new JSONArray(homeWork.getTeacherMessage());
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (teacherMsg.equals("")) {
                        teacherMsg += jsonArray.get(i);
                    } else {
                        teacherMsg = teacherMsg + "\n" + jsonArray.get(i);
                    }
                }
                teacherWordText.setText(" " + teacherMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            leftLinear.setOnClickListener(this);
            handInLinear.setOnClickListener(this);
            // 显示文件
            try {
                fileList = new ArrayList<FileInfo>();
                // Each attachment object must hold attachmentName, attachmentType, attachmentUrl
                // and pageNum. A missing key throws before the adapter is set, so no attachment is
                // shown at all, even those already parsed.
                JSONArray jsonArray1 = new JSONArray(
                        homeWork.getTeacherAttachment());

                Logger.log("SSSS", "url==" + jsonArray1);

                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject object = jsonArray1.getJSONObject(i);
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFileName(object.getString("attachmentName"));
                    fileInfo.setSuffix(object.getString("attachmentType"));
                    fileInfo.setShowImageUrl(object.getString("attachmentUrl"));
                    fileInfo.setPageNum(object.getInt("pageNum"));
                    // The page image list is read for every type except "JPG", PNG included. For
                    // PDFs it supplies the thumbnail and the content for the page viewer.
                    if (!object.getString("attachmentType").equals("JPG")) {
                        if (object.has("imageList")) {
                            JSONArray array = object.getJSONArray("imageList");
                            List<String> mList = new ArrayList<String>();
                            for (int j = 0; j < array.length(); j++) {
                                mList.add(array.getString(j));
                            }
                            fileInfo.setmList(mList);
                        }
                    }

                    fileList.add(fileInfo);
                }
                Logger.log("SSSS", "mList.size()==" + fileList.size());
                // With no attachments there is no adapter and no item click listener, and the grid
                // stays empty.
                if (fileList.size() > 0) {
                    fileAdapter = new FileGridAdapter(this, fileList);
                    gridView.setAdapter(fileAdapter);
                    setFileClickListener();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_hand_in_linear:
                // imagesize is the count of the student's pictures already handed in (the review passes
                // its own); a homework not yet handed in has none.
                startActivity(new Intent(HomeWorkDetailActivity.this,
                        SubmitHomeWorkActivity.class).putExtra("homeworkId",
                        homeWork.getHomeworkId()).putExtra("imagesize",
                        0).putExtra("type", 0));
                break;

            default:
                break;
        }

    }

    // 设置文件列表点击事件
    private void setFileClickListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Both the existence check and the path use only the file name, under
                // FileCacheManager's "/yimi/homework" directory. They matter only in the last
                // branch below.
                boolean isExists = FileCacheManager.getInstance().isFileExists(
                        fileList.get(position).getFileName()); // 判断本地是否有该文件
                String sdpath = FileCacheManager.getInstance().getDirPath("/yimi/homework")
                        + "/" + fileList.get(position).getFileName(); // 本地目录下的地址
                // 若本地有该文件，则使用外部程序打开文件；没有，则去下载
                File file = new File(sdpath);
                // 判断文件不同类型，添加相对应的文件点击事件
                String suffix = fileList.get(position).getSuffix();
                // Suffixes are compared case-sensitively in upper case, so "jpg" or "pdf" fall
                // through to the open-or-download branch.
                if (suffix.equals("JPG") || suffix.equals("PNG")) {// 图片
                    Intent intentImage = new Intent(new Intent(
                            HomeWorkDetailActivity.this, SaveHWImageActivity.class));
                    intentImage.putExtra("fileInfo", fileList.get(position));
                    intentImage.putExtra("style", 1);
                    HomeWorkDetailActivity.this.startActivity(intentImage);
                } else if (suffix.equals("PDF")) {
                    // A PDF opens only through its page images. Without them a toast is shown and
                    // nothing is downloaded.
                    if (fileList.get(position).getmList() != null && fileList.get(position).getmList().size() != 0) {
                        Intent intent = new Intent(
                                new Intent(HomeWorkDetailActivity.this,
                                        CheckPDFImageActivity.class));
                        intent.putExtra("fileInfo", fileList.get(position));
                        HomeWorkDetailActivity.this.startActivity(intent);
                    } else {
                        Toast.makeText(HomeWorkDetailActivity.this, "没有找到作业", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // PPT, DOC and any other suffix open the cached copy through FileOpener when
                    // present; otherwise FileDownActivity receives the FileInfo.
                    if (isExists) {
                        FileOpener.getInstance().openFile(HomeWorkDetailActivity.this, file);
                    } else {
                        Intent intent = new Intent(new Intent(
                                HomeWorkDetailActivity.this, FileDownActivity.class));
                        intent.putExtra("fileInfo", fileList.get(position));
                        HomeWorkDetailActivity.this.startActivity(intent);
                    }
                }
            }
        });
    }

    // 写入已读状态
    private void markAsRead() {

        HashMap<String, String> params = new HashMap<String, String>();
        // The server marks the homework read by its homeworkId alone.
        params.put("homeworkId", homeWork.getHomeworkId());

        new LessonApi(this).setHomeworkRead(params, new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "!!data==" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // The local flag and the activity result change only on a "success" result.
                    // Any other result, a parse error or onError leaves isRead at "0", so the list
                    // row stays unread.
                    if (object.getString("result").equals("success")) {
                        homeWork.setIsRead("1");
                        // With no position extra there is no row to update, so no result is set.
                        if (position != -1) {
                            Intent intent = new Intent(HomeWorkDetailActivity.this, HomeWorkListActivity.class);
                            intent.putExtra("position", position);
                            setResult(0X1111, intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }

    /**
     * Inner adapter over the attachment list; the item id is the position itself.
     */
    class FileGridAdapter extends BaseAdapter {

        private List<FileInfo> files;
        private LayoutInflater inflater;
        private Context context;

        public FileGridAdapter(Context context, List<FileInfo> files) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new cell is inflated only when none is recycled; the holder caches its two views
            // in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.homework_gridview_item,
                        parent, false);

                viewHolder.suffixText = (TextView) convertView
                        .findViewById(R.id.id_suffix_text);
                viewHolder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.id_image_homework);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String suffix = files.get(position).getSuffix();
            // Cancelling any pending Glide load keeps a late image from an earlier row out of a
            // recycled cell. Clearing the drawable matters because an unknown suffix sets no icon
            // at all.
            Glide.clear(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageDrawable(null);
            // 设置文件图标
            if (suffix.equals("JPG") || suffix.equals("PNG")) {
                Glide.with(HomeWorkDetailActivity.this)
                        .load(files.get(position).getShowImageUrl())
                        .placeholder(R.drawable.pic).into(viewHolder.thumbnail);
            } else if (suffix.equals("PPT")) {
                viewHolder.thumbnail.setImageResource(R.drawable.ppt);
            } else if (suffix.equals("PDF")) {
                // A PDF with page images shows the first page as its thumbnail, with the PDF icon
                // as placeholder.
                if (files.get(position).getmList() != null && files.get(position).getmList().size() != 0) {
                    Glide.with(HomeWorkDetailActivity.this)
                            .load(files.get(position).getmList().get(0))
                            .placeholder(R.drawable.pdf)
                            .into(viewHolder.thumbnail);
                } else {
                    viewHolder.thumbnail.setImageResource(R.drawable.pdf);
                }
            } else if (suffix.equals("DOC")) {
                viewHolder.thumbnail.setImageResource(R.drawable.doc);
            }
            viewHolder.suffixText.setText(files.get(position).getFileName());
            // The two sizes are screen width / columnCount and 6 less, in integer division: a 1080
            // px screen with 4 columns gives 270 and 264, and with 6 columns gives 180 and 174.
            ImageSizer.getInstance().setSize(
                    viewHolder.thumbnail,
                    AppContext.getScreenWidth(HomeWorkDetailActivity.this)
                            / columnCount,
                    AppContext.getScreenWidth(HomeWorkDetailActivity.this)
                            / columnCount - 6);
            return convertView;
        }

    }

    /**
     * Caches a cell's name text and thumbnail so getView avoids findViewById on recycled cells.
     */
    class ViewHolder {
        TextView suffixText;
        ImageView thumbnail;
    }

}
