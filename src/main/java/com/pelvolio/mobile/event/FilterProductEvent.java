/*
 * Event payload holding a min and max string pair, plus an integer type and index, all set once by
 * the constructor.
 */
package com.pelvolio.mobile.event;

public class FilterProductEvent {

	public String min;
	public String max;
	public int index;
	public int type;

	public FilterProductEvent(String min, String max, int type, int index) {
		this.min = min;
		this.max = max;
		this.type = type;
		this.index = index;
	}
}
