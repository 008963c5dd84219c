/*
 * Holds a response made of a message, a status, a count and an array of Huntareas objects, each
 * read and written through plain getters and setters. The count is kept as a String and is never
 * checked against the array's length.
 */
package com.draronor.gopro.model;

public class HuntareaJson {

	private String message;
	private String huntarea_count;
	private Huntareas[] huntareas;
	private String status;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getHuntarea_count() {
		return huntarea_count;
	}
	public void setHuntarea_count(String huntarea_count) {
		this.huntarea_count = huntarea_count;
	}
	public Huntareas[] getHuntareas() {
		return huntareas;
	}
	public void setHuntareas(Huntareas[] huntareas) {
		this.huntareas = huntareas;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	

}
