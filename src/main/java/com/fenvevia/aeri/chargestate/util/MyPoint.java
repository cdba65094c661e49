/*
 * Longitude/latitude pair that EmgEncrypt returns, fixed once constructed.
 */
package com.fenvevia.aeri.chargestate.util;

/**
 * x 经度, y 纬度.
 */
public class MyPoint {
	private double x;
	private double y;

	public MyPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
