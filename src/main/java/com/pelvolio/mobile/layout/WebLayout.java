/*
 * Shows a web page in a WebView, with an optional title. onAttach sets up the WebView and its
 * client. onDisplay then loads args[0] and shows args[1] as the title. The progress indicator is
 * shown when a page starts and hidden when it finishes or fails. Both the back key and the back
 * button first step back through the WebView's history, and they leave the layout only when there
 * is no history left.
 */
package com.pelvolio.mobile.layout;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.client.TProgress;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

public class WebLayout extends TLayout {

    private String mURL = "";
    private String mTitle = "";
    private WebView mWebView;
    TextView title;

    @Override
    public int getLayout() {
        return R.layout.web_layout;
    }

    @Override
    public void onDisplay(String action, View parentView, int frag,
                          Object... args) {
        super.onDisplay(action, parentView, frag, args);
        if (args != null && args.length > 0) {
            mURL = (String) args[0];
            // The URL is loaded only if onAttach has already created mWebView.
            if (mWebView != null)
                mWebView.loadUrl(mURL);
        }
        if (args != null && args.length > 1) {
            mTitle = (String) args[1];
            // title is found in onAttach, so setting it here also depends on onAttach having run
            // first.
            title.setText(mTitle);
            title.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void onAttach(View parentView) {
        super.onAttach(parentView);

        T.setOnClickListener(parentView, this, R.id.btn_left_black);
        T.show(parentView, R.id.btn_left_black);

        mWebView = U.findViewById(parentView, R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        title = findViewById(R.id.title);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base class returns false here, so links that are followed load inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String
                    url) {
                TProgress.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String
                    url, Bitmap favicon) {
                // Each page start shows the progress indicator; onPageFinished or onReceivedError
                // hides it again.
                TProgress.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int
                    errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                TProgress.hide();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!goBack()) {
                LayoutManager.getInstance().goBack();
            }
            // The back key is always consumed here, whether it moved back in the page history or
            // in the layout stack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.btn_left_black:
                if (!goBack()) {
                    LayoutManager.getInstance().goBack();
                }
                break;

        }
        // The base onClick still runs after the back handling, for every id.
        super.onClick(id);
    }

    /**
     * Returns true only when the WebView had history and moved back one page. It returns false
     * when mWebView is null or has no history to go back to.
     */
    public boolean goBack() {
        boolean isGoBack = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            isGoBack = true;
        }
        return isGoBack;
    }

}
