/*
 * Runs one multiple-choice evaluation. On create it looks up the views, starts the per-question
 * clock and asks LessonApi.logout for the evaluation's topics using the user and evaluation ids. A
 * successful reply fills topics, sets the total count, starts the overall clock from any time
 * already spent, and shows the first topic. Each option tap highlights that option, stores its
 * score and sends it through reportLesson with the seconds read from the question clock; a
 * matching success reply then moves to the next topic or, at the last number, swaps in the
 * completion view. The back key, the back arrow and the complete text all go through confirmExit.
 */
package com.pelvano.student.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.comp.dialog.TestRoomDialog;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.DialogStateEnum;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.bean.TopicListInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.stats.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测评
 */
public class TestingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Questions parsed from the load reply, in array order; topicIndex points into this list.
     */
    private List<TopicListInfo> topics;
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView progressText;
    private TextView progressTotalText;
    /**
     * Whole-evaluation clock, started only once the load reply has been parsed.
     */
    private Chronometer elapsedTimer;
    /**
     * Per-question clock, started in initAnalytics and rebased to zero after every submit;
     * submitAnswer reads its MM:SS text as the answer time.
     */
    private Chronometer questionTimer;
    private TextView questionTitle;
    private LinearLayout optionALayout;
    private LinearLayout optionBLayout;
    private LinearLayout optionCLayout;
    private LinearLayout optionDLayout;
    private TextView optionALabel;
    private TextView optionBLabel;
    private TextView optionCLabel;
    private TextView optionDLabel;
    private TextView optionAText;
    private TextView optionBText;
    private TextView optionCText;
    private TextView optionDText;
    private LinearLayout topicLayout;
    private LinearLayout completeLayout;

    private TextView completeText;
    private TestRoomDialog dialog;
    /**
     * Index into topics of the topic on screen; it only moves forward, one step per accepted
     * answer.
     */
    private int topicIndex;
    /**
     * Question count from the reply's "count"; it is compared with questionNumber, not with
     * topics.size(), to choose between the next topic and completion.
     */
    private int totalCount;
    /**
     * Number of the shown topic, taken from that topic's own questionNumber rather than from
     * topicIndex + 1; it is shown as progress and sent with the answer.
     */
    private int questionNumber;
    /**
     * Score of the last tapped option, as text; selectOption sets it just before submitAnswer
     * reads it.
     */
    private String score;
    /**
     * Evaluation id from the "id" intent extra; it is sent with the load request and with every
     * answer.
     */
    private String evaluationId;
    private int remainingSeconds = 1800; // 1800s
    private TimeFormatter timeFormatter = new TimeFormatter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_activity);
        initAnalytics();
    }

    /**
     * Binds every view, reads the intent extras and wires all six clickable views to onClick. It
     * then starts the question clock and only after that issues the load request, so every view
     * the reply callback fills is already bound.
     */
    private void initAnalytics() {
        topics = new ArrayList<>();

        backLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleText = (TextView) findViewById(R.id.text_title);
        elapsedTimer = (Chronometer) findViewById(R.id.id_chronometer);
        questionTimer = (Chronometer) findViewById(R.id.id_chronometer11);
        progressText = (TextView) findViewById(R.id.id_progress_text);
        progressTotalText = (TextView) findViewById(R.id.id_progress_total_text);
        questionTitle = (TextView) findViewById(R.id.id_testing_title_tv);
        optionALayout = (LinearLayout) findViewById(R.id.id_options_a_linear);
        optionBLayout = (LinearLayout) findViewById(R.id.id_options_b_linear);
        optionCLayout = (LinearLayout) findViewById(R.id.id_options_c_linear);
        optionDLayout = (LinearLayout) findViewById(R.id.id_options_d_linear);
        topicLayout = (LinearLayout) findViewById(R.id.id_topic_linear);
        completeLayout = (LinearLayout) findViewById(R.id.id_complete_linear);
        optionALabel = (TextView) findViewById(R.id.id_a_text);
        optionBLabel = (TextView) findViewById(R.id.id_b_text);
        optionCLabel = (TextView) findViewById(R.id.id_c_text);
        optionDLabel = (TextView) findViewById(R.id.id_d_text);
        optionAText = (TextView) findViewById(R.id.id_a_content_text);
        optionBText = (TextView) findViewById(R.id.id_b_content_text);
        optionCText = (TextView) findViewById(R.id.id_c_content_text);
        optionDText = (TextView) findViewById(R.id.id_d_content_text);
        completeText = (TextView) findViewById(R.id.id_complete_text);

        titleText.setText("标题");
        evaluationId = getIntent().getStringExtra("id");
        // The intent's title replaces the placeholder text set two lines above.
        titleText.setText(getIntent().getStringExtra("title"));

        backLayout.setOnClickListener(this);
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
        optionCLayout.setOnClickListener(this);
        optionDLayout.setOnClickListener(this);
        completeText.setOnClickListener(this);

        // The question clock runs from screen creation, so time spent waiting for the load reply
        // counts toward the first answer.
        questionTimer.start();
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remainingSeconds = 0;
    }

    final Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    remainingSeconds--;
                    String timeStr = timeFormatter.formatClock(remainingSeconds);
                    elapsedTimer.setText(timeStr);
                    if (remainingSeconds > 0) {
                        Message msg1 = timerHandler.obtainMessage(1);
                        timerHandler.sendMessageDelayed(msg1, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads the evaluation by posting userId and evaId through LessonApi.logout; on success it
     * builds topics and shows the first one. An error callback gives the same toast-and-finish
     * exit as the failures handled inside onSuccess.
     */
    private void dismissLoading() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserInfo.getUser().getId() + "");
        map.put("evaId", evaluationId);

        new LessonApi(AppContext.context).logout(map, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any result other than "1" shows a toast and closes the screen. A
                    // JSONException does the same.
                    if (jsonObject.getString("result").equals("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String count = jsonObject1.getString("count");
                        totalCount = Integer.parseInt(count);
                        progressTotalText.setText("/" + count);
                        // questionTime is optional; when it is missing or empty the overall clock
                        // keeps its current base.
                        String questionTime = null;
                        if (jsonObject1.has("questionTime")) {
                            Logger.log("SSSS", "has==questionTime");
                            questionTime = jsonObject1.getString("questionTime") + "";
                        }
                        if (questionTime != null && !questionTime.equals("")) {
                            // Moves the base back by the seconds already spent: questionTime "90"
                            // sets the base to now minus 90000 ms, so the clock starts at 01:30.
                            elapsedTimer.setBase(SystemClock.elapsedRealtime() - Integer.parseInt(questionTime) * 1000);
                        }
                        elapsedTimer.start();

                        // Each topic must carry all sixteen fields read below, because every one
                        // is read with a get call; a single missing field ends the whole load.
                        JSONArray jsonArray2 = jsonObject1.getJSONArray("topic");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                            TopicListInfo topicListInfo = new TopicListInfo();
                            topicListInfo.setTitle(jsonObject2.getString("title"));
                            topicListInfo.setCreatedOn(jsonObject2.getString("createdOn"));
                            topicListInfo.setDimensionFid(jsonObject2.getString("dimensionFid"));
                            topicListInfo.setFactors(jsonObject2.getString("factors"));
                            topicListInfo.setId(jsonObject2.getString("id"));
                            topicListInfo.setLearningStages(jsonObject2.getString("learningStages"));
                            topicListInfo.setLastUpdatedOn(jsonObject2.getString("lastUpdatedOn"));
                            topicListInfo.setQuestionNumber(jsonObject2.getInt("questionNumber"));
                            topicListInfo.setScore1(jsonObject2.getInt("score1"));
                            topicListInfo.setScore2(jsonObject2.getInt("score2"));
                            topicListInfo.setScore3(jsonObject2.getInt("score3"));
                            topicListInfo.setScore4(jsonObject2.getInt("score4"));
                            topicListInfo.setAnswer1(jsonObject2.getString("answer1"));
                            topicListInfo.setAnswer2(jsonObject2.getString("answer2"));
                            topicListInfo.setAnswer3(jsonObject2.getString("answer3"));
                            topicListInfo.setAnswer4(jsonObject2.getString("answer4"));
                            topics.add(topicListInfo);
                        }
                        // An empty "topic" array shows a toast and closes the screen.
                        if (topics.isEmpty()) {
                            Toast.makeText(TestingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // Shows topic 0 in the same way showTopic does, and puts topicIndex at 0.
                        questionNumber = topics.get(0).getQuestionNumber();
                        topicIndex = 0;
                        progressText.setText("" + questionNumber);
                        questionTitle.setText(questionNumber + "、" + topics.get(0).getTitle());
                        optionAText.setText(topics.get(0).getAnswer1());
                        optionBText.setText(topics.get(0).getAnswer2());
                        optionCText.setText(topics.get(0).getAnswer3());
                        optionDText.setText(topics.get(0).getAnswer4());
                    } else {
                        Toast.makeText(TestingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TestingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {
                Toast.makeText(TestingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Reports the current topic's answer and advances when the reply accepts it. The time is the
     * question clock's MM:SS text in seconds: "01:25" gives 1*60+25 = 85, and 00:00 is sent as 1.
     * The clock is rebased right after the request is issued, before any reply arrives, so the
     * next topic's time starts at the moment of the tap.
     */
    private void submitAnswer() {
        long time;
        String[] times = (questionTimer.getText()+"").split(":");
        time = Long.parseLong(times[0])*60+Integer.parseInt(times[1]);
        if (time == 0) {
            time = 1;
        }
        Logger.log("SSSS","time=="+time);
        HashMap<String, String> map = new HashMap<>();
        map.put("studentFid", UserInfo.getUser().getId() + "");
        map.put("evaluationFid", evaluationId);
        map.put("questionFid", topics.get(topicIndex).getId());
        map.put("dimensionFid", topics.get(topicIndex).getDimensionFid());
        map.put("questionNumber", questionNumber + "");
        map.put("questionScore", score);
        map.put("questionTime", time + "");
        // Records which topic this request is for, so that the reply can be checked against the
        // topic shown when it arrives.
        final int reportedIndex = topicIndex;
        new LessonApi(AppContext.context).reportLesson(map, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                // Drops a reply once topicIndex has moved on. With two quick taps on one topic,
                // the first success advances topicIndex, and the second reply then returns here
                // instead of skipping a topic.
                if (reportedIndex != topicIndex) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("result").equals("1")) {
                        // Progress is decided by questionNumber against totalCount. With a count
                        // of 10, numbers 1 to 9 show the next topic and 10 shows the completion
                        // view. A result other than "1" changes nothing, so the current topic
                        // stays on screen.
                        if (questionNumber < totalCount) {
                            // Clears the tapped option's highlight before the next topic's text
                            // replaces the old one.
                            resetOptionStyles();
                            topicIndex++;
                            showTopic(topicIndex);
                        } else if (questionNumber == totalCount) {
                            completeLayout.setVisibility(View.VISIBLE);
                            topicLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {

            }
        });

        Logger.log("SSSS","item=="+questionTimer.getText());
        questionTimer.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_left_linear:
                confirmExit();
                break;
            case R.id.id_options_a_linear:
                selectOption(1);
                break;
            case R.id.id_options_b_linear:
                selectOption(2);
                break;
            case R.id.id_options_c_linear:
                selectOption(3);
                break;
            case R.id.id_options_d_linear:
                selectOption(4);
                break;
            case R.id.id_complete_text:
                confirmExit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Fills the question and the four answers from topics[index] and takes its questionNumber as
     * the new progress. Option styles are not touched here; submitAnswer resets them first.
     */
    private void showTopic(int index) {
        questionNumber = topics.get(index).getQuestionNumber();
        progressText.setText("" + questionNumber);
        questionTitle.setText(questionNumber + "、" + topics.get(index).getTitle());
        optionAText.setText(topics.get(index).getAnswer1());
        optionBText.setText(topics.get(index).getAnswer2());
        optionCText.setText(topics.get(index).getAnswer3());
        optionDText.setText(topics.get(index).getAnswer4());
    }

    /**
     * Positions 1 to 4 pick score1 to score4 of the current topic and highlight that row; the
     * guard returns early once topicIndex is past the list. Styles are reset first so only the
     * tapped row stays orange. The answer is then sent at once, so every tap is one submission.
     */
    private void selectOption(int position) {
        if (topicIndex >= topics.size()) {
            return;
        }
        resetOptionStyles();

        switch (position) {
            case 1:
                score = (topics.get(topicIndex).getScore1()) + "";
                optionALayout.setBackgroundResource(R.drawable.topic_select_bg);
                optionALabel.setTextColor(getResources().getColor(R.color.main_orange));
                optionAText.setTextColor(getResources().getColor(R.color.main_orange));
                break;
            case 2:
                score = (topics.get(topicIndex).getScore2()) + "";
                optionBLayout.setBackgroundResource(R.drawable.topic_select_bg);
                optionBLabel.setTextColor(getResources().getColor(R.color.main_orange));
                optionBText.setTextColor(getResources().getColor(R.color.main_orange));
                break;
            case 3:
                score = (topics.get(topicIndex).getScore3()) + "";
                optionCLayout.setBackgroundResource(R.drawable.topic_select_bg);
                optionCLabel.setTextColor(getResources().getColor(R.color.main_orange));
                optionCText.setTextColor(getResources().getColor(R.color.main_orange));
                break;
            case 4:
                score = (topics.get(topicIndex).getScore4()) + "";
                optionDLayout.setBackgroundResource(R.drawable.topic_select_bg);
                optionDLabel.setTextColor(getResources().getColor(R.color.main_orange));
                optionDText.setTextColor(getResources().getColor(R.color.main_orange));
                break;

        }
        submitAnswer();
    }

    /**
     * Returns all four rows to the normal background and grey text. It also shows the topic panel
     * and hides the completion panel, so calling it after completion brings the question view
     * back.
     */
    private void resetOptionStyles() {
        completeLayout.setVisibility(View.GONE);
        topicLayout.setVisibility(View.VISIBLE);
        optionALayout.setBackgroundResource(R.drawable.topic_nor_bg);
        optionBLayout.setBackgroundResource(R.drawable.topic_nor_bg);
        optionCLayout.setBackgroundResource(R.drawable.topic_nor_bg);
        optionDLayout.setBackgroundResource(R.drawable.topic_nor_bg);

        optionALabel.setTextColor(Color.parseColor("#666666"));
        optionBLabel.setTextColor(Color.parseColor("#666666"));
        optionCLabel.setTextColor(Color.parseColor("#666666"));
        optionDLabel.setTextColor(Color.parseColor("#666666"));

        optionAText.setTextColor(Color.parseColor("#666666"));
        optionBText.setTextColor(Color.parseColor("#666666"));
        optionCText.setTextColor(Color.parseColor("#666666"));
        optionDText.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Posts the testingUpdate event on every call, even when the dialog is later cancelled. While
     * questionNumber is below totalCount it asks in a TestRoomDialog; otherwise it finishes at
     * once. Before the load reply both values are 0, so it finishes without asking.
     */
    private void confirmExit() {
        EventBusHelper.post(new KeyValue(MessageTypes.testingUpdate, "ok"));
        if (questionNumber < totalCount) {
            dialog = new TestRoomDialog(this,
                    DialogStateEnum.test_room_people_state_hint.name(),
                    new TestRoomDialog.DialogButtonListener() {
                @Override
                public String onCancel(final String timema, final String testRecordId) {
                    // Both buttons dismiss the dialog and clear the field; only confirm also
                    // finishes the activity.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    return null;
                }

                @Override
                public String onConfirm(final String timema, final String testRecordId) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    finish();
                    return null;
                }
            });
            dialog.setTitleAndMessage("您正在测评,是否退出?", "");
            dialog.show();
        }else{
            finish();
        }
    }
}
