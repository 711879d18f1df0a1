/*
 * Hosts a ScheduleFragment for either the leave list or the one-to-one timetable, chosen by the
 * "isLeave" intent extra (default false), and sets the title to match. The choice reaches the
 * fragment through its static isLeave and isTab fields, set before the fragment is added.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvano.student.fragment.ScheduleFragment;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

/**
 * 已完成课程列表和我的请假列表
 */
public class CourseListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        initAnalytics();
    }

    private void initAnalytics() {
        TextView title = (TextView) findViewById(R.id.text_title);
        Intent intent = this.getIntent();
        boolean isLeave = intent.getBooleanExtra("isLeave", false);
        // These static flags keep their values process-wide until the next write.
        if (isLeave) {
            title.setText("我的请假");
            ScheduleFragment.isLeave = true;
        } else {
            title.setText("1对1课表");
            ScheduleFragment.isLeave = false;
        }
        ScheduleFragment.isTab = false;
        // A fragment is added only when the container is empty, so one restored by the fragment
        // manager after recreation is not duplicated.
        if (getSupportFragmentManager().findFragmentById(R.id.tab_teacher_frame) == null) {
            ScheduleFragment dynamicFragment = new ScheduleFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.tab_teacher_frame, dynamicFragment).commit();
        }

        findViewById(R.id.id_left_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.view_top).setVisibility(View.GONE);
        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }
}
