/*
 * Holds the reply that GetAdListPresenter reads from banner/list: a list of Ad entries, each with
 * string fields only.
 */
package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

import java.util.ArrayList;

public class AdResult extends TResult {

    public ArrayList<Ad> data;

    public static class Ad{

        public String id;
        public String img;
        public String start;
        public String end;
        public String url;
        public String updatetime;
    }

}
