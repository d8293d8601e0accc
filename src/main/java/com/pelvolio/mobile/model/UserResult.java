/*
 * Holds the user reply read by LoginPresenter, LoginAuthPresenter, GetUserInfoPresenter and
 * IDCardSavePresenter.
 */
package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

public class UserResult extends TResult {

    public User data;

    public static class User{

        public String id;
        public String name;
        public String idcard;
        public String tel;
        public String from;
        public String auth;
        /**
         * The money and term bounds are strings here, unlike the int fields of
         * ProductResult.Product.
         */
        public String maxmoney;
        public String minmoney;
        public String termmax;
        public String termmin;
    }
}
