/*
 * Supplies, for each page index, an icon resource, icon and background URLs, and an ID.
 */
package com.pelvolio.mobile.view;

public interface IconPagerAdapter {

    int  getIconResId(int index);
    String getIconURL(int index);
    String getIconID(int index);
    String getBackgroundURL(int index);
    int getCount();
}
