/*
 * Holds a place name with its province, city and county ids, all kept as strings and reached
 * through plain getters and setters.
 */
package com.pelvano.student.bean;

public class CityInfo {
	private String provinceId;
	private String cityId;
	private String countyId;
	private String name;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCountyId() {
		return countyId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
