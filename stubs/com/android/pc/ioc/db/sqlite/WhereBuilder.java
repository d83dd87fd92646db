// Stand-in for com.android.pc's WhereBuilder: one "column op ?" condition with its value as a parameter.
package com.android.pc.ioc.db.sqlite;

public class WhereBuilder {
	final String sql;
	final Object value;

	private WhereBuilder(String sql, Object value) {
		this.sql = sql;
		this.value = value;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column + " " + op + " ?", value);
	}
}
