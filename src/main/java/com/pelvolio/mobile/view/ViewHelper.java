/*
 * Static helpers that change the visibility and text colour of views, bind a tab group, and fill a
 * RadioGroup with page-indicator dots. The visibility overloads all funnel into the single-view
 * gone or show, which act only on views that pass Utils.notNull, so ids that are not found are
 * skipped instead of throwing.
 */
package com.pelvolio.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.utils.Utils;

import wrishband.rio.utils.TabHelper;

public class ViewHelper
{
    /**
     * color is a resource id resolved through the context, not a colour value; nothing happens
     * when tv fails Utils.notNull.
     */
    public static void setTextColor(Context context, TextView tv, int color){

        if(Utils.notNull(tv))
            tv.setTextColor(context.getResources().getColor(color));
    }

    public static TabHelper<View> bindTab(View v,int checkedId,TabHelper.OnTabChangeListener<View> listener ,int ...ids){
        // The helper is built over v with the given ids and listener, then checkedId is marked
        // with false as the second argument before the helper is returned.
        TabHelper<View> tabHelper =new TabHelper<View>(v,ids,listener);
        tabHelper.setCheckedItem(checkedId,false);
        return tabHelper;
    }

    public static void gone(View v, int ...ids){

        if(Utils.notNull(v) && Utils.notNull(ids)){
            // Each id is looked up under v; an id that is not found yields null, which the
            // single-view overload passes over.
            for ( int id:ids) {
                ViewHelper.gone(v.findViewById(id));
            }
        }
    };

    public static void gone(View v)
    {
        if(Utils.notNull(v)) {
            v.setVisibility(View.GONE);
        }
    }


    public static void gone(View... v){
        if(Utils.notNull(v)){
            for ( View view:v) {
                ViewHelper.gone(view);
            }
        }
    };


    public static void show(View v, int ...ids){

           if(Utils.notNull(v) && Utils.notNull(ids)){
            for ( int id:ids) {
                ViewHelper.show(v.findViewById(id));
            }
        }
    };

    public static void show(View v)
    {
        if(Utils.notNull(v)) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void show(View... v){
        if(Utils.notNull(v)){
            for ( View view:v) {
                ViewHelper.show(view);
            }
        }
    };



    public static boolean isShow(View v){

        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return Utils.notNull(v) && v.getVisibility()==View.VISIBLE;
    }

    public static void setIndicatorIcon(RadioGroup advert_radio, int count, Context context){
        // A zero count returns early, leaving any earlier indicators in place.
        if(count==0)
            return;
        advert_radio.removeAllViewsInLayout();
        float density = context.getResources().getDisplayMetrics().density;
        // Each dot is 12dp rounded to pixels: at density 2.0, 12 * 2.0 + 0.5 = 24.5 becomes 24.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams((int) (12 * density + 0.5f), (int) (12 * density + 0.5f));
        // INVISIBLE keeps the group's space in the layout while hiding a single-page indicator;
        // more pages show it again.
        if(count==1&& advert_radio!=null)
            advert_radio.setVisibility(View.INVISIBLE);
        else
            advert_radio.setVisibility(View.VISIBLE);
        RadioButton rb;
        for (int j = 0; j < count; j++) {
            rb = new RadioButton(context);
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(mLayoutParams);
            rb.setButtonDrawable(R.drawable.btn_adv_radio_item);
            // Ids run from 0 to count - 1, so check(0) below selects the first dot; clicks are
            // off, so the dots only reflect the page.
            rb.setId(j);
            rb.setClickable(false);
            advert_radio.addView(rb);
        }
        advert_radio.check(0);
    }
}
