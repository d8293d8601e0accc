/*
 * Builds a tabbed product-list screen. On construction it inflates its layout into the given
 * parent, wires up the filter controls and requests the tab names asynchronously. When the request
 * ends, each name becomes a ProductListView at the same index. bindMenuData then hands those pages
 * to a ViewPager and SlidingTabLayout, or shows the failure view if there are no tabs. The adapter
 * reads the shared tabs and views lists by position, so the two lists must stay index-aligned.
 */
package com.pelvolio.mobile.layout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.model.ProductTabResult;
import com.pelvolio.mobile.presenter.TabPresenter;
import com.pelvolio.mobile.utils.Utils;
import com.pelvolio.mobile.view.FilterView;
import com.pelvolio.mobile.view.SlidingTabLayout;

import java.util.ArrayList;

import wrishband.rio.core.U;

public class LoanLayout extends BaseView implements View.OnClickListener {

    View mEmptyView;
    public ViewPager mViewPager;
    public SlidingTabLayout mIndicator;
    /**
     * Page titles, replaced as a whole by the request result; its size is the adapter's page
     * count.
     */
    ArrayList<String> tabs = new ArrayList<>();
    /**
     * One page per tab, filled in the same loop as tabs, so views.get(i) always belongs to
     * tabs.get(i).
     */
    private ArrayList<ProductListView> views = new ArrayList<>();
    private View mSelfView;
    private ViewGroup mParentView;
    private Context mContext;
    MenuAdapter menuAdapter;
    private View filter_btn;
    private View filter_layout;
    FilterView mFilterView;

    /**
     * All setup runs through init, so the view is attached to parentView and the tab request is
     * already in flight as soon as the object exists.
     */
    public LoanLayout(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        init();
    }

    @Override
    public void init() {
        // Inflated without a root, then added with match-parent params so it fills the parent
        // whatever the parent's own layout type.
        mSelfView = View.inflate(mContext, R.layout.loan_layout, null);
        mParentView.addView(mSelfView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mViewPager = (ViewPager) mSelfView.findViewById(R.id.fragment_viewpager);

        mIndicator = (SlidingTabLayout) mSelfView.findViewById(R.id.tabs);

        mEmptyView = mSelfView.findViewById(R.id.fail_view);
        filter_btn = mSelfView.findViewById(R.id.filter_btn);
        filter_layout = mSelfView.findViewById(R.id.filter_layout);
        mFilterView = new FilterView(mContext, filter_layout);

        // The button and the overlay both toggle the filter in onClick. The inner content layout
        // also gets this listener but has no case there, so taps inside it are consumed and do not
        // reach filter_layout to close it.
        filter_btn.setOnClickListener(this);
        filter_layout.setOnClickListener(this);
        U.findViewById(mSelfView, R.id.filter_content_layout).setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        getTabPresenter();

    }


    @Override
    public void show() {
        Utils.setViewState(mSelfView, true);
    }

    /**
     * Shows progress and starts the request. Both the success and failure paths end in
     * bindMenuData, which hides the progress and picks either the tab state or the empty state.
     */
    private void getTabPresenter() {
        TProgress.show();
        new TabPresenter() {
            @Override
            public void onSuccess(ProductTabResult data) {
                if (T.isSuccess(data)) {

                    // tabs is replaced only when T.isSuccess(data) holds. Otherwise it keeps its
                    // earlier value, initially an empty list, and bindMenuData then shows the
                    // failure view.
                    tabs = data.data;
                    if (Utils.notNullWithListSize(tabs)) {
                        for (int i = 0; i < tabs.size(); i++) {
                            String string = tabs.get(i);
                            ProductListView productListView = new ProductListView(mContext, string, i);
                            views.add(productListView);
                        }

                    }
                }

                bindMenuData();

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                bindMenuData();
            }
        }.async();

    }

    private void bindMenuData() {

        TProgress.hide();
        if (Utils.notNullWithListSize(tabs)) {
            menuAdapter = new MenuAdapter();
            mViewPager.setAdapter(menuAdapter);
            // Using the tab count as the offscreen limit keeps every created page alive. With 4
            // tabs, up to 4 pages are retained on each side, so swiping does not tear pages down.
            mViewPager.setOffscreenPageLimit(tabs.size());
            mIndicator.setViewPager(mViewPager);

            mIndicator.setTabPadding(10);


            mEmptyView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.VISIBLE);
            // Always opens on the first tab after binding.
            mViewPager.setCurrentItem(0);

        } else {
            // No tabs, whether from a failed request or an empty result, shows only the failure
            // view.
            mEmptyView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        Utils.setViewState(mSelfView, false);
    }

    @Override
    public void destroy() {
        // Each ProductListView built from the tab list gets onDestroy; nothing else is released
        // here.
        if (Utils.notNullWithListSize(views)) {
            for (ProductListView view : views) {
                view.onDestroy();
            }
        }
    }

    /**
     * The pages are the ProductListView objects themselves, so instantiateItem returns the view as
     * its key and isViewFromObject compares by identity.
     */
    public class MenuAdapter extends PagerAdapter {


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions give a null title instead of throwing.
            return (position >= 0 && position < tabs.size()) ? tabs.get(position) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.filter_btn:
            case R.id.filter_layout:
                // Before the filter opens, FilterView receives the pager's current index, so the
                // filter targets the visible tab. Any later tap on the button or the overlay hides
                // it again.
                if (filter_layout.getVisibility() == View.GONE) {
                    mFilterView.setTabIndex(mViewPager.getCurrentItem());
                    filter_layout.setVisibility(View.VISIBLE);
                } else {
                    filter_layout.setVisibility(View.GONE);
                }
                break;

        }

    }
}
