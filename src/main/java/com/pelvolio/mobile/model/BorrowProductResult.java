/*
 * Holds a reply whose data is one ProductResult.Product, not a list.
 */
package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

public class BorrowProductResult extends TResult {
    public ProductResult.Product data;
}
