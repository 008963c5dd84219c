/*
 * Read-only holder of one ads reply.
 */
package com.draronor.gopro.model;

/**
 * Reply of the ads request: a status ("ok" or "error") and the ad of the asked position.
 */
public class Message {

	private String status;
	/**
	 * Stays null when the reply has no ad.
	 */
	private Ad ad;

	public String getStatus() {
		return status;
	}

	public Ad getAd() {
		return ad;
	}
}
