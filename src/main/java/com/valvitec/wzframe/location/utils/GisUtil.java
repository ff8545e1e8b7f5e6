/*
 * Geographic helpers treat longitude as x and latitude as y in degrees. distance uses a sphere of
 * radius 6378137 m. azimuth gives a plane bearing clockwise from north, which getDirection maps to
 * one of eight Chinese compass names. formatDistance turns metres into a display string.
 */
package com.valvitec.wzframe.location.utils;

import java.math.BigDecimal;

public class GisUtil {
	/**
	 * 格式化距离
	 */
	public static String formatDistance(double juli) {
		BigDecimal bd;
		String rDistance;
		if (String.valueOf(juli) != null) {
			String julistring = "";
			bd = new BigDecimal(juli);
			bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
			julistring = julistring + bd;
			// Below 1000 after rounding, the value is shown in metres, so 999.4 gives "999m". At
			// 999.6 it rounds to "1000", which is 4 characters, so it is shown as 0.9996 km
			// rounded to one decimal, giving "1.0km". A negative value such as -500 is also 4
			// characters and gives "-0.5km".
			if (julistring.length() < 4) {
				rDistance = julistring + "m";
			} else {
				double julikmint = juli / 1000;
				BigDecimal nf = new BigDecimal(julikmint);
				rDistance = nf.setScale(1, BigDecimal.ROUND_HALF_UP)
						.toPlainString() + "km";
			}
		} else {
			rDistance = "0km";
		}
		return rDistance;
	}

	/**
	 * 地球半径
	 */
	private static double EARTH_RADIUS = 6378137;
	/**
	 * Used by azimuth to turn radians into degrees.
	 */
	public static final double PI = 3.14159265358979323846;

	/**
	 * 计算两点之间的球面距离
	 */
	public static double distance(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		// Spherical law of cosines with radius 6378137. Inputs are degrees, longitude first, and
		// the result is in metres. The cosine is capped at 1, as rounding can pass it for equal points.
		return EARTH_RADIUS * Math.acos(Math.min(1, Math.sin(Math.toRadians(latitude1))
				* Math.sin(Math.toRadians(latitude2))
				+ Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
				* Math.cos(Math.toRadians(longitude1 - longitude2))));
	}

	/**
	 * 根据纬度差（度）计算距离
	 */
	public static double distance(double degree) {

		// One degree along a meridian is EARTH_RADIUS·π/180, about 111319.5 m, scaled by degree.
		return distance(0, 0, 0, 1) * degree;
	}

	/**
	 * 计算两点的方位角（正北方向是0°）
	 */
	public static long azimuth(double sx, double sy, double ex, double ey) {
		long l;
		if (sx == ex) {
			if (sy == ey) {
				l = 0;
			} else {
				l = (sy > ey) ? 180 : 0;
			}
		} else {
			if (sy == ey) {
				l = (sx < ex) ? 90 : 270;
			} else {
				double a = 0;
				if (sx < ex) {
					// For example, start (0,0) and end (1,1) gives atan(1) = π/4, which rounds to
					// 45.
					a = (sy < ey ? Math
							.atan(Math.abs(sx - ex) / Math.abs(sy - ey))
							: PI / 2 + Math.atan(Math.abs(sy - ey)
									/ Math.abs(sx - ex)));
				} else {
					a = (sy > ey ? PI
							+ Math.atan(Math.abs(sx - ex) / Math.abs(sy - ey))
							: PI / 2 * 3 + Math.atan(Math.abs(sy - ey)
									/ Math.abs(sx - ex)));
				}
				l = Math.round(a * 180 / PI);
			}
		}
		return l;
	}

	/**
	 * 求方位角对应的方向
	 * 
	 */
	private static String getDirection(final long d) {
		final String dirr;
		// Each name covers a 45° sector centred on its point, so 100 gives "东" because it is below
		// 112.5.
		if (d < 22.5 || (d < 360 && d > 337.5)) {
			dirr = "北";
		} else if (d < 45 + 22.5) {
			dirr = "东北";
		} else if (d < 90 + 22.5) {
			dirr = "东";
		} else if (d < 135 + 22.5) {
			dirr = "东南";
		} else if (d < 180 + 22.5) {
			dirr = "南";
		} else if (d < 225 + 22.5) {
			dirr = "西南";
		} else if (d < 270 + 22.5) {
			dirr = "西";
		} else {
			dirr = "西北";
		}
		return dirr;
	}

	/**
	 * 提供经纬度计算方向
	 */
	public static String getDirection(double startLon, double startLat,
			double endLon, double endLat) {
		long angle = azimuth(startLon, startLat, endLon, endLat);
		return getDirection(angle);
	}
}
