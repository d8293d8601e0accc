/*
 * Holds the product/tab reply read by TabPresenter, whose data is a list of strings.
 */
package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

import java.util.ArrayList;

public class ProductTabResult extends TResult {

    public ArrayList<String> data;
}
