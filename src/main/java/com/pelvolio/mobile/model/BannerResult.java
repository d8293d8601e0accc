package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

import java.util.ArrayList;

/**
 * Shared by GetBannerPresenter (ad/list) and GetProductBannerPresenter (/nav/list), so both
 * replies must fit this shape.
 */
public class BannerResult extends TResult {

    public ArrayList<Banner> data;

    public static class Banner{
        public String id;
        public String url;
        public int postion;
        public String adimg;
        public String updatetime;
    }
}
