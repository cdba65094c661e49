package com.fenvevia.aeri.chargestate.model;

/**
 * 充电桩; Gson fills the fields from the service's JSON keys.
 */
public class CSPile {
	/**
	 * Gson binds by field name, so a renamed field no longer receives its JSON value.
	 */
	private String name;
	private int state;
	private String soc; // 充电量

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	public String getSoc() {
		return soc;
	}
}
