package com.utils;

/** Distance between two points on the earth. */
public class GpsUtils {

	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6371008.8;

	private GpsUtils() {
	}

	/**
	 * Great-circle distance in metres (haversine) between (lng1, lat1) and (lng2, lat2), all in
	 * degrees.
	 */
	public static Double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = Math.toRadians(lat2 - lat1);
		double dLambda = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		return EARTH_RADIUS * 2 * Math.asin(Math.sqrt(a));
	}
}
