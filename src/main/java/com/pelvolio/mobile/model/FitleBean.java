package com.pelvolio.mobile.model;

public class FitleBean {

    public String max;
    public String min;
    public String title;
    public boolean selected;
    public int type;

    /**
     * Range filter: type stays 0.
     */
    public FitleBean(String title, String min, String max, boolean selected) {
        this.title = title;
        this.selected = selected;
        this.min = min;
        this.max = max;
    }

    /**
     * Type filter: min and max stay null.
     */
    public FitleBean(String title, int type, boolean selected) {
        this.title = title;
        this.selected = selected;
        this.type = type;
    }
}
