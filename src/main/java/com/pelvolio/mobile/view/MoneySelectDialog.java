/*
 * Shows a full-width popup with a wheel of amount ranges and close and complete buttons. The
 * constructor fills the fixed range list first, then inflates the layout and configures the wheel.
 * The wheel's adapter reads labels straight from that list, and the wheel starts on the entry
 * matching the caller's current selection. Complete passes the entry under the wheel to the
 * SelectedListener and closes the popup; close, or a touch outside, only closes it.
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

public class MoneySelectDialog extends PopupWindow implements
        View.OnClickListener {

    Button mCloseView;
    Button mCompleteView;
    WheelBean mSelectedItem;
    private SelectedListener mSelectListener;
    private View mContentView;
    WheelView mWheelView;
    /**
     * Each WheelBean holds a label as its key plus two further strings; those strings are null at
     * the open end of the first and last entries.
     */
    private List<WheelBean> mMoneyList = new ArrayList<WheelBean>();
    private Context mContext;

    public MoneySelectDialog(Context context,SelectedListener selectedListener,WheelBean selectedItem) {
        mContext = context;
        mSelectListener = selectedListener;
        mSelectedItem = selectedItem;
        initData();
        initPopupWindow();
    }

    /**
     * Must run before initPopupWindow, since initWheelView counts the wheel's items and finds its
     * starting index from this list.
     */
    private void initData() {
        mMoneyList.add(new WheelBean("1千元以下", null, "1000"));
        mMoneyList.add(new WheelBean("1千元~3千元", "1000", "3000"));
        mMoneyList.add(new WheelBean("3千元~5千元", "3000", "5000"));
        mMoneyList.add(new WheelBean("3千元~5千元", "3000", "5000"));
        mMoneyList.add(new WheelBean("5千元~1万元", "5000", "10000"));
        mMoneyList.add(new WheelBean("1万元~2万元", "10000", "20000"));
        mMoneyList.add(new WheelBean("2万元~5万元", "20000", "50000"));
        mMoneyList.add(new WheelBean("5万元~8万元", "50000", "80000"));
        mMoneyList.add(new WheelBean("8万元~10万元", "80000", "100000"));
        mMoneyList.add(new WheelBean("10万元以上", "100000", null));
    }



    private void initPopupWindow() {
        mContentView = LayoutInflater.from(mContext).inflate(
                R.layout.borrow_dialog_layout, null);
        mCloseView = (Button) mContentView.findViewById(R.id.btn_close);
        mCompleteView = (Button) mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);
        mWheelView = (WheelView) mContentView.findViewById(R.id.wheel_wv);
        mCompleteView.setOnClickListener(this);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mContentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The width is the full screen width in pixels, while the height comes from a fixed
        // dimension resource.
        int height = mContext.getResources().getDimensionPixelSize( R.dimen.selected_sex_height);

        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                (Bitmap) null));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 点击窗体外部时关闭
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because outside touches are enabled above. Consuming it
                // dismisses the popup; any other event returns false so the popup handles it
                // normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initWheelView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_complete:
                // The wheel's adapter reads from mMoneyList, so the current item is a valid index
                // into it.
                WheelBean selected = mMoneyList.get(mWheelView
                        .getCurrentItem());
                // The listener receives the list entry itself and is called before dismiss.
                mSelectListener.onSelect(selected);
                dismiss();

                break;
            default:
                break;
        }
    }

    private void initWheelView() {
        // Shows two rows at a time; the adapter and start index are set only after the list has
        // been filled.
        mWheelView.setVisibleItems(2);
        mWheelView.setViewAdapter(new MoneyAdapter(mContext));
        mWheelView.setCurrentItem(getCurrentSelectedIndex());
    }

    /**
     * Matches entries by key, the label string, and the first equal entry wins. If U.notNull
     * rejects the selection or nothing matches, the result is 0, the first range. For example, a
     * selection whose key equals the sixth entry's label yields 5.
     */
    private int getCurrentSelectedIndex() {
        int index = 0;
        if (U.notNull(mSelectedItem)) {
            for (int i = 0; i < mMoneyList.size(); i++) {
                WheelBean  s = mMoneyList.get(i);
                if (s.key.equals(mSelectedItem.key)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private class MoneyAdapter extends AbstractWheelTextAdapter {

        protected MoneyAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Each row shows the entry's key, so wheel positions map one to one onto list indices.
            return mMoneyList.get(index).key;
        }

        @Override
        public int getItemsCount() {
            return mMoneyList.size();
        }
    }

}
