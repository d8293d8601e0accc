/*
 * Abstract lifecycle of init, show, hide and destroy shared by the screen layouts.
 */
package com.pelvolio.mobile.layout;

public abstract class BaseView {

	public abstract void init();

	public abstract void show();

	public abstract void hide();
	
	public abstract void destroy();
}
