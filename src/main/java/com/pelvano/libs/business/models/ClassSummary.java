/*
 * Holds one class's summary as plain fields with a getter and setter for each, and has no logic of
 * its own. The times are kept as the strings they are given, and nothing here parses, checks or
 * orders them.
 */
package com.pelvano.libs.business.models;

public class ClassSummary {
	/**
	 * As an int, the count reads 0 until it is set, while every string field reads null until set.
	 */
	private int count;
	private String name;
	private String subject;
	private String startTime;
	private String endTime;
	private String teacherName;
	private String avatar;
	private String cover;
	private String tag;
	private String remark;
	private String status;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
