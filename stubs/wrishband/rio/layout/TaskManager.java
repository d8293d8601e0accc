/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: runs tasks on the
 * main thread, in the order they were given, from any thread.
 */
package wrishband.rio.layout;

import android.os.Handler;
import android.os.Looper;

import wrishband.rio.core.L;
import wrishband.rio.layout.view.SimpleTask;

public class TaskManager {

    private static TaskManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized TaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    public void async(final SimpleTask task) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onUIThread(null);
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
    }
}
