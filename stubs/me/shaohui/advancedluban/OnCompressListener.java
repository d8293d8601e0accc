/*
 * Stand-in for the Luban image compression library's listener, which no registry serves in a
 * runnable form. Written from the app's callers.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
