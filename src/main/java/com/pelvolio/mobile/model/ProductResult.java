/*
 * Holds a product list reply that nests twice. Its data is a ProductBean, and the products sit in
 * that bean's own data list, so callers reach them as data.data.
 */
package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

import java.util.ArrayList;

public class ProductResult extends TResult {

    public ProductBean data;

    /**
     * Wraps the product list together with the draw, error, recordsFiltered and recordsTotal
     * values taken from the same reply.
     */
    public static class ProductBean {

        public int draw;
        public int error;
        public int recordsFiltered;
        public int recordsTotal;
        public ArrayList<Product> data;

    }

    /**
     * Product is also the data type of BorrowProductResult, so a field change here also alters
     * what the product/Borrow and /product/detail presenters return.
     */
    public static class Product {

        public String appicon;
        public String appname;
        public String detail;
        public String heightlight;
        public String id;
        public String info;
        public String interestrate;
        public int givemoneyavg;
        public int givemoneytimeave;
        public int givemoneytime;
        public int givemoneytype;
        public String organ;
        public String scoreinfo;
        public int score;
        public String searchkey;
        public String tel;
        public int termmax;
        public int termmin;
        public int total;
        public boolean isLast;
        public String updatetime;
        public int lastweekpass;
        public int moneymaxrange;
        public int moneyminrange;
        public String btnname;
        public String tag;
        public String url;
        public int weekpass;
    }
}
