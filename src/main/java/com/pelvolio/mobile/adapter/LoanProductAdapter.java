/*
 * Shows a RecyclerView list of loan products, one layout per product, where the constructor's type
 * picks which detail the third info line shows. setData swaps in the product list and notifies;
 * RecyclerView then creates holders through onCreateViewHolder and fills them in onBindViewHolder,
 * where each click opens ProductDetailLayout with that product.
 */
package com.pelvolio.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.layout.ProductDetailLayout;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.utils.Utils;

import java.util.ArrayList;

import wrishband.rio.layout.LayoutManager;

public class LoanProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ProductResult.Product> mItemResults = new ArrayList<>();

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Fixed for the adapter's life: 1 binds givemoneytime, 2 binds weekpass, and any other value
     * binds organ and hides the badge.
     */
    private int type;

    public LoanProductAdapter(Context context, int type) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.type = type;
    }

    /**
     * Keeps the caller's list itself rather than copying it, so changes the caller makes to it
     * later show up at the next notify; getItemCount guards the list through
     * Utils.notNullWithListSize.
     */
    public void setData(ArrayList<ProductResult.Product> datas) {
        mItemResults = datas;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(mInflater.inflate(R.layout.item_loan_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProductHolder) {
            ProductHolder holder = (ProductHolder) viewHolder;
            final ProductResult.Product product = mItemResults.get(position);

            T.setImage(holder.icon_product, product.appicon);

            // Worked example: moneyminrange 500 and moneymaxrange 5000 give text ending in
            // "500(元)~5000元"; the term line likewise joins termmin and termmax, say 7 and 30, with
            // a unit picked by givemoneytype.
            holder.quota_tv.setText("借款额度："+product.moneyminrange + "(元)~" + product.moneymaxrange + "元");
            // givemoneytype 0 picks the day-based rate label and term unit, and any other value
            // the month-based ones.
            holder.interestrate.setText((product.givemoneytype == 0 ? "日利率：" : "月利率：") + product.interestrate + "%");
            holder.product_name.setText(product.appname);
            holder.time_tv.setText("可借期限："+product.termmin + "~"+product.termmax + (product.givemoneytype == 0 ? "日" : "月"));
            holder.des_tv.setText(product.info);


            if (product.heightlight.equals("0")) {
                holder.degree.setBackgroundResource(R.drawable.icon_product_right);
                holder.degree.setVisibility(View.VISIBLE);
            } else if (product.heightlight.equals("1")) {
                holder.degree.setBackgroundResource(R.drawable.icon_product_right2);
                holder.degree.setVisibility(View.VISIBLE);
            } else if (product.heightlight.equals("2")) {
                holder.degree.setBackgroundResource(R.drawable.icon_product_right3);
                holder.degree.setVisibility(View.VISIBLE);
            } else {
                // Clearing the background drawable stops a reused holder from keeping the previous
                // product's badge image.
                holder.degree.setBackgroundResource(0);
                holder.degree.setVisibility(View.INVISIBLE);
            }

            // This block runs after the badge choice and overrides its visibility. Types 1 and 2
            // always show the badge, empty for an unknown code, while other types hide it with
            // GONE.
            if (type == 1) {
                holder.degree.setVisibility(View.VISIBLE);
                holder.hezho.setText("最快放款时：");
                holder.agencies.setText(product.givemoneytime + "分钟");
            } else if (type == 2) {
                holder.degree.setVisibility(View.VISIBLE);
                holder.hezho.setText("审批通过率：");
                holder.agencies.setText(product.weekpass + "%");
            } else {
                holder.degree.setVisibility(View.GONE);
                holder.hezho.setText("合作机构：");
                holder.agencies.setText(product.organ);
            }
            // The listener is replaced on each bind so it captures this position's product.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutManager.getInstance().add(new ProductDetailLayout());
                    LayoutManager.getInstance().setParam(product);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (Utils.notNullWithListSize(mItemResults))
            count = mItemResults.size();
        return count;
    }



    /**
     * Looks up each child view once, when RecyclerView creates the holder, so binds only set
     * values.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView icon_product;
        ImageView degree;
        TextView product_name;
        TextView hezho;
        TextView agencies;
        TextView interestrate;
        TextView time_tv;
        TextView des_tv;
        TextView quota_tv;
        View apply_btn;

        public ProductHolder(View itemView) {
            super(itemView);
            icon_product = (ImageView) itemView.findViewById(R.id.icon_product);
            degree = (ImageView) itemView.findViewById(R.id.degree_tv);
            product_name = (TextView) itemView.findViewById(R.id.product_name);
            hezho = (TextView) itemView.findViewById(R.id.hezho);
            agencies = (TextView) itemView.findViewById(R.id.agencies_tv);
            interestrate = (TextView) itemView.findViewById(R.id.interestrate);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            des_tv = (TextView) itemView.findViewById(R.id.des_tv);
            quota_tv = (TextView) itemView.findViewById(R.id.quota_tv);
            apply_btn = itemView.findViewById(R.id.apply_btn);
        }
    }

}
