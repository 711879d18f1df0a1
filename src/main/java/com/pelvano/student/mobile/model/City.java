/*
 * An entity that CityDao maps to the CITY table, whose _id, PID and CITY_NAME columns match the
 * three fields in that order.
 */
package com.pelvano.student.mobile.model;

/**
 * One cached city. PID is the id of its province, kept as text.
 */
public class City {
    /**
     * A boxed Long, so null can mean the city is not stored yet, and on insert CityDao writes the
     * new row id back here.
     */
    private Long id;
    private String PID;
    private String cityName;

    public City() {
    }

    public City(Long id) {
        this.id = id;
    }

    public City(Long id, String PID, String cityName) {
        this.id = id;
        this.PID = PID;
        this.cityName = cityName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
