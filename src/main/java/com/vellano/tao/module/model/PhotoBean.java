/*
 * Holds one gallery image for the picker: its media id, file path, whether it is checked, and its
 * place in the grid.
 */
package com.vellano.tao.module.model;

import java.io.Serializable;

// A gallery image offered for picking.
public class PhotoBean implements Serializable {

	private int id;
	private String path = "";
	private boolean check;
	private int position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isCheck() {
		return check;
	}

	public void setIsCheck(boolean check) {
		this.check = check;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	// The same gallery image, also as a copy that came back through an Intent.
	@Override
	public boolean equals(Object o) {
		// Path, check state and position are ignored, so two beans with the same id are equal even
		// if only one is checked; contains and remove still find the image.
		return o instanceof PhotoBean && ((PhotoBean) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returns the id, so equal beans share a hash, and sets or maps keyed by PhotoBean agree
		// with equals.
		return id;
	}
}
