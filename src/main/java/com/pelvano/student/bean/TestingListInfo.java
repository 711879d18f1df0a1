/*
 * Holds one test in a list: its id, title, status, grade and memo, the clientFid and studentFid
 * strings, a creation time and a last-update time. Status, grade and both timestamps are plain
 * strings, so any ordering or status check compares text. clientFid and studentFid are kept as
 * opaque strings exactly as set.
 */
package com.pelvano.student.bean;

public class TestingListInfo {
	private String id;
	private String title;
	private String status;
	private String grade;
	private String memo;
	private String clientFid;
	private String studentFid;
	private String createdOn;
	private String lastUpdatedOn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setClientFid(String clientFid) {
		this.clientFid = clientFid;
	}

	public void setStudentFid(String studentFid) {
		this.studentFid = studentFid;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}
}
