/*
 * Serves a string array to a ViolationDataSource consumer, with a fixed violation type of 3.
 */
package com.sytero.xsdcarmanage.adapter;

public class ArrayWheelAdapter implements ViolationDataSource {

	private String[] values;

	public ArrayWheelAdapter(String[] values) {
		this.values = values;
	}

	@Override public String getValue(int position) {
		// Out-of-range positions return null rather than throwing.
		return position >= 0 && position < getItemCount() ? values[position] : null;
	}

	public String[] getValues() {
		return values;
	}

	@Override public int getItemCount() {
		return values.length;
	}

	@Override public int getViolationType() {
		return 3;
	}
}
