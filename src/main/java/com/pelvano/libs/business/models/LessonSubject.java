/*
 * Pairs a subject's id with its display name. Both are public strings.
 */
package com.pelvano.libs.business.models;

public class LessonSubject {
	public String subjectId;
	public String subjectName;
}
