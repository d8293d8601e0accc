/*
 * Drives an endless image carousel of ads. getCount reports Integer.MAX_VALUE unless the list
 * holds exactly one ad, and getView folds any position back onto the list with a modulo. Each
 * ImageView is tagged with its ad, a show time and a 1-based position. The shared click listener
 * reads the ad tag back and passes it to the registered IAdClickListener.
 */
package com.pelvolio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.model.AdResult;
import com.pelvolio.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewViewFlowAdapter extends JBaseAdapter {

    private Context context;

    private List<String> advsList;

    private int id;

    private List<AdResult.Ad> advList;

    private List<Long> showtimes = new ArrayList<>();

    private String view_type;

    private boolean circular = false;

    public void setCircular(boolean flag) {
        this.circular = flag;
    }

    public NewViewFlowAdapter(List<AdResult.Ad> advList, Context mContext) {
        this(advList,mContext,null);
    }

    public NewViewFlowAdapter(List<AdResult.Ad> advList, Context mContext,String view_type) {
        this.advList = advList;
        this.context = mContext;
        this.view_type = view_type;

        // One 4000 ms show time per ad is stored here and never resized, so the indexes line up
        // only while advList keeps its construction-time size.
        if (advList != null) {
            for (int i = 0; i < advList.size(); ++i) {
                showtimes.add(4000L);
            }
        }
    }

    @Override
    public int getCount() {
        // A single ad gives a count of 1, so it does not scroll. A null or empty list still
        // reports Integer.MAX_VALUE, and getView then returns blank views.
        return (advList==null || advList.size()!=1) ?  Integer.MAX_VALUE : 1 ;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Uses the parent's measured size at this moment, and only new views get it; recycled
        // views keep the size they were created with.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                parent.getMeasuredWidth(), parent.getMeasuredHeight());

        if (convertView == null) {
            ImageView adView = new ImageView(context);
            adView.setScaleType(ImageView.ScaleType.FIT_XY);
            adView.setLayoutParams(lp);
            convertView = adView;
        }
        if (Utils.notNull(this.advList) && this.advList.size() > 0) {
            // Example: with 3 ads, position 7 gives 7 % 3 = 1, so ad index 1 is shown and the
            // position tag becomes 2.
            int real_position = position % this.advList.size();
            ImageView imageView = (ImageView)convertView;

            T.setImage(imageView, this.advList.get(real_position).img);

            // The plain tag slot holds the ad itself, and advertClickListener casts it back, so it
            // must stay an AdResult.Ad.
            convertView.setTag(this.advList.get(real_position));
            convertView.setTag(R.id.adv_showtime, this.showtimes.get(real_position));
            convertView.setTag(R.id.adv_position, Integer.valueOf(real_position + 1));
            convertView.setOnClickListener(this.advertClickListener);

        }

        return convertView;
    }


    private View.OnClickListener advertClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            AdResult.Ad ad = (AdResult.Ad)v.getTag();
            if (NewViewFlowAdapter.this.listener != null) {
                NewViewFlowAdapter.this.listener.onAdClick(ad);
            }

        }
    };

    IAdClickListener listener;

    public void setIAdClickListener(IAdClickListener listener) {
        this.listener = listener;
    }

    public interface IAdClickListener {
        boolean onAdClick(AdResult.Ad ad);
    }
}
