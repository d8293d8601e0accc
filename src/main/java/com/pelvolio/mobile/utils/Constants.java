/*
 * Holds the relative request paths the app's client calls, one string constant per server
 * endpoint: navigation, banners, ads, messages, SMS login and auth, member data, the version
 * check, products and logs.
 */
package com.pelvolio.mobile.utils;

/**
 * <b> 用于app中使用的常量</b>
 */
public class Constants {
    /**
     * A few paths begin with a slash and the rest do not. Each string is used exactly as written,
     * so editing one changes the request path.
     */
    public final static String nav_list = "/nav/list";
    public final static String banner_list = "banner/list";
    public final static String ad_list = "ad/list";
    public final static String mess_save = "mess/save";
    public final static String USER_SEND_SMS = "login/sendsms";
    public final static String USER_LOGIN = "login/login";
    public final static String GET_USERINFO = "member/get";
    public final static String member_update = "member/update";// 更新用户资料；
    public final static String APPVERSION_GET = "app/check";
    public final static String product_tab = "product/tab";
    public final static String product_detail = "/product/detail";
    public final static String product_list = "product/list";
    public final static String product_search = "product/search";
    public final static String product_Borrow = "product/Borrow";
    public final static String log_add = "/log/add";
    public final  static  String login_auth = "login/auth";
}
