package com.pelvano.student.bean;

import com.pelvano.libs.business.models.LessonDoc;

import java.util.List;

/**
 * A courseware document with the ids of its pages: a LessonDoc filled from text ids.
 */
public class CoursewareList extends LessonDoc {
	private static final long serialVersionUID = 1L;

	public void setDocId(String docId) {
		setDocId(Integer.parseInt(docId));
	}

	public void setChildDocId(List<String> childDocId) {
		setChildDocs(childDocId);
	}
}
