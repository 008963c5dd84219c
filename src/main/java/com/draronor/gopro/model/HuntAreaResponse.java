/*
 * Wraps the list of hunt areas from a sync reply.
 */
package com.draronor.gopro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a hunt-area sync: the areas the server holds after the upload, each with its map
 * objects.
 */
public class HuntAreaResponse {

	/**
	 * Starts empty, so the getter gives an empty list when nothing fills the field.
	 */
	private List<Huntarea> huntareas = new ArrayList<Huntarea>();

	public List<Huntarea> getHuntareas() {
		return huntareas;
	}
}
