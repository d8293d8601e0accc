package com.pelvolio.mobile.view.widget.adapters;

import android.content.Context;

/**
 * Text rows for a WheelView. Subclasses give the row count and each row's text.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The text the wheel draws for a row; null outside 0..getItemsCount()-1.
     */
    public CharSequence getRowText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return getItemText(index);
    }
}
