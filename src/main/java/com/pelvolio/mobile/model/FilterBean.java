/*
 * Holds one filter option with a title and a selected flag, either as a range whose bounds are
 * kept as strings in min and max, or as a plain int type code.
 */
package com.pelvolio.mobile.model;

public class FilterBean {

    public String max;
    public String min;
    public String title;
    public boolean selected;
    public int type;

    /**
     * Range filter: type stays 0.
     */
    public FilterBean(String title, String min, String max, boolean selected) {
        this.title = title;
        this.selected = selected;
        this.min = min;
        this.max = max;
    }

    /**
     * Type filter: min and max stay null.
     */
    public FilterBean(String title, int type, boolean selected) {
        this.title = title;
        this.selected = selected;
        this.type = type;
    }
}
