/*
 * Copies CategoryBean's id, name and icon fields and adds an int row id, so a category list can be
 * stored and rebuilt with the same values.
 */
package com.vellano.tao.db;

// Cached CategoryBean row.
public class TmpCategoryBean {

	private int id;
	/**
	 * Empty by default, so a row that was never filled reads as "" rather than null.
	 */
	private String categoryId = "";
	private String categoryName = "";
	private String categoryIcon = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}
}
