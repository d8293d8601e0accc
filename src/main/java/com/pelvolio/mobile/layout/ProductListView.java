/*
 * Shows a paged list of products for one key and type. GetProductListPresenter loads the pages,
 * and GetProductSearchPresenter results replace the whole list when a matching filter event
 * arrives. Both presenters pass their results to bindMenuData. It merges them into mList, moves
 * page on, sets the pull mode, and picks between the list and fail_view. The flags mIsRefreshing
 * and mIsLoading record which pull started the current request, and they decide how its result is
 * merged. Construction starts loading the first page at once.
 */
package com.pelvolio.mobile.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.adapter.LoanProductAdapter;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.event.FilterProductEvent;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.presenter.GetProductListPresenter;
import com.pelvolio.mobile.presenter.GetProductSearchPresenter;
import com.pelvolio.mobile.utils.Config;
import com.pelvolio.mobile.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import wrishband.rio.core.U;

/**
 * Pull-to-refresh list of loan products for one key and type. It pages through
 * GetProductListPresenter and swaps in filter results when a FilterProductEvent with a matching
 * index arrives. init registers the view with EventBus, so onDestroy must be called when the view
 * is done with.
 */
public class ProductListView extends LinearLayout implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private Context mContext;
    PullToRefreshRecyclerView refreshRecyclerView;
    LoanProductAdapter loanProductAdapter;
    /**
     * The next page number to request for load-more. It starts at 1, so the first load asks for
     * page 1. Each non-empty page then raises it: it becomes 2 after the first load and 3 after
     * one load-more.
     */
    private int page = 1;
    /**
     * Sent as the count for every page request, so each page asks for up to 20 products.
     */
    private int pageSize = 20;
    public String key;
    public int type;
    /**
     * Set by pull-down before its request. While it is set, getPageNo asks for page 1, and a
     * non-empty result replaces mList instead of being appended to it.
     */
    private boolean mIsRefreshing = false;
    /**
     * Set by pull-up before its request. It is cleared when that page comes back, whether the page
     * had items, was empty or failed.
     */
    private boolean mIsLoading = false;
    /**
     * Shown in place of the list when a finished request leaves nothing to show.
     */
    View fail_view;

    public ProductListView(Context context, String key, int type) {
        super(context, null);
        mContext = context;
        this.key = key;
        this.type = type;
        init();
    }

    /**
     * The list given to the adapter in init. Every later change adds to or clears this same
     * instance and then calls notifyDataSetChanged, rather than building a new list.
     */
    ArrayList<ProductResult.Product> mList = new ArrayList<ProductResult.Product>();

    public void init() {
        EventBus.getDefault().register(this);
        final View mSelfView = View.inflate(mContext,
                R.layout.loan_product_layout, null);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mSelfView, params);
        refreshRecyclerView = (PullToRefreshRecyclerView) mSelfView
                .findViewById(R.id.pull_refresh_list);
        fail_view = mSelfView.findViewById(R.id.fail_view);
        // BOTH allows pull-down refresh and pull-up load-more. bindMenuData narrows this to
        // PULL_FROM_START once an empty page or a filter result shows there is nothing more to
        // load.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshRecyclerView.setOnRefreshListener(this);
        RecyclerView mRecyclerView = refreshRecyclerView.getRefreshableView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        loanProductAdapter = new LoanProductAdapter(mContext, type);
        loanProductAdapter.setData(mList);
        mRecyclerView.setAdapter(loanProductAdapter);
        // Both flags are still false here, so the first page goes through the append path and page
        // becomes 2.
        show();
    }

    public void show() {
        getProductPresenter();
    }

    // 更新界面
    private void bindMenuData(int check, ArrayList<ProductResult.Product> list) {
        // check is TYPE_END_NOT_REACHED for a non-empty page, TYPE_END_REACHED for an empty page or
        // a filter result, and TYPE_EXCEPTION for a failed request, which passes a null list.
        TProgress.hide();
        switch (check) {
            case Config.TYPE_END_NOT_REACHED:
                // A refresh result replaces the list, and page becomes 2 because the refresh has
                // just loaded page 1. Any other result is the first load or a load-more: it is
                // appended and page moves on by one.
                if (mIsRefreshing) {
                    page = 2;
                    mList.clear();
                    mIsRefreshing = false;
                } else {
                    page++;
                    mIsLoading = false;
                }
                if (Utils.notNullWithListSize(list)) {
                    mList.addAll(list);
                }
                loanProductAdapter.notifyDataSetChanged();
                refreshRecyclerView.getRefreshableView().scrollToPosition(
                        mList.size());
                refreshRecyclerView.onRefreshComplete();
                // Restores BOTH in case an earlier end-of-data result had limited pulling to
                // refresh only.
                refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                fail_view.setVisibility(View.GONE);
                refreshRecyclerView.setVisibility(View.VISIBLE);
                break;
            case Config.TYPE_END_REACHED:
                // An empty load-more page leaves the shown list as it is; only the flag is
                // cleared.
                if (mIsLoading) {
                    mIsLoading = false;

                } else {
                    mIsRefreshing = false;
                    // The fail view replaces the list only when there is nothing left to show;
                    // otherwise the list shows again.
                    if (mList.size() == 0) {
                        fail_view.setVisibility(View.VISIBLE);
                        refreshRecyclerView.setVisibility(View.GONE);
                    } else {
                        fail_view.setVisibility(View.GONE);
                        refreshRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
                refreshRecyclerView.onRefreshComplete();
                // Turns off pull-up, so no more pages are requested until a refresh brings back a
                // non-empty page and restores BOTH. page is not reset here.
                refreshRecyclerView
                        .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case Config.TYPE_EXCEPTION: {
                // Both flags are cleared so a later pull can try again. The pull mode and page
                // stay as they were, so after a failed load-more the next pull-up asks for the
                // same page again.
                mIsRefreshing = false;
                mIsLoading = false;

                if (U.isNull(mList)) {
                    fail_view.setVisibility(View.VISIBLE);
                    refreshRecyclerView.setVisibility(View.GONE);
                } else {
                    fail_view.setVisibility(View.GONE);
                    refreshRecyclerView.setVisibility(View.VISIBLE);
                }
                refreshRecyclerView.onRefreshComplete();
            }
            break;
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name. Each list acts only on
     * events whose index equals its own type, so several lists can receive the same event.
     */
    public void onEventMainThread(FilterProductEvent event) {
        if (type == event.index) {
            getFilterProductPresenter(event.min, event.max, event.type);
        }
    }

    /**
     * The type parameter is the filter type taken from the event. It hides the field of the same
     * name, so getType sends event.type and not the list's type.
     */
    private void getFilterProductPresenter(final String min, final String max,
                                           final int type) {
        new GetProductSearchPresenter() {

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public String getMin() {
                return min;
            }

            @Override
            public String getMax() {
                return max;
            }

            @Override
            public String getType() {
                return String.valueOf(type);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                bindMenuData(Config.TYPE_EXCEPTION, null);
            }

            @Override
            public void onSuccess(ProductResult data) {
                ArrayList<ProductResult.Product> list = null;
                if (T.isSuccess(data) && Utils.notNull(data.data)
                        && Utils.notNullWithListSize(data.data.data))
                    list = data.data.data;
                // Filter results replace mList completely. A failed or empty result leaves mList
                // empty, and bindMenuData then shows fail_view unless a load-more is still
                // pending.
                mList.clear();
                if (Utils.notNullWithListSize(list)) {
                    mList.addAll(list);
                }
                loanProductAdapter.notifyDataSetChanged();
                // TYPE_END_REACHED also turns off pull-up, because search results here come in a
                // single batch with no pages.
                bindMenuData(Config.TYPE_END_REACHED, list);
            }
        }.async();
    }

    private void getProductPresenter() {
        TProgress.show();
        new GetProductListPresenter() {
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
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                bindMenuData(Config.TYPE_EXCEPTION, null);
            }

            @Override
            public void onSuccess(ProductResult data) {
                ArrayList<ProductResult.Product> list = null;
                if (T.isSuccess(data) && Utils.notNull(data.data)
                        && Utils.notNullWithListSize(data.data.data))
                    list = data.data.data;
                // A null or empty result is treated as TYPE_END_REACHED, the no-more-data case.
                int check = Config.TYPE_END_NOT_REACHED;
                if (list == null || list.size() == 0)
                    check = Config.TYPE_END_REACHED;
                bindMenuData(check, list);
            }

        }.async();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down that arrives while a refresh or load-more is pending is ignored, and no
        // request is made.
        if (!mIsRefreshing && !mIsLoading) {
            mIsRefreshing = true;
            getProductPresenter();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the current value of page, which bindMenuData moves on only after a non-empty
        // result.
        mIsLoading = true;
        getProductPresenter();
    }
}
