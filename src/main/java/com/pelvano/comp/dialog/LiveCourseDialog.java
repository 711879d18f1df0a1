/*
 * Shows one lesson's summary: name, id, subjects, grades, time range and a colored status bar.
 * onCreate binds the views, sizes the panel, asks LessonApi for the lesson by id and then sets the
 * content view. The callback fills the fields from the JSON reply. A reply whose result is not
 * "success" closes the dialog. Errors are only logged, leaving the layout's default content.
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
import com.android.mc.config.ViewUtils;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCourseDialog extends Dialog {
    /**
     * Values of the lessonStatus field after Integer.parseInt; each one selects a bar drawable in
     * changeStatus.
     */
    private static final int STATUS_GREEN = 0;
    private static final int STATUS_ORANGE = 1;
    private static final int STATUS_BLUE = 2;
    private TextView timeText;
    private TextView titleText;
    private ImageView closeImage;
    private TextView subjectText;
    private TextView gradeText;
    private LinearLayout fatherLayout;
    private ImageView statusImage;
    private TextView courseIdText;
    /**
     * Sent as the lessonId request parameter.
     */
    private int courseId;
    private Context context;

    public LiveCourseDialog(Context context, int courseId) {
        super(context, R.style.dialog);
        this.context = context;
        this.courseId = courseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the request is made, so the callback can write to them.
        View contentView = LayoutInflater.from(context).inflate(R.layout.live_course_dialog, null);
        initViews(contentView);
        loadCourse();
        setContentView(contentView);
    }

    private void initViews(View rootView) {
        fatherLayout = (LinearLayout) rootView.findViewById(R.id.id_father_linear);
        statusImage = (ImageView) rootView.findViewById(R.id.id_status_image);
        timeText = (TextView) rootView.findViewById(R.id.id_time_text);
        titleText = (TextView) rootView.findViewById(R.id.id_title_text);
        closeImage = (ImageView) rootView.findViewById(R.id.id_close_image);
        courseIdText = (TextView) rootView.findViewById(R.id.id_course_id_text);
        subjectText = (TextView) rootView.findViewById(R.id.id_subject_text);
        gradeText = (TextView) rootView.findViewById(R.id.id_grade_text);
        // The panel width is a fraction of the screen: on a 1080 px wide screen, 1080 / 2.5 = 432
        // px, and the int cast truncates any fraction.
        ViewUtils.setSize(fatherLayout, (int) (AppContext.getScreenWidth(context) / 2.5), 0);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void loadCourse() {
        HashMap<String, String> params = new HashMap<String, String>();
        // String concatenation turns the int into the parameter, e.g. 57 becomes "57".
        params.put("lessonId", "" + courseId);
        new LessonApi(AppContext.context).payOrder(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only an exact "success" result fills the view; any other value dismisses the
                    // dialog.
                    if (jsonObject.getString("result").equals("success")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String name = dataObj.getString("lessonName");
                        String status = dataObj.getString("lessonStatus");
                        String cId = dataObj.getString("lessonId");
                        JSONArray subjectArr = dataObj.getJSONArray("subject");
                        JSONArray gradeArr = dataObj.getJSONArray("grade");
                        // Each entry is followed by a space, so ["Math", "Physics"] shows as "Math
                        // Physics " with a trailing space; the same applies to grades.
                        StringBuffer subjectB = new StringBuffer();
                        for (int i = 0; i < subjectArr.length(); i++) {
                            subjectB.append(subjectArr.getString(i) + " ");
                        }
                        StringBuffer gradeB = new StringBuffer();
                        for (int i = 0; i < gradeArr.length(); i++) {
                            gradeB.append(gradeArr.getString(i) + " ");
                        }
                        changeStatus(Integer.parseInt(status));
                        subjectText.setText(subjectB);
                        gradeText.setText(gradeB);
                        titleText.setText(name);
                        courseIdText.setText(cId);
                        // The start is formatted with its date and the end with time only, joined
                        // by "-", as in "yyyy-MM-dd HH:mm-HH:mm".
                        timeText.setText(DateUtils2.formatTimestamp(dataObj.getString("startTime"), "yyyy-MM-dd HH:mm") + "-" + DateUtils2.formatTimestamp(dataObj.getString("endTime"), "HH:mm"));
                    } else {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorEvent) {
                // Only the message is logged; the dialog stays open with whatever the layout
                // shows.
                Logger.log("SSSS", "errorEvent==" + errorMsg);
            }
        });
    }

    /**
     * Codes other than 0, 1 and 2 leave the status image unchanged.
     */
    public void changeStatus(int status) {
        switch (status) {
            case STATUS_GREEN:
                statusImage.setImageResource(R.drawable.greenbar);
                break;
            case STATUS_ORANGE:
                statusImage.setImageResource(R.drawable.orgbar);
                break;
            case STATUS_BLUE:
                statusImage.setImageResource(R.drawable.bluebar);
                break;
        }
    }
}
