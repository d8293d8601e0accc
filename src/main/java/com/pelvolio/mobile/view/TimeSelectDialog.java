/*
 * Shows a full-width popup with a wheel of seven fixed time ranges and reports the row the user
 * picks. The constructor stores the caller's listener and current choice, fills mTimeList, then
 * inflates the layout and sets up the wheel. The wheel's adapter, its starting row and the
 * complete button all index the same mTimeList. Close, a tap outside the popup, or complete all
 * dismiss it, and only complete calls the listener, with the chosen WheelBean.
 */
package com.pelvolio.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.model.WheelBean;
import com.pelvolio.mobile.view.widget.SelectedListener;
import com.pelvolio.mobile.view.widget.WheelView;
import com.pelvolio.mobile.view.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

import wrishband.rio.core.U;

public class TimeSelectDialog extends PopupWindow implements View.OnClickListener
{
    /**
     * Fixed choices filled once by initData; wheel row i, the adapter and the complete button all
     * read this list, so its order decides what each row returns.
     */
    private List<WheelBean> mTimeList = new ArrayList<WheelBean>();

    private SelectedListener mSelectListener;

    private View mContentView;

    Button mCloseView;

    Button mCompleteView;

    WheelView mWheelView;

    /**
     * Item passed in by the caller; only its key is read, to choose the wheel's starting row.
     */
    WheelBean mSelectedItem;

    private Context mContext;

    public TimeSelectDialog(Context context,SelectedListener selectedListener, WheelBean selected)
    {
        mContext=context;
        mSelectListener=selectedListener;
        this.mSelectedItem=selected;
        // initData must run first, because initPopupWindow ends in initWheelView, which sizes the
        // adapter and finds the start row from mTimeList.
        initData();
        initPopupWindow();
    }

    private void initData()
    {
       // Each entry's key is the label shown on the wheel; the last entry passes null as its third
       // value, the only one without an upper figure.
       mTimeList.add(new WheelBean("3～6个月","3","6"));
        mTimeList.add(new WheelBean("6～12个月","6","12"));
        mTimeList.add(new WheelBean("1～2年","12","24"));
        mTimeList.add(new WheelBean("2～3年","24","36"));
        mTimeList.add(new WheelBean("3～5年","36","60"));
        mTimeList.add(new WheelBean("5～10年","60","120"));
        mTimeList.add(new WheelBean("10年以上","120",null));
    }

    private void initPopupWindow()
    {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.borrow_dialog_layout, null);

       mCloseView= (Button) mContentView.findViewById(R.id.btn_close);
        mCompleteView = (Button) mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);
        mWheelView=(WheelView)mContentView.findViewById(R.id.wheel_wv);
        mCompleteView.setOnClickListener(this);

       setContentView(mContentView);
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width fills the screen in pixels, and height comes from the selected_sex_height
        // dimension, so the popup is a full-width strip.
        int width = outMetrics.widthPixels;  
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.selected_sex_height);
        this.setWidth(width);
        this.setHeight(height);
        // An empty BitmapDrawable gives the window a background without drawing anything,
        // alongside the focus and outside-touch settings below.
        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // With outside touches enabled, a tap outside arrives as ACTION_OUTSIDE and closes the
        // popup; every other event returns false and goes on to the content.
        this.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        
        initWheelView();
        
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){

            case R.id.btn_close:
                this.dismiss();
                break;
            case R.id.btn_complete:
                // The wheel's current row indexes mTimeList directly; the listener gets the chosen
                // item before the popup is dismissed.
                WheelBean selectedItem = mTimeList.get(mWheelView.getCurrentItem());
                mSelectListener.onSelect(selectedItem);
                this.dismiss();
                break;
        }
    }

    private void initWheelView(){
        // The adapter is set before setCurrentItem so the wheel has items to position on.
        mWheelView.setVisibleItems(2);
        mWheelView.setViewAdapter(new TimeAdapter(mContext));
        mWheelView.setCurrentItem(getCurrentSelectedIndex());
    }

    private int getCurrentSelectedIndex(){
        // Stays 0, the first entry, when no item was passed or no key matches; e.g. a passed key
        // equal to the third label gives index 2.
        int currentIndex = 0;
        if(U.notNull(mSelectedItem)) {
            WheelBean s = null;
            for (int i = 0; i < mTimeList.size(); i++) {
                s = mTimeList.get(i);
                if (s.key.equals(mSelectedItem.key)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        return currentIndex;
    }

    private class TimeAdapter extends AbstractWheelTextAdapter {
        protected TimeAdapter(Context context)
        {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index)
        {
            // Shows the same list the complete button reads, so row i on screen is always
            // mTimeList.get(i).
            return mTimeList.get(index).key;
        }

        @Override
        public int getItemsCount()
        {
            return mTimeList.size();
        }
    }
}
