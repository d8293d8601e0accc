/*
 * Stand-in for the Umeng push SDK's agent: the served SDK can't run on these machines. It never
 * opens a connection; registering always reports that no push service is reachable.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /**
     * Calls back onFailure at once, since there is no push service to register with.
     */
    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "no push service reachable");
        }
    }
}
