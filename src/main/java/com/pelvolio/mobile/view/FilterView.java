/*
 * Drives an already inflated filter panel found inside parentView. It fills two three-column
 * grids, one of amount options and one of time options, and wires the panel's cancel and OK
 * buttons. Confirming reads the current choice from each adapter and posts a FilterProductEvent on
 * the default EventBus, tagged with the tab index set beforehand. Both buttons then hide the
 * panel.
 */
package com.pelvolio.mobile.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.adapter.FilterAmountTabAdapter;
import com.pelvolio.mobile.adapter.FilterTimeTabAdapter;
import com.pelvolio.mobile.event.FilterProductEvent;
import com.pelvolio.mobile.model.FilterBean;

import de.greenrobot.event.EventBus;

/**
 * Not itself a View; it holds references into parentView, so it must be built after that layout is
 * inflated.
 */
public class FilterView implements View.OnClickListener {
    private Context mContext;
    RecyclerView amount_recyclerview;
    RecyclerView time_recyclerview;
    FilterAmountTabAdapter filterAmountTabAdapter;
    FilterTimeTabAdapter filterTimeTabAdapter;
    View fitlter_cancel;
    View fitlter_ok;
    View parentView;
    /**
     * The tab index sent with the event; it stays 0 unless setTabIndex is called before OK is
     * tapped.
     */
    int index;

    public FilterView(Context context, View parentView) {
        mContext = context;
        this.parentView = parentView;
        init();
    }

    public void setTabIndex(int index) {
        this.index = index;
    }

    public void init() {
        amount_recyclerview = (RecyclerView) parentView.findViewById(R.id.amount_recyclerview);
        time_recyclerview = (RecyclerView) parentView.findViewById(R.id.time_recyclerview);
        fitlter_cancel = parentView.findViewById(R.id.fitlter_cancel);
        fitlter_ok = parentView.findViewById(R.id.fitlter_ok);

        // Three columns per row with vertical scrolling; the time grid below is set up the same
        // way.
        GridLayoutManager amountLayoutManager =new GridLayoutManager(mContext,3);
        amountLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        amount_recyclerview.setHasFixedSize(true);
        amount_recyclerview.setLayoutManager(amountLayoutManager);
        filterAmountTabAdapter = new FilterAmountTabAdapter(mContext);
        amount_recyclerview.setAdapter(filterAmountTabAdapter);

        GridLayoutManager timeLayoutManager =new GridLayoutManager(mContext,3);
        timeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        time_recyclerview.setHasFixedSize(true);
        time_recyclerview.setLayoutManager(timeLayoutManager);
        filterTimeTabAdapter = new FilterTimeTabAdapter(mContext);
        time_recyclerview.setAdapter(filterTimeTabAdapter);

        fitlter_cancel.setOnClickListener(this);
        fitlter_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.fitlter_cancel:
                parentView.setVisibility(View.GONE);
                break;
            case R.id.fitlter_ok:
                // The event takes min and max from the amount choice and type from the time
                // choice.
                FilterBean amountBean=filterAmountTabAdapter.get();
                FilterBean timeBean=filterTimeTabAdapter.get();
                EventBus.getDefault().post(new FilterProductEvent(amountBean.min,amountBean.max,timeBean.type,index));
                parentView.setVisibility(View.GONE);
                break;

        }
    }
}
