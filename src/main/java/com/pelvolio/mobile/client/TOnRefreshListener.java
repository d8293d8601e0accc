/*
 * Joins the two-way pull-to-refresh listener for a ListView with an item-click listener, so one
 * object can serve both.
 */
package com.pelvolio.mobile.client;

import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface TOnRefreshListener extends PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
}
