/*
 * Gson fills a schedule row from its JSON through the SerializedName keys. Any field without a key
 * is matched by its own name, so lessonId, teacherName, gradeName, subjectName, startTime and
 * endTime must match the JSON keys exactly. Each getter and setter reads or writes one field and
 * nothing else.
 */
package com.pelvano.libs.business.models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the student's timetable. The JSON keys of a schedule row stand beside the fields
 * whose names differ from them.
 */
public class RoomSettings {
	/**
	 * Status, type, share, doc, record, homework and hours all arrive into String fields. Callers
	 * compare them as text, and a JSON number is read as its digits, for example 2 becomes "2".
	 */
	@SerializedName("lessonStatus")
	private String status;
	@SerializedName("lessonType")
	private String leaveState;
	@SerializedName("isShare")
	private String inviteFlag;
	@SerializedName("hasDoc")
	private String coursewareState;
	@SerializedName("hasRecord")
	private String recordedFlag;
	@SerializedName("homeworkStatus")
	private String homeworkState;
	@SerializedName("courseHours")
	private String classHours;
	@SerializedName("title")
	private String theme;
	@SerializedName("keywords")
	private String content;
	/**
	 * The lesson id is a String here, while other models keep it as an int.
	 */
	private String lessonId;
	private String teacherName;
	private String gradeName;
	private String subjectName;
	private String startTime;
	private String endTime;
	/**
	 * Seconds left until the lesson starts; the schedule counts it down once a second.
	 */
	@SerializedName("remaining")
	private int lessonSecondCount;
	/**
	 * How long before the start the classroom opens.
	 */
	@SerializedName("beforeSecond")
	private int startSeconds;
	/**
	 * How long after the start the classroom can still be entered.
	 */
	@SerializedName("afterSecond")
	private int canEnterSeconds;
	/**
	 * The JSON key lessonSecondCount fills endSeconds, and the field named lessonSecondCount is
	 * filled from "remaining". Read the lesson's length with getEndSeconds and the countdown with
	 * getLessonSecondCount.
	 */
	@SerializedName("lessonSecondCount")
	private int endSeconds;
	/**
	 * Has no annotation, so it is read only from a key named "expanded" and otherwise starts
	 * false. The setter is the usual way to change it.
	 */
	private boolean expanded;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLeaveState() {
		return leaveState;
	}

	public void setLeaveState(String leaveState) {
		this.leaveState = leaveState;
	}

	public String getInviteFlag() {
		return inviteFlag;
	}

	public void setInviteFlag(String inviteFlag) {
		this.inviteFlag = inviteFlag;
	}

	public String getCoursewareState() {
		return coursewareState;
	}

	public void setCoursewareState(String coursewareState) {
		this.coursewareState = coursewareState;
	}

	public String getRecordedFlag() {
		return recordedFlag;
	}

	public void setRecordedFlag(String recordedFlag) {
		this.recordedFlag = recordedFlag;
	}

	public String getHomeworkState() {
		return homeworkState;
	}

	public void setHomeworkState(String homeworkState) {
		this.homeworkState = homeworkState;
	}

	public String getClassHours() {
		return classHours;
	}

	public void setClassHours(String classHours) {
		this.classHours = classHours;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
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

	/**
	 * Returns the value that came from "remaining" or was last stored by the setter, not the JSON
	 * key of the same name.
	 */
	public int getLessonSecondCount() {
		return lessonSecondCount;
	}

	public void setLessonSecondCount(int lessonSecondCount) {
		this.lessonSecondCount = lessonSecondCount;
	}

	public int getStartSeconds() {
		return startSeconds;
	}

	public void setStartSeconds(int startSeconds) {
		this.startSeconds = startSeconds;
	}

	public int getCanEnterSeconds() {
		return canEnterSeconds;
	}

	public void setCanEnterSeconds(int canEnterSeconds) {
		this.canEnterSeconds = canEnterSeconds;
	}

	/**
	 * Returns the value read from the JSON key lessonSecondCount.
	 */
	public int getEndSeconds() {
		return endSeconds;
	}

	public void setEndSeconds(int endSeconds) {
		this.endSeconds = endSeconds;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
