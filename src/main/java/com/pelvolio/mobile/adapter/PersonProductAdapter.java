/*
 * Shows products in a RecyclerView, one item_preson_product row each. setData replaces the
 * adapter's own list and refreshes every row. onBindViewHolder fills the icon, amount, term range
 * and description of a row. Tapping a row pushes a ProductDetailLayout through the LayoutManager
 * singleton and then hands it that row's product as its parameter.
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

public class PersonProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<ProductResult.Product> mItemResults = new ArrayList<>();
    private Context mContext;

    public PersonProductAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setData(ArrayList<ProductResult.Product> datas) {
        // The old list is cleared and the items are copied into the adapter's own list. If
        // Utils.notNullWithListSize rejects the argument, the list stays empty. Later changes to
        // the caller's list do not show until setData runs again.
        mItemResults.clear();
        if (Utils.notNullWithListSize(datas)) {
            mItemResults.addAll(datas);
        }
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(mInflater.inflate(R.layout.item_preson_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductHolder) {
            ProductHolder viewHolder = (ProductHolder) holder;
            final ProductResult.Product product = mItemResults.get(position);
            viewHolder.amount.setText(String.valueOf(product.givemoneyavg));
            T.setImage(viewHolder.icon_product, product.appicon);

            viewHolder.product_name.setText(product.appname);
            // Example: termmin 7, termmax 30 and givemoneytype 0 give "7~30日". Any other
            // givemoneytype uses "月" instead.
            viewHolder.time_tv.setText(product.termmin + "~"+ product.termmax + (product.givemoneytype == 0 ? "日" : "月"));
            viewHolder.des_tv.setText(product.info);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout is added first and setParam follows. The product passed is the
                    // one captured when this row was bound, not one looked up at click time.
                    LayoutManager.getInstance().add(new ProductDetailLayout());
                    LayoutManager.getInstance().setParam(product);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return Utils.notNullWithListSize(mItemResults) ? mItemResults.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding only sets values.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView icon_product;
        TextView amount;
        TextView time_tv;
        TextView product_name;
        TextView des_tv;
        View apply_btn;

        public ProductHolder(View itemView) {
            super(itemView);
            icon_product = itemView.findViewById(R.id.icon_product);
            product_name = itemView.findViewById(R.id.product_name);
            amount = itemView.findViewById(R.id.amount);
            time_tv = itemView.findViewById(R.id.time_tv);
            des_tv = itemView.findViewById(R.id.des_tv);
            apply_btn = itemView.findViewById(R.id.apply_btn);

        }


    }

}
