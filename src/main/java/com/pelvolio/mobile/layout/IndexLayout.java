/*
 * Main screen that hosts four tab pages in one shared content container, switched by a bottom tab
 * bar. onAttach registers for EventBus events, builds the four pages, hides them all and binds the
 * tab bar to onChange, then starts a version update check. onChange shows or hides the page for
 * the tab it is told about and restyles that tab's icon and label. A TabEvent selects a tab by
 * index from elsewhere. onDetach unregisters from EventBus and destroys the pages.
 */
package com.pelvolio.mobile.layout;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.event.TabEvent;
import com.pelvolio.mobile.utils.VersionUpdateManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import wrishband.rio.utils.TabHelper;

public class IndexLayout extends TLayout implements View.OnClickListener, TabHelper.OnTabChangeListener {


    @Override
    public void onDisplay(String callerName, View view, int frag, Object... params) {
        super.onDisplay(callerName, view, frag, params);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_index;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // This registration pairs with the unregister in onDetach. Without it, onEventMainThread
        // would never receive a TabEvent.
        EventBus.getDefault().register(this);
        initViews();
        versionUpdateManager = new VersionUpdateManager();
        // Only a weak reference to the activity is passed, so the update check keeps no strong
        // reference to it.
        versionUpdateManager.checkUpdate(new WeakReference<>(getActivity()));
    }

    private void initViews() {
        contentView = findViewById(R.id.content_layout);
        initTab();
    }

    private void initViewState(BaseView... views) {
        for (BaseView view : views) {
            view.hide();
        }
    }

    TabHelper<View> mTabs = null;
    VersionUpdateManager versionUpdateManager = null;

    private void initTab() {
        View tabParentView = findViewById(R.id.foot_view);
        // All four pages are added to the same contentView. Constructing HomeLayout already starts
        // its network loads, before any tab is chosen.
        mHomeView = new HomeLayout(getActivity(),contentView);
        mLoanView = new LoanLayout(getActivity(), contentView);
        mBorrowView =new BorrowLayout(getActivity(),contentView);
        mAccountView= new AccountLayout(getActivity(),contentView);

        // Every page starts hidden, so a page becomes visible only when onChange reports its tab
        // as checked.
        initViewState(mHomeView,mLoanView,mBorrowView,mAccountView);

        T.show(getView(), R.id.layout0, R.id.layout1, R.id.layout2, R.id.layout3);
        mTabs = T.bindTab(tabParentView, R.id.layout0, this, R.id.layout0, R.id.layout1, R.id.layout2, R.id.layout3);
    }

    private HomeLayout mHomeView;
    private LoanLayout mLoanView;
    private BorrowLayout mBorrowView;
    private AccountLayout mAccountView;
    private ViewGroup contentView;


    @Override
    public void onChange(Object view, int position, int id, boolean isCheck, boolean fromTouch) {
        // Each tab container must hold an ImageView at child 0 and a TextView at child 1,
        // otherwise the casts below throw ClassCastException.
        ViewGroup tabView = findViewById(id);
        ImageView iv = (ImageView) tabView.getChildAt(0);
        TextView tv = (TextView) tabView.getChildAt(1);
        // A checked tab gets red text, the selected icon and a visible page. An unchecked tab gets
        // gray text, the plain icon and a hidden page. An id outside layout0 to layout3 only
        // changes the text colour.
        if (isCheck) {
            tv.setTextColor(ResourcesCompat.getColor(APP.getRes(),R.color.new_red,null));
            switch (id) {
                case R.id.layout0:
                    iv.setImageResource(R.drawable.ic_huanzhe_p);
                    mHomeView.show();
                    break;
                case R.id.layout1:
                    iv.setImageResource(R.drawable.icon_home_s);
                    mLoanView.show();
                    break;
                case R.id.layout2:
                    iv.setImageResource(R.drawable.icon_service_s);
                    mBorrowView.show();
                    break;
                case R.id.layout3:
                    iv.setImageResource(R.drawable.icon_my_s);
                    mAccountView.show();
                    break;
            }
        } else {
            tv.setTextColor(ResourcesCompat.getColor(APP.getRes(),R.color.new_gray,null));
            switch (id) {
                case R.id.layout0:
                    iv.setImageResource(R.drawable.ic_huanzhe_n);
                    mHomeView.hide();
                    break;
                case R.id.layout1:
                    iv.setImageResource(R.drawable.icon_home_n);
                    mLoanView.hide();
                    break;
                case R.id.layout2:
                    iv.setImageResource(R.drawable.icon_service_n);
                    mBorrowView.hide();
                    break;
                case R.id.layout3:
                    iv.setImageResource(R.drawable.icon_my_n);
                    mAccountView.hide();
                    break;
            }
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread because of its onEventMainThread
     * name. It checks the tab at event.index through the TabHelper.
     */
    public void onEventMainThread(TabEvent event) {
        mTabs.setCheckedItem(event.index, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // The null checks cover a detach that happens before initTab has created the pages.
        if (mAccountView!=null)
            mAccountView.destroy();
        if (mBorrowView!=null)
            mBorrowView.destroy();
        if (mHomeView!=null)
            mHomeView.destroy();
        if (mLoanView!=null)
            mLoanView.destroy();
    }

}
