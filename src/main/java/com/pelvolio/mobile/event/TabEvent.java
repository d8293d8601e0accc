/*
 * Event carrying one int index; AccountLayout posts it with a view id.
 */
package com.pelvolio.mobile.event;

/**
 * 
 * 切换按钮
 * 
 */
public class TabEvent {

	public int index;

	public TabEvent(int index) {
		this.index = index;
	}
}
