package com.pelvolio.mobile.adapter;

import android.widget.BaseAdapter;

/**
 * Common base of the app's list adapters.
 */
public abstract class JBaseAdapter extends BaseAdapter {
}
