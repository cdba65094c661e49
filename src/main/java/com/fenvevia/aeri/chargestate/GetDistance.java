/*
 * Computes great-circle distance in kilometres with the haversine formula; Math.min clamps the
 * asin argument to 1 against rounding. Points one degree of latitude apart give about 111.32 km.
 */
package com.fenvevia.aeri.chargestate;

public class GetDistance {

	// 参数为 (经度1, 纬度1, 经度2, 纬度2)，返回公里数
	public double GetDistanceByDegree(double x1, double y1, double x2, double y2) {
		double Lat1 = DegreeToRad(y1);
		double Lat2 = DegreeToRad(y2);
		double Lon1 = DegreeToRad(x1);
		double Lon2 = DegreeToRad(x2);

		double lonDist = Lon1 - Lon2;

		// 6378.137 为地球半径(公里)
		return (2 * Math.asin(Math.min(1, Math.sqrt(Math
				.pow((Math.sin((Lat1 - Lat2) / 2)), 2)
				+ (Math.cos(Lat1) * Math.cos(Lat2) * Math
						.pow((Math.sin(lonDist / 2)), 2))))) * 6378.137);
	}

	private double DegreeToRad(double degree) {
		return Math.PI * degree / 180;
	}

}
