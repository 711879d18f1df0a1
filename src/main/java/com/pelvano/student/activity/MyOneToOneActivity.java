/*
 * Builds the student's one-to-one hub: a set of entries that each start another screen, plus two
 * count badges filled from LessonApi calls. initAnalytics binds every view, registers this
 * activity as the single click listener and fetches the testing count once. onResume calls
 * dismissLoading, which fetches the unpaid contract count each time the screen returns to the
 * front. onClick dispatches on view id, and the four contract entries share openContractList with
 * a numeric type.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.student.activity.homework.HomeWorkListActivity;
import com.pelvano.student.fragment.testing.MyTestingFragment;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOneToOneActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout backLayout;
    TextView titleText, contractText, redPacketText, scheduleText;
    TextView planText, reportText, homeWorkText, leaveText;
    TextView noPayCountText;
    LinearLayout allContractLayout, ingLayout, doneLayout;
    RelativeLayout toBuyLayout;
    /**
     * Set to this in initAnalytics and used as the Context for the intents built in onClick and
     * openContractList.
     */
    Context context;
    private RelativeLayout testingLayout;
    private TextView testingNumText;
    /**
     * Holds the last unpaid-contract count read from the server; it keeps its old value when a
     * response fails to parse.
     */
    int noPayCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_onetoone);
        // Must run before any click is handled, since it sets context and attaches the listeners
        // that use it.
        initAnalytics();

        //---事件统计
        StatisticsManager.getInstance().onEvent(this, "stu_wd_2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return to this screen, so the unpaid
        // badge is refetched after coming back from any screen opened here.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 收集统计事件
        StatisticsManager.getInstance().onEvent(this, "stu_wd_2");
    }

    private void initAnalytics() {
        context = this;
        backLayout = (LinearLayout) this.findViewById(R.id.id_left_linear);
        titleText = (TextView) this.findViewById(R.id.text_title);

        View mView = findViewById(R.id.view_top);
        mView.setVisibility(View.GONE);


        contractText = (TextView) this.findViewById(R.id.textContract);
        redPacketText = (TextView) this.findViewById(R.id.textRedbag);
        scheduleText = (TextView) this.findViewById(R.id.textSchedule);
        planText = (TextView) this.findViewById(R.id.textPlan);
        homeWorkText = (TextView) this.findViewById(R.id.textHomeWork);
        noPayCountText = (TextView) this.findViewById(R.id.tv_nopay_count);

        leaveText = (TextView) this.findViewById(R.id.textLeave);
        testingNumText = (TextView) findViewById(R.id.textTesting_num);
        reportText = (TextView) this.findViewById(R.id.textReport);
        allContractLayout = (LinearLayout) findViewById(R.id.wrap_all_contract);
        toBuyLayout = (RelativeLayout) findViewById(R.id.wrap_to_buy);
        ingLayout = (LinearLayout) findViewById(R.id.wrap_ing);
        doneLayout = (LinearLayout) findViewById(R.id.wrap_done);
        testingLayout = (RelativeLayout) findViewById(R.id.relative_textTesting);

        contractText.setOnClickListener(this);
        redPacketText.setOnClickListener(this);
        scheduleText.setOnClickListener(this);
        planText.setOnClickListener(this);
        homeWorkText.setOnClickListener(this);
        allContractLayout.setOnClickListener(this);
        toBuyLayout.setOnClickListener(this);
        ingLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        leaveText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        // Every listener points at this activity, so a new clickable view needs both a listener
        // here and a case in onClick.
        testingLayout.setOnClickListener(this);

        titleText.setText("我的1对1");
        backLayout.setOnClickListener(this);
        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
        // Fetched once per creation, unlike the unpaid count, which is refetched in onResume.
        loadTestingCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_left_linear:
                this.finish();
                break;
            // textContract and wrap_all_contract both open the full list with type 0, but only
            // textContract records an event.
            case R.id.textContract:
                //---事件统计
                openContractList(0);
                StatisticsManager.getInstance().onEvent(this, "stu_wd_3");
                break;
            // The contract entries map to types 0 (wrap_all_contract), 1 (wrap_to_buy), 2
            // (wrap_ing) and 3 (wrap_done).
            case R.id.wrap_all_contract:
                openContractList(0);
                break;
            case R.id.wrap_to_buy:
                openContractList(1);
                break;
            case R.id.wrap_ing:
                openContractList(2);
                break;
            case R.id.wrap_done:
                openContractList(3);
                break;
            case R.id.relative_textTesting:
                startActivity(new Intent(context,MyTestingFragment.class));
                break;
            case R.id.textRedbag: {
                //---事件统计
                StatisticsManager.getInstance().onEvent(this, "stu_wd_10");
                Intent intent = new Intent(context, MyRedPacketActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.textSchedule: {
                //---事件统计
                StatisticsManager.getInstance().onEvent(this, "stu_wd_11");
                startActivity(new Intent(this,CourseListActivity.class));
            }
            break;
            case R.id.textLeave:
                // Opens the same screen as the schedule entry; the "isLeave" extra set to true is
                // the only difference.
                startActivity(new Intent(this,CourseListActivity.class).putExtra("isLeave",true));
                break;
            case R.id.textPlan:
                //---事件统计
                StatisticsManager.getInstance().onEvent(this, "stu_wd_12");
                // Only the plan page passes isHideShare 1; the report entry below omits that
                // extra.
                startActivity(new Intent(this, WebCommonActivity.class).
                        putExtra("url", "http://h5.app.example/curriculumplan").putExtra("isHideShare", 1));
                break;
            case R.id.textReport:
                Logger.log("SSSS", "阶段学习报告");
                startActivity(new Intent(this,WebCommonActivity.class).putExtra("url","http://h5.app.example/reportlist"));
                break;
            case R.id.textHomeWork:
                startActivity(new Intent(this,HomeWorkListActivity.class));
                break;
            // Views without a case do nothing.
            default:
                break;
        }

    }

    // 查询未支付合同数量
    private void dismissLoading()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contractStatus", "UNPAY");
        LessonApi api = new LessonApi(AppContext.context);
        // The unpaid filter travels as contractStatus UNPAY through getTeacherDetail, and the
        // count is read from the top-level noPayCount field.
        api.getTeacherDetail(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.d("contract", "data = " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    noPayCount = object.getInt("noPayCount");
                    // A zero or negative count hides the badge; a positive count shows the number.
                    if (noPayCount > 0) {
                        noPayCountText.setText("" + noPayCount);
                        noPayCountText.setVisibility(View.VISIBLE);
                    } else {
                        noPayCountText.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
            }

            // A failed request changes nothing; likewise, any exception while parsing above is
            // swallowed, so the badge keeps its previous state.
            @Override
            public void onError(String code, String msg) {

            }
        });
    }


    private void loadTestingCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id is sent as a decimal string.
        params.put("userId", UserInfo.getUser().getId()+"");
        LessonApi api = new LessonApi(AppContext.context);
        api.getTestingCount(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String result = object.getString("result");
                    // Only result "1" reads the count from the integer data field; any other
                    // result hides the badge.
                    if (result.equals("1")) {
                        int count = object.getInt("data");
                        // A negative count matches neither branch and leaves the badge as it was.
                        if (count == 0) {
                            testingNumText.setVisibility(View.GONE);
                        } else if (count > 0) {
                            testingNumText.setVisibility(View.VISIBLE);
                            testingNumText.setText(count + "");
                        }
                    } else {
                        testingNumText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // On bad JSON the badge keeps its current state, whereas onError below hides
                    // it.
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(String code, String msg) {
                testingNumText.setVisibility(View.GONE);

            }
        });
    }

    /**
     * type is passed unchanged as the "type" extra; the callers here pass 0 to 3, one per contract
     * entry.
     */
    private void openContractList(int type) {
        Intent intent = new Intent(context, ContractListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
