package com.pelvolio.mobile.model;

/**
 * One wheel row: key is the text shown, value and value2 are the range's lower and upper bounds
 * (either may be null for an open range).
 */
public class WheelBean {

    public String key;
    public String value;
    public String value2;

    public WheelBean(String key, String value, String value2) {
        this.key = key;
        this.value = value;
        this.value2 = value2;
    }
}
