package com.fenvevia.aeri.chargestate.model;

/**
 * 充电站; Gson fills the fields from the service's JSON keys.
 */
public class ChargeState {
	/**
	 * Field names are the JSON keys. A renamed or missing key leaves the field at its Java
	 * default.
	 */
	private String id;
	private String name;
	private String addr;
	private int state; // 1 空闲 0 忙碌
	private double x; // 经度
	private double y; // 纬度
	private int pileCount;
	private int freePileCount;
	private double distance; // 公里

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public int getState() {
		return state;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public int getPileCount() {
		return pileCount;
	}

	/**
	 * The lower-case f is the name ListModel calls, so keep it when renaming.
	 */
	public int getfreePileCount() {
		return freePileCount;
	}

	public double getDistance() {
		return distance;
	}
}
