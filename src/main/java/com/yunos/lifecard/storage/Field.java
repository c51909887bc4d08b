package com.yunos.lifecard.storage;

/**
 * One column of a table: name() is the SQL column name, type() its SQL definition and index() its
 * position in the table (and in a cursor that selects every column).
 */
public interface Field {

	String name();

	String type();

	int index();
}
