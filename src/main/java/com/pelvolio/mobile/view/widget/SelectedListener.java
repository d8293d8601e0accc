package com.pelvolio.mobile.view.widget;

import com.pelvolio.mobile.model.WheelBean;

/**
 * Receives the row picked in a wheel dialog.
 */
public interface SelectedListener {
    void onSelect(WheelBean bean);
}
