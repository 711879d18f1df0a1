/*
 * Carries one whiteboard event as a mutable bean in which each field has a getter and setter that
 * read or write it directly, with no validation, copying or cross-field checks. Names of the two
 * people and the current user, string timestamps, drawing operations, an uploaded picture with its
 * position, and lists of points, eraser data and course entries sit side by side, so which fields
 * are filled depends on the caller. Only color starts with a value; object fields start null and
 * numeric ones at zero.
 */
package com.pelvano.library.model.domain;

import java.util.List;

/*白板的数据传输类*/
public class RecordedCanvas {
    /**
     * Fields have package access, so code in this package can read or write them without going
     * through the accessors.
     */
    String studentName;  //学生名字
    String teacherName;//教师名字
    String type;
    String currentUser;//当前的用户
    /**
     * The three times are free-form strings; nothing here checks their format or that the start
     * time comes before the end time.
     */
    String currentTime;//当前时间
    String startTime;//开始时间
    String endTime;//结束时间
    MessageInfo messageInfo;
    /**
     * Stays null until set, unlike color below, which starts as black; the two are stored
     * separately and neither updates the other.
     */
    String paint_color; //画笔的颜色
    String authorization;// 教室的授权号
    String move; //绘制图形移动
    String add; //绘制
    String del; //橡皮擦
    String uploadpicPage;
    String uploadpicAddress; //上传图片的地址
    /**
     * Picture coordinates are 0.0 when never set, so an unset position cannot be told apart from
     * one at the origin.
     */
    float uploadpicX;
    float uploadpicY;
    /**
     * A long, unlike the string times above, and zero until set.
     */
    long nowTime;
    String courAddPage;
    /**
     * The lists start null, not empty, so callers must check for null before iterating.
     */
    List<String> courAddDate; // 课程数据
    List<PointInfo> pointInfoDate; //绘制点
    List<EraserInfo> eraserInfoDate; //橡皮擦的数据
    String lineInfo;   //直线
    String color="black";

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPaint_color() {
        return paint_color;
    }

    public void setPaint_color(String paint_color) {
        this.paint_color = paint_color;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getMove() {
        return move;
    }

    public void setMove(String move) {
        this.move = move;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getUploadpicPage() {
        return uploadpicPage;
    }

    public void setUploadpicPage(String uploadpicPage) {
        this.uploadpicPage = uploadpicPage;
    }

    public String getUploadpicAddress() {
        return uploadpicAddress;
    }

    public void setUploadpicAddress(String uploadpicAddress) {
        this.uploadpicAddress = uploadpicAddress;
    }

    public float getUploadpicX() {
        return uploadpicX;
    }

    public void setUploadpicX(float uploadpicX) {
        this.uploadpicX = uploadpicX;
    }

    public float getUploadpicY() {
        return uploadpicY;
    }

    public void setUploadpicY(float uploadpicY) {
        this.uploadpicY = uploadpicY;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public String getCourAddPage() {
        return courAddPage;
    }

    public void setCourAddPage(String courAddPage) {
        this.courAddPage = courAddPage;
    }

    public List<String> getCourAddDate() {
        return courAddDate;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through the getter, and
     * the same holds for the other two list setters.
     */
    public void setCourAddDate(List<String> courAddDate) {
        this.courAddDate = courAddDate;
    }

    public List<PointInfo> getPointInfoDate() {
        return pointInfoDate;
    }

    public void setPointInfoDate(List<PointInfo> pointInfoDate) {
        this.pointInfoDate = pointInfoDate;
    }

    public List<EraserInfo> getEraserInfoDate() {
        return eraserInfoDate;
    }

    public void setEraserInfoDate(List<EraserInfo> eraserInfoDate) {
        this.eraserInfoDate = eraserInfoDate;
    }

    public String getLineInfo() {
        return lineInfo;
    }

    public void setLineInfo(String lineInfo) {
        this.lineInfo = lineInfo;
    }

    /**
     * Returns black on a fresh object until setColor replaces it, possibly with null.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
