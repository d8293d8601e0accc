/*
 * Stand-in for the Umeng push SDK's registration callback, which the served SDK needs a push
 * service for. Written from the app's callers.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
