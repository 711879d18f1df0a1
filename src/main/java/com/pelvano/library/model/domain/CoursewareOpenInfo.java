package com.pelvano.library.model.domain;

/**
 * A courseware document that the student may open: a MediaList whose ids also come as numbers.
 */
public class CoursewareOpenInfo extends MediaList {

    public void setDocId(int docId) {
        setDocId(String.valueOf(docId));
    }

    public void setLessonId(int lessonId) {
        setLessonId(String.valueOf(lessonId));
    }
}
