/*
 * Fixes web page addresses as compile-time constants. Most append a path to H5_HOME, which uses
 * plain HTTP. MY_LESSON_LIVE_URL builds on the HTTPS LIVE_HOME instead. FREE_LESSON_URL is a
 * standalone address on another host, so it does not follow changes to either base. Changing a
 * shared host means editing H5_HOME or LIVE_HOME.
 */
package com.pelvano.api;

/**
 * H5页面地址管理.
 */
public class H5Urls {

    public static final String H5_HOME = "http://h5.tutor.example";
    public static final String LIVE_HOME = "https://live.tutor.example";
    public static final String CLASS_FLOW_URL = H5_HOME + "/classflow";
    public static final String TEACHER_LIST_URL = H5_HOME + "/teacherlist";
    public static final String AUDITION_URL = H5_HOME + "/audition";
    public static final String FOLLOWS_URL = H5_HOME + "/follows";
    public static final String ABOUT_URL = H5_HOME + "/aboutyimi";
    public static final String SERVICE_AGREEMENT_URL = H5_HOME + "/serviceagreement";
    public static final String PAY_AGREEMENT_URL = H5_HOME + "/payagreement";
    public static final String TEACHER_INFO_URL = H5_HOME + "/teacherinfo";
    public static final String STUDENT_INSTRUCTIONS_URL = H5_HOME + "/studentinstructions";
    public static final String CURRICULUM_PLAN_URL = H5_HOME + "/curriculumplan";
    public static final String MY_LESSON_LIVE_URL = LIVE_HOME + "/mylesson/live";
    public static final String INVITE_URL = H5_HOME + "/invite";
    /**
     * Ends with an empty evaluationid value, so a caller appends the id directly; id 42 gives a
     * URL ending in evaluationid=42.
     */
    public static final String REPORT_URL = H5_HOME + "/sqreport?pagetype=m&evaluationid=";
    public static final String FREE_LESSON_URL = "http://partner.example/audition/freelesson_27005.html?platform=you_stu_phone";
}
