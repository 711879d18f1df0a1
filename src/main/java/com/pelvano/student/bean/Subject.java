package com.pelvano.student.bean;

/**
 * A subject entry with an id and a name, plus a select flag the UI can toggle. The flag defaults
 * to false, so a new Subject starts out unselected.
 */
public class Subject {
	private String subjectId;
	private String subjectName;
	private boolean select;

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
