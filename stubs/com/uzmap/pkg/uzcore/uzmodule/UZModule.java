/*
 * Stand-in for the script engine's module base class (com.uzmap, not served by any registry). The
 * engine that loads a module hands activity results back to its onActivityResult, and calls onClean
 * when the page that loaded the module closes.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Activity getContext() {
        return mWebView.getActivity();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getContext().startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onClean() {
    }
}
