/*
 * Builds a row of tab TextViews from a ViewPager's adapter and keeps it in step with the pager
 * through one shared page listener. While the pager is dragged, onPageScrolled passes the position
 * and offset to TabStrip, whose onDraw slides the underline between two tabs. Each page selection
 * recolours the tabs and scrolls the strip, and each tab tap calls setCurrentItem on the
 * mViewPager field. Tabs are made only in setViewPager, so the adapter must already be set when it
 * is called.
 */
package com.pelvolio.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.mobile.R;

/**
 * Tab strip over a ViewPager: one tab per page, titled by the adapter's getPageTitle. The current
 * tab is red with an underline that follows the pager's swipe; a tap on a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private ViewPager mViewPager;
    private TabStrip mTabStrip;
    /**
     * In dp, and only turned into pixels in applyTabPadding.
     */
    private int mTabPadding = 10;
    private int mSelectedColor;
    private int mNormalColor;

    /**
     * Kept as one instance so the same object can be removed from a previous pager in
     * setViewPager.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The position is the page at the left edge, and the offset runs from 0 towards 1 as
            // position+1 slides in.
            mTabStrip.setIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs are stretched over the whole width; many tabs scroll.
        setFillViewport(true);
        mSelectedColor = ContextCompat.getColor(context, R.color.new_red);
        mNormalColor = ContextCompat.getColor(context, R.color.new_black);
        // Created after the colours are read, because the TabStrip constructor takes its paint
        // colour from mSelectedColor.
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page of the pager's current adapter, so call it after setAdapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches the old pager first, so it no longer moves this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        // Tabs are rebuilt from scratch, and later changes to the adapter show only after another
        // call to this method.
        mTabStrip.removeAllViews();
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // With a null adapter no tabs are made, but the listener stays registered.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the mViewPager field when the tab is tapped, not the viewPager value
                    // captured at build time.
                    mViewPager.setCurrentItem(position);
                }
            });
            // The weight shares spare width among the tabs when they all fit; otherwise each keeps
            // its own width and the strip scrolls.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        applyTabPadding();
        selectTab(viewPager.getCurrentItem());
        // An offset of 0 places the underline fully under the current tab.
        mTabStrip.setIndicator(viewPager.getCurrentItem(), 0);
    }

    /**
     * Left and right padding of each tab, in dp.
     */
    public void setTabPadding(int dp) {
        mTabPadding = dp;
        applyTabPadding();
    }

    private void applyTabPadding() {
        // For example, 10dp at density 1.5 gives 15.5, which truncates to 15px.
        int px = (int) (mTabPadding * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setPadding(px, 0, px, 0);
        }
    }

    /**
     * Colours the tabs and scrolls the selected one towards the middle.
     */
    private void selectTab(int position) {
        // If the position is out of range, every tab gets the normal colour, getChildAt returns
        // null, and the strip does not scroll.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(i == position ? mSelectedColor : mNormalColor);
        }
        final View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Posted, so the scroll is worked out later from the tab's bounds at that moment.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: with left 400, tab width 100 and view width 300, it scrolls
                    // to 300, so the tab shows at 100 to 200. A negative result is clamped to 0.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    /**
     * The row of tabs; it draws the underline under the selected tab, sliding towards the next
     * one while the pager is dragged.
     */
    private class TabStrip extends LinearLayout {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mIndicatorHeight;
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // A LinearLayout skips onDraw by default, and the underline is drawn there.
            setWillNotDraw(false);
            mPaint.setColor(mSelectedColor);
            mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        }

        void setIndicator(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            // With the tab at 0 to 100, the next at 100 to 250 and an offset of 0.4, the bar runs
            // from 40 to 160.
            if (next != null && mOffset > 0) {
                left += (next.getLeft() - left) * mOffset;
                right += (next.getRight() - right) * mOffset;
            }
            // The bar sits flush with the strip's bottom edge and is mIndicatorHeight pixels tall,
            // which is 2dp.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
        }
    }
}
