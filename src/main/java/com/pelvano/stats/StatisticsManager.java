/*
 * Holds the event ids the app reports to Umeng analytics and forwards one id at a time through
 * onEvent. Ids are grouped by screen, student ids starting with "stu_" and teacher ids with
 * "tea_", then a group code and a running index, and the number in each group's Javadoc header is
 * how many constants the group holds. getInstance gives a lazily created shared object, though it
 * carries no state of its own.
 */
package com.pelvano.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class StatisticsManager {
    /**
     * Created on the first getInstance call; the class has no other instance fields, so every
     * caller gets the same stateless object.
     */
    private static StatisticsManager instance;


    /**
     * 初始化启动页面 1
     */

    public static final String STUDENT_LOGIN_1 = "stu_dl_1";


    /**
     * 主页界面 25
     */
    public static final String STUDENT_HOME_1 = "stu_sy_1";
    /**
     * The home group runs from _1 to _25, 25 constants to match its header; the string value, not
     * the Java name, is what onEvent sends, so renaming a constant leaves the reported label alone
     * while editing a value changes it.
     */
    public static final String STUDENT_HOME_2 = "stu_sy_2";
    public static final String STUDENT_HOME_3 = "stu_sy_3";
    public static final String STUDENT_HOME_4 = "stu_sy_4";
    public static final String STUDENT_HOME_5 = "stu_sy_5";
    public static final String STUDENT_HOME_6 = "stu_sy_6";
    public static final String STUDENT_HOME_7 = "stu_sy_7";
    public static final String STUDENT_HOME_8 = "stu_sy_8";
    public static final String STUDENT_HOME_9 = "stu_sy_9";
    public static final String STUDENT_HOME_10 = "stu_sy_10";
    public static final String STUDENT_HOME_11 = "stu_sy_11";
    public static final String STUDENT_HOME_12 = "stu_sy_12";
    public static final String STUDENT_HOME_13 = "stu_sy_13";
    public static final String STUDENT_HOME_14 = "stu_sy_14";
    public static final String STUDENT_HOME_15 = "stu_sy_15";
    public static final String STUDENT_HOME_16 = "stu_sy_16";
    public static final String STUDENT_HOME_17 = "stu_sy_17";
    public static final String STUDENT_HOME_18 = "stu_sy_18";
    public static final String STUDENT_HOME_19 = "stu_sy_19";
    public static final String STUDENT_HOME_20 = "stu_sy_20";
    public static final String STUDENT_HOME_21 = "stu_sy_21";
    public static final String STUDENT_HOME_22 = "stu_sy_22";
    public static final String STUDENT_HOME_23 = "stu_sy_23";
    public static final String STUDENT_HOME_24 = "stu_sy_24";
    public static final String STUDENT_HOME_25 = "stu_sy_25";


    /**
     * 直播界面 2
     */
    public static final String STUDENT_LIVE_1 = "stu_zb_1";
    /**
     * The live group has only two ids, matching its header count.
     */
    public static final String STUDENT_LIVE_2 = "stu_zb_2";
    /**
     * 课表界面 11
     */
    public static final String STUDENT_TIMETABLE_1 = "stu_kb_1";
    /**
     * The timetable group runs from _1 to _11, eleven ids.
     */
    public static final String STUDENT_TIMETABLE_2 = "stu_kb_2";
    public static final String STUDENT_TIMETABLE_3 = "stu_kb_3";
    public static final String STUDENT_TIMETABLE_4 = "stu_kb_4";
    public static final String STUDENT_TIMETABLE_5 = "stu_kb_5";
    public static final String STUDENT_TIMETABLE_6 = "stu_kb_6";
    public static final String STUDENT_TIMETABLE_7 = "stu_kb_7";
    public static final String STUDENT_TIMETABLE_8 = "stu_kb_8";
    public static final String STUDENT_TIMETABLE_9 = "stu_kb_9";
    public static final String STUDENT_TIMETABLE_10 = "stu_kb_10";
    public static final String STUDENT_TIMETABLE_11 = "stu_kb_11";
    /**
     * 签到界面 3
     */
    public static final String STUDENT_CHECKIN_1 = "stu_qd_1";
    /**
     * The check-in group ends at _3; a new id here would take _4 and its header count would become
     * 4.
     */
    public static final String STUDENT_CHECKIN_2 = "stu_qd_2";
    public static final String STUDENT_CHECKIN_3 = "stu_qd_3";

    /**
     * 问答统计页面 14
     */
    public static final String STUDENT_QUESTION_1 = "stu_wd_1";
    /**
     * The question group runs to _14; its "wd" code recurs in the teacher question group, but the
     * stu_ and tea_ prefixes keep the two sets of labels distinct.
     */
    public static final String STUDENT_QUESTION_2 = "stu_wd_2";
    public static final String STUDENT_QUESTION_3 = "stu_wd_3";
    public static final String STUDENT_QUESTION_4 = "stu_wd_4";
    public static final String STUDENT_QUESTION_5 = "stu_wd_5";
    public static final String STUDENT_QUESTION_6 = "stu_wd_6";
    public static final String STUDENT_QUESTION_7 = "stu_wd_7";
    public static final String STUDENT_QUESTION_8 = "stu_wd_8";
    public static final String STUDENT_QUESTION_9 = "stu_wd_9";
    public static final String STUDENT_QUESTION_10 = "stu_wd_10";
    public static final String STUDENT_QUESTION_11 = "stu_wd_11";
    public static final String STUDENT_QUESTION_12 = "stu_wd_12";
    public static final String STUDENT_QUESTION_13 = "stu_wd_13";
    public static final String STUDENT_QUESTION_14 = "stu_wd_14";
    /**
     * 课堂界面 12
     */
    public static final String STUDENT_ROOM_2 = "stu_js_2";
    /**
     * With STUDENT_ROOM_2 above, numbering starts at _2 with no _1 constant, so the header's 12
     * counts _2 through _13 rather than the highest index.
     */
    public static final String STUDENT_ROOM_3 = "stu_js_3";
    public static final String STUDENT_ROOM_4 = "stu_js_4";
    public static final String STUDENT_ROOM_5 = "stu_js_5";
    public static final String STUDENT_ROOM_6 = "stu_js_6";
    public static final String STUDENT_ROOM_7 = "stu_js_7";
    public static final String STUDENT_ROOM_8 = "stu_js_8";
    public static final String STUDENT_ROOM_9 = "stu_js_9";
    public static final String STUDENT_ROOM_10 = "stu_js_10";
    public static final String STUDENT_ROOM_11 = "stu_js_11";
    public static final String STUDENT_ROOM_12 = "stu_js_12";
    public static final String STUDENT_ROOM_13 = "stu_js_13";

    /**
     * 老师主页 8
     */
    public static final String TEACHER_TIMETABLE_1 = "tea_kb_1";
    /**
     * Teacher ids reuse student group codes where they share one, "kb" here and "js" and "wd"
     * below, kept apart only by the tea_ prefix.
     */
    public static final String TEACHER_TIMETABLE_2 = "tea_kb_2";
    public static final String TEACHER_TIMETABLE_3 = "tea_kb_3";
    public static final String TEACHER_TIMETABLE_4 = "tea_kb_4";
    public static final String TEACHER_TIMETABLE_5 = "tea_kb_5";
    public static final String TEACHER_TIMETABLE_6 = "tea_kb_6";
    public static final String TEACHER_TIMETABLE_7 = "tea_kb_7";
    public static final String TEACHER_TIMETABLE_8 = "tea_kb_8";
    /**
     * Class 界面 12
     */
    public static final String TEACHER_COURSE_TABLE_1 = "tea_kcb_1";
    /**
     * The course table group holds twelve ids, tea_kcb_1 to tea_kcb_12.
     */
    public static final String TEACHER_COURSE_TABLE_2 = "tea_kcb_2";
    public static final String TEACHER_COURSE_TABLE_3 = "tea_kcb_3";
    public static final String TEACHER_COURSE_TABLE_4 = "tea_kcb_4";
    public static final String TEACHER_COURSE_TABLE_5 = "tea_kcb_5";
    public static final String TEACHER_COURSE_TABLE_6 = "tea_kcb_6";
    public static final String TEACHER_COURSE_TABLE_7 = "tea_kcb_7";
    public static final String TEACHER_COURSE_TABLE_8 = "tea_kcb_8";
    public static final String TEACHER_COURSE_TABLE_9 = "tea_kcb_9";
    public static final String TEACHER_COURSE_TABLE_10 = "tea_kcb_10";
    public static final String TEACHER_COURSE_TABLE_11 = "tea_kcb_11";
    public static final String TEACHER_COURSE_TABLE_12 = "tea_kcb_12";
    /**
     * 上课界面 17
     */
    public static final String TEACHER_ROOM_2 = "tea_js_2";
    /**
     * As in the student classroom group, numbering starts at _2, so the header's 17 covers _2
     * through _18.
     */
    public static final String TEACHER_ROOM_3 = "tea_js_3";
    public static final String TEACHER_ROOM_4 = "tea_js_4";
    public static final String TEACHER_ROOM_5 = "tea_js_5";
    public static final String TEACHER_ROOM_6 = "tea_js_6";
    public static final String TEACHER_ROOM_7 = "tea_js_7";
    public static final String TEACHER_ROOM_8 = "tea_js_8";
    public static final String TEACHER_ROOM_9 = "tea_js_9";
    public static final String TEACHER_ROOM_10 = "tea_js_10";
    public static final String TEACHER_ROOM_11 = "tea_js_11";
    public static final String TEACHER_ROOM_12 = "tea_js_12";
    public static final String TEACHER_ROOM_13 = "tea_js_13";
    public static final String TEACHER_ROOM_14 = "tea_js_14";
    public static final String TEACHER_ROOM_15 = "tea_js_15";
    public static final String TEACHER_ROOM_16 = "tea_js_16";
    public static final String TEACHER_ROOM_17 = "tea_js_17";
    public static final String TEACHER_ROOM_18 = "tea_js_18";
    /**
     * 问答界面 9
     */
    public static final String TEACHER_QUESTION_1 = "tea_wd_1";
    /**
     * The teacher question group holds nine ids, tea_wd_1 to tea_wd_9.
     */
    public static final String TEACHER_QUESTION_2 = "tea_wd_2";
    public static final String TEACHER_QUESTION_3 = "tea_wd_3";
    public static final String TEACHER_QUESTION_4 = "tea_wd_4";
    public static final String TEACHER_QUESTION_5 = "tea_wd_5";
    public static final String TEACHER_QUESTION_6 = "tea_wd_6";
    public static final String TEACHER_QUESTION_7 = "tea_wd_7";
    public static final String TEACHER_QUESTION_8 = "tea_wd_8";
    public static final String TEACHER_QUESTION_9 = "tea_wd_9";

    /**
     * 创建实例
     *
     * @return the only instance of this class
     */
    public static StatisticsManager getInstance() {
        // The unlocked test skips the lock once the object exists, and the test inside the lock
        // keeps two threads from both creating one.
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }

        return instance;
    }

    /**
     * 标准事件统计,需要传入标识当前事件的参数
     */

    public void onEvent(Context context, String label) {
        // The label passes through unchanged and is not checked against the constants above, so
        // any string reaches MobclickAgent.c as given.
        MobclickAgent.c(context, label);
    }
}
