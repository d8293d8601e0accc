/*
 * Shows a paged, pull-to-refresh list of loan products for a key passed to onDisplay, which also
 * becomes the title. Each request goes through getProductPresenter, whose result is classified
 * into one of three Config flags and handed to bindMenuData. bindMenuData updates the shared list,
 * the next page number, the two in-flight flags and the pull mode. Pulling down reloads from page
 * 1 and replaces the list, pulling up appends the next page, and an empty page turns off pulling
 * up until a later load returns items.
 */
package com.pelvolio.mobile.layout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.adapter.LoanProductAdapter;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.presenter.GetProductListPresenter;
import com.pelvolio.mobile.utils.Config;
import com.pelvolio.mobile.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

public class ProductListLayout extends TLayout implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {
    TextView title;
    PullToRefreshRecyclerView refreshRecyclerView;
    LoanProductAdapter loanProductAdapter;
    /**
     * Passed to the adapter in initViews. bindMenuData clears and appends to this same list, then
     * calls notifyDataSetChanged.
     */
    ArrayList<ProductResult.Product> mList = new ArrayList<>();
    /**
     * Next page for an appending load. It starts at 1, becomes 2 after a refresh, and goes up by
     * one after each other non-empty load.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * mIsRefreshing makes the next request ask for page 1 and makes a non-empty result replace the
     * list; mIsLoading marks an appending load. bindMenuData clears them as results arrive.
     */
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;

    View fail_view;
    String key;

    @Override
    public void onDisplay(String callerName, View view, int frag, Object... params) {
        super.onDisplay(callerName, view, frag, params);
        if(params != null && params.length > 0){
            key = (String) params[0];
            title.setText(key);
            getProductPresenter();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.productlist_layout;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        initViews(view);
    }
    private void initViews(View view) {
        title = findViewById(R.id.title);
        findViewById(R.id.btn_left_black).setVisibility(View.VISIBLE);
        refreshRecyclerView = findViewById(R.id.pull_refresh_list);
        T.setOnClickListener(view,this,R.id.btn_left_black);
        fail_view = findViewById(R.id.fail_view);
        // Mode BOTH enables pull-down and pull-up, and both are reported to this class as an
        // OnRefreshListener2.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshRecyclerView.setOnRefreshListener(this);
        RecyclerView mRecyclerView = refreshRecyclerView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        loanProductAdapter = new LoanProductAdapter(getActivity(),0);
        loanProductAdapter.setData(mList);
        mRecyclerView.setAdapter(loanProductAdapter);
    }

    /**
     * A showFlag of TYPE_END_NOT_REACHED means a page with items, TYPE_END_REACHED an empty page
     * (end of data), and TYPE_EXCEPTION a request failure.
     */
    private void bindMenuData(int showFlag, ArrayList<ProductResult.Product> list) {
        TProgress.hide();
        switch (showFlag) {
            case Config.TYPE_END_NOT_REACHED: {
                // For example, the first load (page 1, no flags set) moves page to 2. A pull-up
                // then requests page 2 and moves page to 3. A pull-down requests page 1, clears
                // the list and resets page to 2.
                if (mIsRefreshing) {
                    page = 2;
                    mList.clear();
                    mIsRefreshing = false;
                } else {
                    page ++;
                    mIsLoading = false;
                }
                if(Utils.notNullWithListSize(list)){
                    mList.addAll(list);
                }
                loanProductAdapter.notifyDataSetChanged();
                refreshRecyclerView.getRefreshableView().scrollToPosition(mList.size());
                refreshRecyclerView.onRefreshComplete();
                refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                fail_view.setVisibility(View.GONE);
                refreshRecyclerView.setVisibility(View.VISIBLE);
            }
            break;
            case Config.TYPE_END_REACHED: {  //结束
                // An empty page that ends an appending load keeps the list as it is. After a
                // refresh or the first load, the fail view replaces the list if it is empty.
                if(mIsLoading){
                    mIsLoading = false;
                }else {
                    mIsRefreshing = false;
                    if (mList.size() == 0) {
                        fail_view.setVisibility(View.VISIBLE);
                        refreshRecyclerView.setVisibility(View.GONE);
                    }
                }
                refreshRecyclerView.onRefreshComplete();
                // PULL_FROM_START leaves only pull-down, so no further pages are requested until a
                // non-empty result restores BOTH.
                refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            break;
            case Config.TYPE_EXCEPTION:{//失败
                // Clears both flags so either pull can start again. The fail view appears only
                // when U.isNull(mList) holds; otherwise the loaded items stay visible.
                mIsRefreshing = false;
                mIsLoading = false;
                if (U.isNull(mList)) {
                    fail_view.setVisibility(View.VISIBLE);
                    refreshRecyclerView.setVisibility(View.GONE);
                } else {
                    refreshRecyclerView.onRefreshComplete();
                    fail_view.setVisibility(View.GONE);
                    refreshRecyclerView.setVisibility(View.VISIBLE);
                }
            }
            break;
            default:
                break;
        }
    }

    private void getProductPresenter(){
        TProgress.show();
        new GetProductListPresenter(){
            @Override
            public String getKey() {
                return key;
            }
            @Override
            public int getPageNo() {
                // A refresh asks for page 1; page moves only once it has loaded.
                return mIsRefreshing ? 1 : page;
            }
            @Override
            public int getCount() {
                return pageSize;
            }
            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                TProgress.hide();
                bindMenuData(Config.TYPE_EXCEPTION,null);
            }
            @Override
            public void onSuccess(ProductResult data) {
                ArrayList<ProductResult.Product> products = null;
                // An unsuccessful response and an empty page both lead to TYPE_END_REACHED. A
                // failure (TYPE_EXCEPTION) only comes from onFail.
                if(T.isSuccess(data) && Utils.notNull(data.data) && Utils.notNullWithListSize(data.data.data)){
                    products = data.data.data;
                }
                int type = Config.TYPE_END_NOT_REACHED;
                if(products == null || products.size()==0){
                    type = Config.TYPE_END_REACHED;
                }
                bindMenuData(type,products);
            }
        }.async();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch(id){
            case R.id.btn_left_black:
                LayoutManager.getInstance().goBack();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refresh does not start while a load or another refresh is running.
        if (mIsRefreshing || mIsLoading) return;
        mIsRefreshing = true;
        getProductPresenter();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Marks an appending load, so getPageNo returns page, the next page not yet loaded.
        mIsLoading = true;
        getProductPresenter();
    }
}
