/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: hears the two
 * presses DoubleClickHelper tells apart.
 */
package wrishband.rio.utils;

public interface OnDoubleClickListener {

    void onFirstClick();

    void onSecondClick();
}
