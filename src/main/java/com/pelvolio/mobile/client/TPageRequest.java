/*
 * A GET request that pages through results. refresh() restarts at page 1, more() moves to the next
 * page, and each answer goes to onSuccess(data, page) until a null answer marks the end. isRunning
 * drops any call made while a request is in flight.
 */
package com.pelvolio.mobile.client;

import wrishband.rio.core.U;

public abstract class TPageRequest<T> extends TRequest<T> {

    private int mCurrentPage = 1;
    private boolean isEnd = false, isRunning = false;

    public void more() {
        if (isRunning) return;//加载中
        if (!isEnd) {//没有到底
            // The counter moves before the request, so a subclass's getApi() can read the new page
            // through getCurrentPage().
            mCurrentPage++;
            //请求数据
            isRunning = true;
            async();
        } else {
            onEnd(mCurrentPage);
        }
    }

    public void refresh() {
        if (isRunning) return;//加载中
        mCurrentPage = 1;
        isEnd = false;
        isRunning = true;
        // onRefresh is a hook that runs after the state is reset and before the request is sent.
        onRefresh();
        async();
    }

    protected void onRefresh() {
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public void onSuccess(T data) {
        isRunning = false;
        if (U.notNull(data)) {
            onSuccess(data, mCurrentPage);
        } else {
            postEnd();
        }
    }

    protected void postEnd() {
        onEnd(mCurrentPage);
        // Example: pages 1 and 2 return data and page 3 returns null, so onEnd(3) runs. After
        // that, each more() only repeats onEnd(3) and sends no request.
        isEnd = true;//本页显示无内容则认为是最后一页了
    }

    @Override
    public void onFail(Exception e) {
        isRunning = false;
        // The page that failed is asked for again by the next more().
        mCurrentPage--;
        super.onFail(e);
    }

    public abstract void onEnd(int page);

    public abstract void onSuccess(T data, int page);

}
