/*
 * Carries one location result: fix type, latitude and longitude as text, city, address and
 * district, each set separately.
 */
package com.valvitec.wzframe.location;

/**
 * 一次定位的结果
 */
public class MyLoc {
	private int nLocType;
	/**
	 * Coordinates are kept as strings, so callers parse them if they need numbers.
	 */
	private String lat;
	private String lon;
	private String city;
	private String addr;
	private String district;

	public void setnLocType(int nLocType) {
		this.nLocType = nLocType;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
