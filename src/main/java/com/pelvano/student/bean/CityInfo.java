package com.pelvano.student.bean;

public class CityInfo {
	private String provinceId;
	private String cityId;
	private String countyId;
	private String name;

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
