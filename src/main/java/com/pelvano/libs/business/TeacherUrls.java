/*
 * Collects the teacher-side endpoint addresses, each built once from ServerUrls.getApiUrl() when
 * the class is first initialized; a later change to the base URL does not update them unless a
 * field is reassigned.
 */
package com.pelvano.libs.business;

import com.pelvano.api.ServerUrls;

/**
 * 教师端接口调用的地址入口集合
 */
public class TeacherUrls {

    //教师端的登录地址
    public static String loginUrl=ServerUrls.getApiUrl()+"/tea/user/login";

    /**
     * Used by TeacherApi.getTodayLessons.
     */
    public static String teacherLessonUrl=ServerUrls.getApiUrl()+"/lesson/getTeacherLesson";

    /**
     * No method in this document refers to this address.
     */
    public static String stuLessonDocUrl=ServerUrls.getApiUrl()+"/lesson/viewStuLessonDoc";

    //获取工单列表
    public static String workOrderListUrl=ServerUrls.getApiUrl()+"/tea/workorder/getWorkOrderList";

    //获取工单详情
    public static String workOrderDetailUrl=ServerUrls.getApiUrl()+"/tea/workorder/getWorkOrderDetail";

    //关闭工单
    public static String closeWorkOrderUrl=ServerUrls.getApiUrl()+"/tea/workorder/closeWorkOrder";

    //意见反馈 技术支持
    public static String feedBackUrl=ServerUrls.getApiUrl()+"/tea/workorder/feedBack";

}
