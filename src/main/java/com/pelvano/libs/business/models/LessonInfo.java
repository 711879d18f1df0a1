package com.pelvano.libs.business.models;

/**
 * One lesson of the student's list, as LessonApi reads it.
 */
public class LessonInfo {
	public int lessonId;
	public String title;
	public String teacherNickName;
	public String subjectName;
	public String timespan;
	public int lessonStatus;
	public int lessonType;
	public String statusText;
	public int teacherId;
	public String teacherUcUserName;
	public boolean isPending;
}
