/*
 * Supplies a row count, a violation type code and per-position strings.
 */
package com.sytero.xsdcarmanage.adapter;

public interface ViolationDataSource {
	
	int getItemCount();

	int getViolationType();

	String getValue(int position);

}
