/*
 * Shows four fixed amount bands as a single-choice RecyclerView list. Each row is inflated from
 * item_filter1 and bound from a FilterBean. A selected row gets the selected background, red text
 * and a visible icon. Tapping a row clears every flag, marks that row and rebinds all rows, and
 * callers read the choice back through get().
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

public class FilterAmountTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Holds the only copy of the options, so the selected flags on these beans are the adapter's
     * whole selection state, shared by binding, the click handler and get().
     */
    private ArrayList<FilterBean> list=new ArrayList<>();
    private Context mContext;

    public FilterAmountTabAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext=context;
        // Exactly one band starts selected, so get() has a result before any tap; the two string
        // arguments are bounds, and the last band passes "10000" and "0" where the first passes
        // "0" and "3000".
        list.add(new FilterBean("3000以下\n42%的人选择","0","3000",true));
        list.add(new FilterBean("3000~5000\n31%的人选择","3000","5000",false));
        list.add(new FilterBean("5000~10000\n18%的人选择","5000","10000",false));
        list.add(new FilterBean("10000以上\n9%的人选择","10000","0",false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        return new ProductHolder(mInflater.inflate(R.layout.item_filter1, parent, false));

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
            // The listener is replaced on every bind and captures that bind's position; tapping
            // row 2 clears rows 0 to 3 and then sets row 2, so exactly one flag stays true.
            productHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (FilterBean temp:list){
                        temp.selected=false;
                    }
                    list.get(position).selected=true;
                    // Only the flags changed, so rebinding every row is what takes the highlight
                    // off the previously selected row.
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
     * Returns the first flagged bean, or null only when none is flagged, which the constructor and
     * click handler never leave.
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
        // Stays 0 when Utils.notNullWithListSize rejects the list, so an empty adapter shows no
        // rows.
        int mListCount = 0;
        if (Utils.notNullWithListSize(list)) {
            mListCount = list.size();
        }
        return mListCount;
    }
}
