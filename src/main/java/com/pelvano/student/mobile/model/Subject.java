/*
 * Holds one subject row as SubjectDao maps it: a nullable Long id that keys the row, and a subject
 * name that is null when stored as NULL.
 */
package com.pelvano.student.mobile.model;

/**
 * One cached school subject.
 */
public class Subject {
    private Long id;
    private String subjectName;

    public Subject() {
    }

    public Subject(Long id) {
        this.id = id;
    }

    public Subject(Long id, String subjectName) {
        this.id = id;
        this.subjectName = subjectName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
