package com.pelvano.libs.business.models;

/**
 * One of the student's lessons of the day.
 */
public class StudentTodayCourse {
	public int lessonId;
	public String title;
	public String status;
	public String teacherNickName;
	public int teacherId;
	public String teacherUcUserName;
	public String subjectName;
	public String timespan;
	public boolean enable;
}
