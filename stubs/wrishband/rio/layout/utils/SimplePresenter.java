/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: a unit of work that
 * a screen starts, on a worker thread (async) or on the calling thread (sync).
 */
package wrishband.rio.layout.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wrishband.rio.core.L;

public abstract class SimplePresenter {

    /**
     * onPresenterError(int, String) types.
     */
    public static final int ERROR_EXCEPTION = 1, ERROR_NO_WORK = 2;

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public abstract void run();

    public void async() {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                SimplePresenter.this.run();
            }
        });
    }

    public void sync() {
        run();
    }

    public void onPresenterError(Exception e) {
        onPresenterError(ERROR_EXCEPTION, String.valueOf(e));
    }

    /**
     * There was nothing to run.
     */
    public void onPresenterError() {
        onPresenterError(ERROR_NO_WORK, null);
    }

    public void onPresenterError(int type, String msg) {
        L.e(getClass().getName() + " error " + type + ": " + msg);
    }

    public void onPresenterFinish() {
    }
}
