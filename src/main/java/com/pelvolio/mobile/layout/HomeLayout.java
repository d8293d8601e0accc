/*
 * Builds the home tab inside a parent container: a pull-to-refresh list whose rows come from a
 * HomeAdapter, plus an auto-scrolling ad carousel attached as a list header. Construction and each
 * pull-down start two independent loads. One is the ad list, which adds or removes the header. The
 * other is the row chain that begins in getProductBannerList and ends in addFooterView. Every
 * chain step shares one adapter: the first step resets its rows and the later steps only append.
 * bindAdList and the carousel's page listener share adArrayList, whose size drives the indicator.
 */
package com.pelvolio.mobile.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.adapter.HomeAdapter;
import com.pelvolio.mobile.adapter.NewViewFlowAdapter;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.model.AdResult;
import com.pelvolio.mobile.model.BannerResult;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.presenter.GetAdListPresenter;
import com.pelvolio.mobile.presenter.GetBannerPresenter;
import com.pelvolio.mobile.presenter.GetProductBannerPresenter;
import com.pelvolio.mobile.presenter.GetProductListPresenter;
import com.pelvolio.mobile.utils.Utils;
import com.pelvolio.mobile.view.ViewFlow;
import com.pelvolio.mobile.view.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import wrishband.rio.core.BaseApplication;
import wrishband.rio.layout.LayoutManager;

/**
 * Home tab. Its list content is built by a chain of requests that always runs in this order:
 * product banner, recommended products, product list, banner, footer. Each step starts the next
 * one on both success and failure, so every load ends in addFooterView.
 */
public class HomeLayout extends BaseView implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,NewViewFlowAdapter.IAdClickListener {
    private Context mContext;
    private View mSelfView;
    PullToRefreshListView mPullToRefreshListView;
    View fail_view;

    HomeAdapter homeAdapter;
    /**
     * 广告
     */
    View mAdvertView;
    ViewFlow mViewFlow;
    RadioGroup mIndicator;
    /**
     * Ads currently shown. bindAdList replaces this list, possibly with null, and switchListener
     * reads its size to map carousel pages to indicator slots.
     */
    ArrayList<AdResult.Ad> adArrayList = new ArrayList<>();
    /**
     * Maps the carousel's virtual page position to an indicator slot with position % size: with 3
     * ads the start page 3000 gives 0 and page 3004 gives 1. When adArrayList is null or empty,
     * the size call or the modulo throws, and the catch only prints the trace, so the indicator
     * stays unchanged.
     */
    ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {

        @Override
        public void onSwitched(View view, int position) {
            try {
                if (mIndicator!=null){
                    int index =position%adArrayList.size();
                    mIndicator.check(index);
                }

            }catch ( Exception e){
                e.printStackTrace();
            }


        }
    };
    /**
     * 判断是否有广告位
     */
    boolean isAdvItemView;
    /**
     * Container that receives the inflated home layout. init also looks up the list and fail view
     * through it, so it must be set before init runs.
     */
    private ViewGroup mParentView;
    /**
     * Both fields are assigned before init, which needs them. The ad request and the row chain
     * then run independently, so the header and the rows can arrive in either order.
     */
    public HomeLayout(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        init();
        getAdList();
        getProductBannerList();
    }

    @Override
    public void init() {
        mSelfView = View.inflate(mContext, R.layout.home_layout, null);
        mParentView.addView(mSelfView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mPullToRefreshListView = (PullToRefreshListView) mParentView.findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
        fail_view = mParentView.findViewById(R.id.fail_view);

        mAdvertView = View.inflate(mContext, R.layout.ad_layout, null);
        mViewFlow = (ViewFlow) mAdvertView.findViewById(R.id.adViewPager);
        mIndicator = (RadioGroup) mAdvertView.findViewById(R.id.indicator);
        // The carousel keeps a 188:75 width-to-height ratio using integer division: a 1080-pixel
        // screen gives 1080 * 75 / 188 = 430 pixels high.
        int content_w = BaseApplication.getScreenWidth();
        int content_h = content_w * 75 /188;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(content_w,
                content_h);
        mViewFlow.setLayoutParams(lp);

        // One adapter instance lives for the whole layout, and each load refills it instead of
        // creating a new one.
        homeAdapter =new HomeAdapter(mContext);
    }
    private void getAdList(){
        new GetAdListPresenter() {
            @Override
            public void onSuccess(AdResult data) {
                super.onSuccess(data);
                // adList stays null unless the response succeeds and carries a non-empty list.
                // Both null and a failed request reach bindAdList, which then removes the header.
                ArrayList<AdResult.Ad> adList = null;
                if (T.isSuccess(data)) {
                    if (Utils.notNull(data.data)&&Utils.notNullWithListSize(data.data)){
                        adList =  data.data;
                    }
                }
                bindAdList(adList);
            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                bindAdList(null);
            }
        }.async();
    }

    /**
     * First step of the list chain. setData replaces all adapter items, so a refresh rebuilds the
     * list from here. The local banner row is added even when the banner list is null.
     */
    private void getProductBannerList(){
        new GetProductBannerPresenter(){
            @Override
            public void onSuccess(BannerResult data) {
                super.onSuccess(data);
                ArrayList<BannerResult.Banner> bannerArrayList =null;
                if (T.isSuccess(data)){
                    if (Utils.notNull(data.data)&&Utils.notNullWithListSize(data.data)) {
                        bannerArrayList = data.data;
                    }
                }
                ArrayList<HomeAdapter.HomeItemBean> homeItemBeanArrayList =new ArrayList<>();
                // Row 0 of every successful load is the local banner row, which carries the banner
                // list or null.
                homeItemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_LOCAL_VIEW_TYPE,bannerArrayList));
                homeAdapter.setData(homeItemBeanArrayList);
                // setAdapter runs on every load right after setData, so the list is attached
                // before the later steps append rows.
                mPullToRefreshListView.setAdapter(homeAdapter);

                getRecommendProductList();

            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);

                // The adapter is emptied and attached even on failure, so the chain appends its
                // items to no earlier load's.
                homeAdapter.setData(new ArrayList<HomeAdapter.HomeItemBean>());
                mPullToRefreshListView.setAdapter(homeAdapter);

                getRecommendProductList();

            }
        }.async();
    }

    /**
     * The topic title and topic rows are added only for a non-empty banner list. The footer is
     * added either way.
     */
    private void getBannerList(){
        new GetBannerPresenter(){

            @Override
            public void onSuccess(BannerResult data) {
                super.onSuccess(data);
                if (T.isSuccess(data)){
                    if (Utils.notNull(data.data)&&Utils.notNullWithListSize(data.data)) {
                        ArrayList<BannerResult.Banner> bannerArrayList = data.data;

                        ArrayList<HomeAdapter.HomeItemBean> homeItemBeanArrayList =new ArrayList<>();
                        homeItemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_TOPIC_TITLE_VIEW_TYPE,null));
                        homeItemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_TOPIC_VIEW_TYPE,bannerArrayList));
                        homeAdapter.addData(homeItemBeanArrayList);

                    }
                }
                addFooterView();

            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                addFooterView();
            }
        }.async();
    }

    /**
     * Last step of the chain. It stops the pull-to-refresh indicator and appends the bottom row
     * once per load.
     */
    private void addFooterView(){
        mPullToRefreshListView.onRefreshComplete();
        ArrayList<HomeAdapter.HomeItemBean> itemBeanArrayList =new ArrayList<>();
        itemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_BOTTOM_VIEW_TYPE,null));
        homeAdapter.addData(itemBeanArrayList);
    }

    private void bindAdList(ArrayList<AdResult.Ad> list) {
        // The previous ads are cleared and the header removed first, so a refresh never adds
        // mAdvertView twice.
        if (Utils.notNull(adArrayList)){
            adArrayList.clear();
            mPullToRefreshListView.getRefreshableView().removeHeaderView(mAdvertView);
        }
        adArrayList = list;
        if (Utils.notNull(adArrayList)&&adArrayList.size()>0) {
            isAdvItemView = true;
            mPullToRefreshListView.getRefreshableView().addHeaderView(mAdvertView);
            NewViewFlowAdapter adapter = new NewViewFlowAdapter(adArrayList, mContext);
            adapter.setIAdClickListener(this);
            mViewFlow.setAdapter(adapter);
            mViewFlow.setOnViewSwitchListener(switchListener);
            mViewFlow.setSideBuffer(adArrayList.size()); // 实际图片张数
            ViewHelper.setIndicatorIcon(mIndicator,adArrayList.size(),mContext);
            // Starting at size * 1000, a multiple of the ad count, makes position % size begin at
            // 0, so the first indicator matches the first ad.
            mViewFlow.setSelection(adArrayList.size() * 1000);//设置初始位置
            mViewFlow.startAutoFlowTimer();//启动自动播放
        } else{
            isAdvItemView = false;
            // ListView.removeHeaderView only returns false when the header is absent, so removing
            // it again here is harmless.
            mPullToRefreshListView.getRefreshableView().removeHeaderView(mAdvertView);
        }
    }
    /**
     * Loads page 1, 20 items. A successful response adds a recommend title row followed by one
     * recommend row per product. Otherwise an empty list is added.
     */
    private void getRecommendProductList(){
        new GetProductListPresenter(){
            @Override
            public void onSuccess(ProductResult data) {
                    // The checks require a successful result, a non-null data object and a
                    // non-empty inner product list before any row is built. addData runs either
                    // way.
                    ArrayList<HomeAdapter.HomeItemBean> itemBeanArrayList =new ArrayList<>();
                    if (T.isSuccess(data) && Utils.notNull(data.data) && Utils.notNullWithListSize(data.data.data)) {
                        ArrayList<ProductResult.Product> list = data.data.data;
                        itemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_RECOMMEND_TITLE_VIEW_TYPE,null));
                        for (ProductResult.Product product :list){
                            itemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_RECOMMEND_VIEW_TYPE,product));
                        }
                    }
                homeAdapter.addData(itemBeanArrayList);
                getProductList();
            }

            // Only getKey differs from getProductList's overrides. Both requests ask for page 1
            // with 20 items.
            @Override
            public String getKey() {
                return  "今日推荐";
            }

            @Override
            public int getPageNo() {
                return 1;
            }

            @Override
            public int getCount() {
                return 20;
            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                getProductList();
            }
        }.async();
    }

    /**
     * Adds a product title row followed by product rows, but only when products are returned.
     */
    private void getProductList(){
        new GetProductListPresenter(){
            @Override
            public void onSuccess(ProductResult data) {
                if (T.isSuccess(data) && Utils.notNull(data.data) && Utils.notNullWithListSize(data.data.data)) {
                    ArrayList<ProductResult.Product> list = data.data.data;
                    ArrayList<HomeAdapter.HomeItemBean> itemBeanArrayList =new ArrayList<>();
                    itemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_PRODUCT_TITLE_VIEW_TYPE,null));
                    for (int i=0;i< list.size();i++){
                        ProductResult.Product product =list.get(i);
                        // Marks only the final product as last: with 3 products, indices 0 and 1
                        // get false and index 2 gets true. This writes to the product objects
                        // taken from the response.
                        product.isLast =(i==list.size()-1);
                        itemBeanArrayList.add(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_PRODUCT_VIEW_TYPE,product));
                    }
                    homeAdapter.addData(itemBeanArrayList);
                }
                // getBannerList runs whether or not rows were added, which keeps the chain going.
                getBannerList();
            }

            @Override
            public String getKey() {
                return  "精选贷款";
            }

            @Override
            public int getPageNo() {
                return 1;
            }

            @Override
            public int getCount() {
                return 20;
            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                getBannerList();
            }
        }.async();
    }


    @Override
    public void show() {
        // Only the inflated root's visibility changes, so the loaded rows and the carousel stay in
        // place while the tab is hidden.
        Utils.setViewState(mSelfView,true);
    }

    public void hide(){
        Utils.setViewState(mSelfView,false);
    }
    public void destroy(){
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts both loads exactly as the constructor does. The list mode set in init is
        // PULL_FROM_START, so this is the only refresh direction that fires.
        getAdList();
        getProductBannerList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Opens the product detail for app://detail?id= links, otherwise a web page.
     */
    @Override
    public boolean onAdClick(AdResult.Ad result) {
        if (Utils.notNull(result)){
            if (Utils.notNull(result.url)&&result.url.toLowerCase().startsWith("app://detail?id=")){
                String[] strings  =       result.url.split("=");
                if (strings!=null&&strings.length>1){
                    LayoutManager.getInstance().add(new ProductDetailLayout());
                    LayoutManager.getInstance().setParam(strings[1]);
                }

            }else {
                LayoutManager.getInstance().add(new WebLayout());
                LayoutManager.getInstance().setParam(result.url,"推荐");
            }

        }
        // Returns false from every branch.
        return false;
    }
}
