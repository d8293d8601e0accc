/*
 * Builds the account screen. It inflates account_layout into the given parent, wires click
 * handlers and a vertical product list, then starts two async presenter requests and fills the
 * phone text and ID-card prompt from the stored user. init registers with the default EventBus and
 * destroy unregisters, so any IdcardEvent posted in between refreshes the user section. Clicks
 * open other layouts through LayoutManager, post a TabEvent, or ask to confirm logout, which
 * clears the stored user and session token before swapping in LoginLayout.
 */
package com.pelvolio.mobile.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.adapter.PersonProductAdapter;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.event.IdcardEvent;
import com.pelvolio.mobile.event.TabEvent;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.model.ProductResult.Product;
import com.pelvolio.mobile.model.UserResult;
import com.pelvolio.mobile.model.UserResult.User;
import com.pelvolio.mobile.presenter.GetProductListPresenter;
import com.pelvolio.mobile.presenter.GetUserInfoPresenter;
import com.pelvolio.mobile.utils.Utils;
import com.pelvolio.mobile.view.CommonAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

public class AccountLayout extends BaseView implements View.OnClickListener {

	RecyclerView mRecyclerView;
	PersonProductAdapter adapter;
	TextView phone_tv;
	View idcard_layout;
	View logout_tv;

	private View mSelfView;
	private Context mContext;
	private ViewGroup mParentView;

	/**
	 * init runs from the constructor, so building this object already registers it with EventBus;
	 * destroy must be called to balance that.
	 */
	public AccountLayout(Context context, ViewGroup parentView) {
		mContext = context;
		mParentView = parentView;
		init();
	}

	public void init() {
		EventBus.getDefault().register(this);
		mSelfView = View.inflate(mContext, R.layout.account_layout, null);
		mParentView.addView(mSelfView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		// These lookups go through the parent, so they only resolve after the addView above has
		// put mSelfView into it.
		mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.person_product_recyclerview);
		phone_tv = (TextView) mParentView.findViewById(R.id.phone_tv);
		idcard_layout = mParentView.findViewById(R.id.idcard_layout);
		logout_tv = mParentView.findViewById(R.id.logout_tv);

		T.setOnClickListener(mSelfView, this, R.id.quota_layout, R.id.help_layout, R.id.feedback_layout, R.id.more,
				R.id.idcard_layout, R.id.logout_tv);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		adapter = new PersonProductAdapter(mContext);
		mRecyclerView.setAdapter(adapter);

		// The three calls need the views bound above, so they must stay at the end of init().
		getProductList();
		// Shows the cached user at once; getUserInfo later calls setUserState again if the server
		// answer succeeds.
		setUserState();
		getUserInfo();
	}

	@Override
	public void show() {
		Utils.setViewState(mSelfView, true);
	}

	@Override
	public void hide() {
		Utils.setViewState(mSelfView, false);
	}

	/**
	 * EventBus calls this on the main thread for each IdcardEvent posted while this object is
	 * registered.
	 */
	public void onEventMainThread(IdcardEvent event) {
		setUserState();
	}

	private void getUserInfo() {
		new GetUserInfoPresenter() {

			@Override
			public void onSuccess(UserResult data) {
				// Only a successful result overwrites the stored user; on a failed result or
				// onFail, the cached user and the screen stay as they were.
				if (T.isSuccess(data)) {
					APP.getPref().setUser(data.data);
					setUserState();
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		}.async();
	}

	private void getProductList() {
		new GetProductListPresenter() {

			@Override
			public void onSuccess(ProductResult data) {
				// list stays null unless the result succeeds, data.data is not null and its nested
				// list has items; a null list hides the RecyclerView.
				ArrayList<Product> list = null;
				if (T.isSuccess(data)) {
					if (Utils.notNull(data.data)) {
						if (Utils.notNullWithListSize(data.data.data)) {
							list = data.data.data;
						}

					}
				}

				bindProductList(list);
			}

			@Override
			public String getKey() {
				// The same key string is passed to ProductListLayout when the "more" row is
				// clicked.
				return "精选推荐";
			}

			@Override
			public int getPageNo() {
				return 1;
			}

			@Override
			public int getCount() {
				return 20;
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				// A failed request hides the list, just as an empty result does.
				bindProductList(null);
			}

		}.async();
	}

	private void bindProductList(ArrayList<Product> list) {
		// The list is shown only with at least one product; otherwise it is set to GONE and the
		// adapter keeps whatever data it had before.
		if (U.notNull(list) && list.size() > 0) {
			adapter.setData(list);
			mRecyclerView.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * With no stored user nothing is touched, so the phone text and the ID-card prompt keep their
	 * previous state.
	 */
	public void setUserState() {
		User user = APP.getPref().getUser();
		if (Utils.notNull(user)) {
			phone_tv.setText(String.format(mContext.getString(R.string.login_mobile_txt), user.tel));
			// The ID-card prompt stays visible until the stored user has a non-null idcard.
			if (U.notNull(user.idcard)) {
				idcard_layout.setVisibility(View.GONE);
			} else {
				idcard_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void destroy() {
		// This balances the register call in init; without it, this object would keep receiving
		// IdcardEvent posts.
		EventBus.getDefault().unregister(this);
	}

	private void logout() {
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(mContext)
				.setMessage(mContext.getString(R.string.app_logout_exit))
				.setPositiveButton(mContext.getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Runs only on confirm; both stored values are set to null before
						// LoginLayout replaces the current layout. Cancel only dismisses the
						// dialog.
						APP.getPref().setUser(null);
						APP.getPref().setSessionToken(null);
						LayoutManager.getInstance().replace(new LoginLayout());
					}
				}).setNegativeButton(mContext.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).build();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.logout_tv:
			logout();
			break;
		case R.id.idcard_layout:
			LayoutManager.getInstance().add(new IDCardLayout());
			break;
		case R.id.quota_layout:
			// The index carried here is the view id R.id.layout2, not a position.
			EventBus.getDefault().post(new TabEvent(R.id.layout2));
			break;
		case R.id.feedback_layout:
			LayoutManager.getInstance().add(new SuggestLayout());
			break;
		case R.id.more:
			LayoutManager.getInstance().add(new ProductListLayout());
			// setParam is called right after add, passing the same key used by getProductList.
			LayoutManager.getInstance().setParam("精选推荐");
			break;
		default:
			break;
		}
	}

}
