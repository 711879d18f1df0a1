/*
 * An entity for one district row, shaped like City: a nullable Long id, the CID text, and a name.
 * DaoMaster registers DistrictDao for this table and creates it along with the others.
 */
package com.pelvano.student.mobile.model;

/**
 * One cached district. CID is the id of its city, kept as text.
 */
public class District {
    /**
     * A boxed Long, so null marks an object that is not stored yet, and the empty and id-only
     * constructors leave the other fields null.
     */
    private Long id;
    private String CID;
    private String districtName;

    public District() {
    }

    public District(Long id) {
        this.id = id;
    }

    public District(Long id, String CID, String districtName) {
        this.id = id;
        this.CID = CID;
        this.districtName = districtName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
