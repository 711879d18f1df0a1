/*
 * Describes one courseware document of a lesson by id, type and name, plus either its page image
 * URLs or the ids of its child pages. The fields are public, and the accessors read and write
 * those same fields.
 */
package com.pelvano.libs.business.models;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson's courseware document: its page images, or the ids of its child pages.
 */
public class LessonDoc implements Serializable {
	/**
	 * Serialized copies stay readable by this class only while this id remains 1.
	 */
	private static final long serialVersionUID = 1L;
	public int docId;
	public int lessonId;
	public int docType;
	public String docName;
	/**
	 * setImages stores the array it is given, not a copy, so later changes to that array show up
	 * here.
	 */
	public String[] images;
	public List<String> childDocs;

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public List<String> getChildDocs() {
		return childDocs;
	}

	public void setChildDocs(List<String> childDocs) {
		this.childDocs = childDocs;
	}
}
