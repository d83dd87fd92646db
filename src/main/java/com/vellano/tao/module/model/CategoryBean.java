/*
 * Describes one goods category by id, name, icon and an int Id, on top of BaseBean's result
 * fields; TmpCategoryBean holds the same values for storage.
 */
package com.vellano.tao.module.model;

public class CategoryBean extends BaseBean {

	private String CategoryId = "";
	private String CategoryName = "";
	private String CategoryIcon = "";
	/**
	 * A separate int kept beside the string CategoryId; it starts at 0.
	 */
	private int Id;

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getCategoryIcon() {
		return CategoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		CategoryIcon = categoryIcon;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}
}
