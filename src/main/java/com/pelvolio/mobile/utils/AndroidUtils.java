package com.pelvolio.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers around the Android framework.
 */
public class AndroidUtils {

    /**
     * Hides the soft keyboard. The token comes from the focused view, or from the window when
     * nothing has focus. A null activity does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        IBinder token = null;
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            token = focus.getWindowToken();
        } else if (activity.getWindow() != null) {
            token = activity.getWindow().getDecorView().getWindowToken();
        }
        if (token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
