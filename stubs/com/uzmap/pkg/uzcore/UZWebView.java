/*
 * Stand-in for the script engine's web view (com.uzmap, not served by any registry): it only holds
 * the Activity of the page that loads the modules.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {

    private final Activity mActivity;

    public UZWebView(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
