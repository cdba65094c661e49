/*
 * Immutable record of one journal entry: time, IP, action and type, set only by the constructor
 * and read through getters. JournalTest shows WriteJournal writing these four fields in this
 * order, separated by two spaces.
 */
package com.fenvevia.aeri.chargestate;

/**
 * 一条日志: what JournalService writes.
 */
public class Journal {
	private String journalTime;
	private String localIP;
	private String localAction;
	private String localType;

	public Journal(String journalTime, String localIP, String localAction,
			String localType) {
		this.journalTime = journalTime;
		this.localIP = localIP;
		this.localAction = localAction;
		this.localType = localType;
	}

	public String getJournalTime() {
		return journalTime;
	}

	public String getLocalIP() {
		return localIP;
	}

	public String getLocalAction() {
		return localAction;
	}

	public String getLocalType() {
		return localType;
	}
}
