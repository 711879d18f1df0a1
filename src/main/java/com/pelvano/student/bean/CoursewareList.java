package com.pelvano.student.bean;

import java.util.List;

public class CoursewareList {
	private String docId;
	private String docName;
	private List<String> childDocId;

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public void setChildDocId(List<String> childDocId) {
		this.childDocId = childDocId;
	}
}
