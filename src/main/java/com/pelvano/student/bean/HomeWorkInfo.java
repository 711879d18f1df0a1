/*
 * Carries one homework record with every value kept as a string. It holds ids and names for the
 * homework, lesson, subject, grade, teacher and student, and the teacher's message and attachment.
 * It also has the student's message, attachment and comment, a status and read flag, and the
 * createdOn, doneOn and requestTime times. It is Serializable, so a record can travel in an Intent
 * extra. subjectId, gradeId, studentId and studentName can be set but have no getter.
 */
package com.pelvano.student.bean;

import java.io.Serializable;

public class HomeWorkInfo implements Serializable {
	/**
	 * Fixed at 1L; changing it makes records serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String homeworkId;
	private String homeworkName;
	private String homeworkType;
	/**
	 * A string, so callers compare text rather than test a boolean.
	 */
	private String isRead;
	private String status;
	private String lessonId;
	private String subjectId;
	private String subjectName;
	private String gradeId;
	private String gradeName;
	private String teacherName;
	private String teacherMessage;
	/**
	 * Kept as one string; any structure inside it has to be parsed by the code that reads it.
	 */
	private String teacherAttachment;
	private String studentId;
	private String studentName;
	private String studentMessage;
	/**
	 * A plain string; SubmitHomeWorkActivity sends this key as a JSON array of attachment objects,
	 * but nothing in this class parses or checks it.
	 */
	private String studentAttachment;
	private String studentComment;
	/**
	 * Times are stored as received, with no parsing or format check.
	 */
	private String createdOn;
	private String doneOn;
	private String requestTime;

	public String getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getHomeworkName() {
		return homeworkName;
	}

	public void setHomeworkName(String homeworkName) {
		this.homeworkName = homeworkName;
	}

	public String getHomeworkType() {
		return homeworkType;
	}

	public void setHomeworkType(String homeworkType) {
		this.homeworkType = homeworkType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherMessage() {
		return teacherMessage;
	}

	public void setTeacherMessage(String teacherMessage) {
		this.teacherMessage = teacherMessage;
	}

	public String getTeacherAttachment() {
		return teacherAttachment;
	}

	public void setTeacherAttachment(String teacherAttachment) {
		this.teacherAttachment = teacherAttachment;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentMessage() {
		return studentMessage;
	}

	public void setStudentMessage(String studentMessage) {
		this.studentMessage = studentMessage;
	}

	public String getStudentAttachment() {
		return studentAttachment;
	}

	public void setStudentAttachment(String studentAttachment) {
		this.studentAttachment = studentAttachment;
	}

	public String getStudentComment() {
		return studentComment;
	}

	public void setStudentComment(String studentComment) {
		this.studentComment = studentComment;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getDoneOn() {
		return doneOn;
	}

	public void setDoneOn(String doneOn) {
		this.doneOn = doneOn;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
}
