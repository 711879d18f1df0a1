/*
 * Lists the signed-in user's homework one page at a time through LessonApi.getMyHomework, with a
 * 1-based pageIndex. Pulling down reloads page 1 and replaces the list; pulling up asks for the
 * next page and appends it. A tap on a row with status "0" opens HomeWorkDetailActivity for
 * result, and a tap on a row with status "1" opens ReplenishHomeWorkActivity. A 0X1111 result
 * marks the returned row read and, while the shared AgoraConfig.homeworkSubmitted flag is set,
 * submitted, then clears the flag. pageIndex steps back after an empty page or a failed request,
 * so the next pull asks for the same page again.
 */
package com.pelvano.student.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.activity.LoginActivity;
import com.pelvano.student.bean.HomeWorkInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.HomeWorkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业列表
 */
public class HomeWorkListActivity extends BaseActivity {

    private LinearLayout backLayout; // 返回
    private LinearLayout emptyLayout; // 空布局
    private TextView titleText; // 标题

    /**
     * Its click positions count a leading header row, which is why the click handler subtracts
     * one.
     */
    private PullToRefreshListView listView;

    private HomeWorkAdapter adapter;
    /**
     * The adapter holds this same list object, so responses change it in place and then notify the
     * adapter.
     */
    private List<HomeWorkInfo> homeWorkList;

    /**
     * The last page requested, starting at 1. It is raised before a load-more request and lowered
     * again when that request brings nothing.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work_list_activity);
        // Must run first: loadHomeWorks and the click setup use the list and views it creates.
        initAnalytics();
        loadHomeWorks();
        dismissLoading();
        // The request is already sent by this point; without a user, the login screen opens and
        // this activity finishes.
        if (UserInfo.getUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, "您需要先登录", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initAnalytics() {
        homeWorkList = new ArrayList<HomeWorkInfo>();

        backLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        emptyLayout = (LinearLayout) findViewById(R.id.id_none_linear);
        titleText = (TextView) findViewById(R.id.text_title);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        titleText.setText("我的作业");

        // 设置可以向下拉和向上拉
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉刷新
        ILoadingLayout proxy = listView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("向下拉刷新...");
        proxy.setRefreshingLabel("正在刷新...");
        proxy.setReleaseLabel("松开更新...");

        ILoadingLayout proxy2 = listView.getLoadingLayoutProxy(false, true);
        proxy2.setPullLabel("向上拉加载...");
        proxy2.setRefreshingLabel("正在加载...");
        proxy2.setReleaseLabel("松开加载...");
        listView.getLoadingLayoutProxy(true, false);
        // 设置刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                Logger.log("SSSS", "onPullDownToRefresh");
                // The list is not cleared here; the page 1 response replaces it once it parses.
                pageIndex = 1;
                loadHomeWorks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载
                Logger.log("SSSS", "onPullUpToRefresh");
                // If the new page fails or is empty, the response handlers roll this increment
                // back.
                pageIndex++;
                loadHomeWorks();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 设置点击事件
    private void dismissLoading() {
        // Despite its name, this method only attaches the row click handler.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Logger.log("SSSS", "position==" + position);

                // The first data row arrives as position 1 and maps to index 0. A status other
                // than "0" or "1" opens nothing.
                if (homeWorkList.get(position - 1).getStatus().equals("0")) {// 没交作业
                    Intent intent = new Intent(HomeWorkListActivity.this,
                            HomeWorkDetailActivity.class);
                    intent.putExtra("homework", homeWorkList.get(position - 1));
                    intent.putExtra("position", position - 1);
                    // The detail screen replies with result code 0X1111, which is the value
                    // onActivityResult checks.
                    startActivityForResult(intent, 0X1111);
                } else if (homeWorkList.get(position - 1).getStatus()
                        .equals("1")) { // 点评作业
                    Intent intent = new Intent(HomeWorkListActivity.this,
                            ReplenishHomeWorkActivity.class);
                    intent.putExtra("homework", homeWorkList.get(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. ReplenishHomeWorkActivity is
        // started without a result, so only the detail screen can reach this case.
        switch (resultCode) {
            case 0X1111:
                if (homeWorkList != null && homeWorkList.size() > 0) {
                    // The index sent back by the detail screen, the same index it was given when
                    // the row was opened.
                    int position = data.getIntExtra("position", -1);
                    homeWorkList.get(position).setIsRead("1");
                    // Clearing the flag after using it keeps the next detail screen's onResume
                    // from redirecting at once.
                    if (AgoraConfig.homeworkSubmitted) {
                        homeWorkList.get(position).setStatus("1");
                        AgoraConfig.homeworkSubmitted = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    private void loadHomeWorks() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The page number is sent as a decimal string.
        params.put("pageIndex", pageIndex + "");

        new LessonApi(this).getMyHomework(params, new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                // The list is cleared only once a complete page has been parsed, so the old rows
                // stay visible while refreshing.
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("result").equals("success")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        List<HomeWorkInfo> pageItems = new ArrayList<HomeWorkInfo>();
                        // Every field is read with getString, so each key must be present. A
                        // missing key aborts the loop before the list is changed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HomeWorkInfo homeWork = new HomeWorkInfo();
                            homeWork.setSubjectId(jsonObject
                                    .getString("subjectId"));
                            homeWork.setSubjectName(jsonObject
                                    .getString("subjectName"));
                            homeWork.setGradeName(jsonObject
                                    .getString("gradeName"));
                            homeWork.setGradeId(jsonObject.getString("gradeId"));
                            homeWork.setHomeworkId(jsonObject
                                    .getString("homeworkId"));
                            homeWork.setStudentName(jsonObject
                                    .getString("studentName"));
                            homeWork.setHomeworkName(jsonObject
                                    .getString("homeworkName"));
                            homeWork.setHomeworkType(jsonObject
                                    .getString("homeworkType"));
                            homeWork.setRequestTime(jsonObject
                                    .getString("requestTime"));
                            homeWork.setDoneOn(jsonObject.getString("doneOn"));
                            homeWork.setTeacherAttachment(jsonObject
                                    .getString("teacherAttachment"));
                            homeWork.setTeacherMessage(jsonObject
                                    .getString("teacherMessage"));
                            homeWork.setStudentAttachment(jsonObject
                                    .getString("studentAttachment"));
                            homeWork.setStudentMessage(jsonObject
                                    .getString("studentMessage"));
                            homeWork.setStudentId(jsonObject
                                    .getString("studentId"));
                            homeWork.setLessonId(jsonObject
                                    .getString("lessonId"));
                            homeWork.setTeacherName(jsonObject
                                    .getString("teacherName"));
                            homeWork.setCreatedOn(jsonObject
                                    .getString("createdOn"));
                            homeWork.setStatus(jsonObject.getString("status"));
                            homeWork.setStudentComment(jsonObject
                                    .getString("studentComment"));
                            homeWork.setIsRead(jsonObject
                                    .getString("isRead"));
                            pageItems.add(homeWork);
                        }
                        // Page 1 replaces the rows; later pages are appended. For example, 10 rows
                        // followed by a page of 10 more gives 20.
                        if (pageIndex == 1) {
                            homeWorkList.clear();
                        }
                        homeWorkList.addAll(pageItems);
                        // The empty layout follows the list size; the toast tells the user there
                        // is no more data when a page comes back empty.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(HomeWorkListActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                            // Rolling back means that pulling up at page 3 with no data returns
                            // pageIndex to 2, so the next pull asks for page 3 again. Page 1 stays
                            // at 1.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                        emptyLayout.setVisibility(homeWorkList.size() == 0 ? View.VISIBLE : View.GONE);

                        // The adapter is created on the first successful response, around the
                        // shared list; later responses only notify it.
                        if (adapter == null) {
                            adapter = new HomeWorkAdapter(HomeWorkListActivity.this,
                                    homeWorkList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Every branch, including both error paths, ends the refresh indicator;
                        // otherwise the pull animation would keep spinning.
                        listView.onRefreshComplete();
                    } else {
                        // A non-success result leaves the list unchanged and steps the page back,
                        // as onError does.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            pageIndex = 1;
                        }
                        listView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure, including a missing key, rolls the page back the same way.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String code, String message) {
                // The refresh indicator is ended and pageIndex steps back; the list is left as it
                // is.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                listView.onRefreshComplete();
            }
        });
    }

}
