/*
 * Holds one province row as ProvinceDao maps it: a nullable Long id used as the row key, and a
 * name that is null whenever its column is NULL.
 */
package com.pelvano.student.mobile.model;

/**
 * One cached province.
 */
public class Province {
    private Long id;
    private String provinceName;

    public Province() {
    }

    public Province(Long id) {
        this.id = id;
    }

    public Province(Long id, String provinceName) {
        this.id = id;
        this.provinceName = provinceName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
