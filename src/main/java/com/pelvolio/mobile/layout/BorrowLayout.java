/*
 * Loan-matching form. init shows a default amount and term. The two rows open bottom-anchored
 * wheel dialogs whose picks replace the chosen WheelBean and its label. Submit sends the request
 * only when the stored user has an idcard; otherwise it opens IDCardLayout. request() shows
 * progress and passes the chosen bounds to GetProductBorrowPresenter through its getters. On a
 * match it shows the app name for 2000 ms, then opens ProductDetailLayout with the result and
 * restores the form. It does not register with EventBus, and destroy does nothing.
 */
package com.pelvolio.mobile.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.client.TToast;
import com.pelvolio.mobile.model.BorrowProductResult;
import com.pelvolio.mobile.model.UserResult.User;
import com.pelvolio.mobile.model.WheelBean;
import com.pelvolio.mobile.presenter.GetProductBorrowPresenter;
import com.pelvolio.mobile.utils.Utils;
import com.pelvolio.mobile.view.MoneySelectDialog;
import com.pelvolio.mobile.view.TimeSelectDialog;
import com.pelvolio.mobile.view.widget.SelectedListener;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

public class BorrowLayout extends BaseView implements View.OnClickListener {

	private View mSelfView;
	private Context mContext;
	private ViewGroup mParentView;
	TextView money_tv;
	TextView time_tv;
	TextView query_tv;
	View content_layout;
	WheelBean selectedtime;
	WheelBean selectedBean;

	/**
	 * init runs from the constructor and adds the inflated view to the parent as its last step.
	 */
	public BorrowLayout(Context context, ViewGroup parentView) {
		mContext = context;
		mParentView = parentView;
		init();
	}

	public void init() {
		// Defaults shown before any pick. The amount default has no lower bound, so getMinMoney
		// returns null for it.
		selectedtime = new WheelBean("3～6个月", "3", "6");
		selectedBean = new WheelBean("1千元以下", null, "1000");
		mSelfView = View.inflate(mContext, R.layout.borrow_layout, null);
		mSelfView.findViewById(R.id.submit).setOnClickListener(this);
		mSelfView.findViewById(R.id.time_layout).setOnClickListener(this);
		mSelfView.findViewById(R.id.money_layout).setOnClickListener(this);
		money_tv = (TextView) mSelfView.findViewById(R.id.money_tv);
		time_tv = (TextView) mSelfView.findViewById(R.id.time_tv);
		// The labels start from the defaults' keys, so the text shown matches what request() would
		// send.
		time_tv.setText(selectedtime.key);
		money_tv.setText(selectedBean.key);
		query_tv = (TextView) mSelfView.findViewById(R.id.query_tv);
		content_layout = mSelfView.findViewById(R.id.content_layout);

		mParentView.addView(mSelfView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void show() {
		Utils.setViewState(mSelfView, true);
	}

	@Override
	public void hide() {
		Utils.setViewState(mSelfView, false);
	}

	@Override
	public void destroy() {

	}

	private void request() {
		// The amount is checked before the term, so at most one toast appears per tap.
		if (U.isNull(selectedBean)) {
			TToast.show("请选择金额");
		} else if (U.isNull(selectedtime)) {

			TToast.show("请选择时间");
		} else {
			// The progress indicator is hidden in both onSuccess and onFail, so every answer
			// closes it.
			TProgress.show();
			new GetProductBorrowPresenter() {
				@Override
				public void onSuccess(final BorrowProductResult data) {
					TProgress.hide();
					super.onSuccess(data);
					// A failed result or a null data.data only hides the progress; no message is
					// shown and the form stays as it is.
					if (T.isSuccess(data)) {
						if (Utils.notNull(data.data)) {
							query_tv.setVisibility(View.VISIBLE);
							content_layout.setVisibility(View.GONE);
							query_tv.setText("已为您匹配到" + data.data.appname);
							// The match text replaces the form for 2000 ms. The runnable then
							// opens the detail layout, passes the product through setParam and
							// swaps the form back in.
							mSelfView.postDelayed(new Runnable() {

								@Override
								public void run() {
									LayoutManager.getInstance().add(new ProductDetailLayout());
									LayoutManager.getInstance().setParam(data.data);
									query_tv.setVisibility(View.GONE);
									content_layout.setVisibility(View.VISIBLE);
								}
							}, 2000);
						}
					}
				}

				@Override
				public void onFail(Exception e) {
					super.onFail(e);
					TProgress.hide();
					TToast.show("请求失败");
				}

				// Each bound getter returns null when its value is missing, e.g. the default
				// amount's minimum.
				@Override
				public String getMinMoney() {
					// Worked example with the defaults: amount ("1千元以下", null, "1000") gives min
					// null and max "1000"; term ("3～6个月", "3", "6") gives "3" and "6".
					if (Utils.notNull(selectedBean) && Utils.notNull(selectedBean.value)) {
						return selectedBean.value;
					}
					return null;
				}

				@Override
				public String getMaxMoney() {
					if (Utils.notNull(selectedBean) && Utils.notNull(selectedBean.value2)) {
						return selectedBean.value2;
					}
					return null;
				}

				@Override
				public String getMinMonth() {
					if (Utils.notNull(selectedtime) && Utils.notNull(selectedtime.value)) {
						return selectedtime.value;
					}
					return null;
				}

				@Override
				public String getMaxMonth() {
					if (Utils.notNull(selectedtime) && Utils.notNull(selectedtime.value2)) {
						return selectedtime.value2;
					}
					return null;
				}
			}.async();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.money_layout:
			MoneySelectDialog moneyDialog = new MoneySelectDialog(mContext, new SelectedListener() {

				@Override
				public void onSelect(WheelBean bean) {
					// The label and the selection are updated together, so the next request sends
					// what the user sees.
					money_tv.setText(bean.key);
					selectedBean = bean;
				}
			}, selectedBean);
			// The dialog is anchored at the bottom of this layout's view with zero offsets.
			moneyDialog.showAtLocation(mSelfView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.time_layout:
			TimeSelectDialog timeDialog = new TimeSelectDialog(mContext, new SelectedListener() {

				@Override
				public void onSelect(WheelBean bean) {
					time_tv.setText(bean.key);
					selectedtime = bean;
				}
			}, selectedtime);

			timeDialog.showAtLocation(mSelfView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.submit:
			User user = APP.getPref().getUser();
			// Without a stored user or idcard, nothing is sent. The current selections stay in
			// place for the next submit.
			if (Utils.notNull(user) && Utils.notNull(user.idcard)) {
				request();
			} else {
				LayoutManager.getInstance().add(new IDCardLayout());
			}
			break;
		default:
			break;
		}
	}
}
