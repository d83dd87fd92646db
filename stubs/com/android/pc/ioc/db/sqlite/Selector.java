// Stand-in for com.android.pc's Selector: a SELECT over one stored class's table.
package com.android.pc.ioc.db.sqlite;

public class Selector {
	final Class<?> type;
	private String columns = "*", order = "";

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector select(String columns) {
		this.columns = columns;
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		order = " ORDER BY " + column + (desc ? " DESC" : "");
		return this;
	}

	String sql() {
		return "SELECT " + columns + " FROM " + DbUtils.table(type) + order;
	}
}
