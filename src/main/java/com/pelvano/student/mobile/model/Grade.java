/*
 * Holds one grade row as GradeDao maps it: a nullable Long id that is the table's row key, and a
 * name that is null when its column is NULL.
 */
package com.pelvano.student.mobile.model;

/**
 * One cached school grade.
 */
public class Grade {
    private Long id;
    private String gradeName;

    public Grade() {
    }

    public Grade(Long id) {
        this.id = id;
    }

    public Grade(Long id, String gradeName) {
        this.id = id;
        this.gradeName = gradeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
