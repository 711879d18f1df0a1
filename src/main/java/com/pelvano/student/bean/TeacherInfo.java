package com.pelvano.student.bean;

import java.util.List;

/**
 * Read-only teacher profile: nickname, head picture, subject name and ids, grade name, teaching
 * experience and a list of personal tags.
 */
public class TeacherInfo {
	private String nickName;
	private String headPicture;
	private String subjectName;
	private String subjectIds;
	private String gradeName;
	private String teachExperience;
	/**
	 * getPersonalTag returns this list itself, not a copy, and it is null when never filled, so
	 * callers should check it before iterating.
	 */
	private List<String> personalTag;

	public String getNickName() {
		return nickName;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getSubjectIds() {
		return subjectIds;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getTeachExperience() {
		return teachExperience;
	}

	public List<String> getPersonalTag() {
		return personalTag;
	}
}
