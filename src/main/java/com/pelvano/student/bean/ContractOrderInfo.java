/*
 * Read-only order record under a contract: an int contract id plus subject, teacher, price, lesson
 * counts, remaining hours and shareStuId as strings. It implements Serializable, so it can travel
 * in an Intent extra or a Bundle.
 */
package com.pelvano.student.bean;

import java.io.Serializable;

public class ContractOrderInfo implements Serializable {
	/**
	 * Fixed at 1L; changing it makes copies serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int here, while ContractListInfo keeps contractId as a String.
	 */
	private int contractId;
	private String subjectName;
	private String teacherName;
	private String orderPrice;
	private String lessonCount;
	private String realLessonCount;
	private String remainHours;
	private String shareStuId;

	public int getContractId() {
		return contractId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getLessonCount() {
		return lessonCount;
	}

	public String getRealLessonCount() {
		return realLessonCount;
	}

	public String getRemainHours() {
		return remainHours;
	}

	public String getShareStuId() {
		return shareStuId;
	}
}
