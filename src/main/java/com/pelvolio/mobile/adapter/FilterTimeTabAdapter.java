/*
 * Shows two fixed calculation-period options as a single-choice RecyclerView list, with rows
 * inflated from item_filter. Rows are styled by each FilterBean's selected flag. A tap clears all
 * flags, sets the tapped one and rebinds the list, and get() then returns the chosen bean.
 */
package com.pelvolio.mobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.model.FilterBean;
import com.pelvolio.mobile.utils.Utils;

import java.util.ArrayList;

public class FilterTimeTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * These beans are the adapter's only selection state, read and changed in place by binding,
     * the click handler and get().
     */
    private ArrayList<FilterBean> list=new ArrayList<>();
    private Context mContext;

    public FilterTimeTabAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext=context;
        // The int argument tells the options apart, 0 for the first and 1 for the second, and the
        // first starts selected so get() is never empty.
        list.add(new FilterBean("按天计算",0,true));
        list.add(new FilterBean("按月计算",1,false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        return new ProductHolder(mInflater.inflate(R.layout.item_filter, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProductHolder) {
            final ProductHolder productHolder = (ProductHolder) holder;
            final FilterBean bean=list.get(position);
            productHolder.title_tv.setText(bean.title);
            if(bean.selected){
                productHolder.seletect_icon.setVisibility(View.VISIBLE);
                productHolder.itemView.setBackgroundResource(R.drawable.filter_selected_bg);
                productHolder.title_tv.setTextColor(ContextCompat.getColor(mContext,R.color.new_red));
            }else{
                productHolder.seletect_icon.setVisibility(View.GONE);
                productHolder.itemView.setBackgroundResource(R.drawable.filter_unselected);
                productHolder.title_tv.setTextColor(ContextCompat.getColor(mContext,R.color.new_black));
            }
            // The listener is set again on each bind so it uses this row's position; tapping row 1
            // clears both flags and then sets row 1.
            productHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (FilterBean temp:list){
                        temp.selected=false;
                    }
                    list.get(position).selected=true;
                    // Rebinding the whole list restyles the row that lost its selection as well as
                    // the tapped one.
                    notifyDataSetChanged();
                }
            });


        }
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        TextView title_tv;
        View seletect_icon;
        public ProductHolder(View itemView) {
            super(itemView);
            title_tv=(TextView) itemView.findViewById(R.id.title_tv);
            seletect_icon=itemView.findViewById(R.id.seletect_icon);
        }
    }

    /**
     * Scans in list order and returns the first selected bean, or null if none is flagged.
     */
    public FilterBean get() {
        for (FilterBean temp:list){
            if(temp.selected){
                return temp;
            }
        }
        return null;
    }
    @Override
    public int getItemCount() {
        // Returns 0 unless Utils.notNullWithListSize accepts the list, otherwise its size of two.
        int mListCount = 0;
        if (Utils.notNullWithListSize(list)) {
            mListCount = list.size();
        }
        return mListCount;
    }
}
