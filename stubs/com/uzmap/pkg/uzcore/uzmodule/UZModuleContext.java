/*
 * Stand-in for the script engine's call context (com.uzmap, not served by any registry): the
 * params of one script call, and the callback that takes the module's answers.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

public class UZModuleContext {

    /** Receives each answer; err is null for success. delete true closes the script callback. */
    public interface Callback {
        void answer(JSONObject ret, JSONObject err, boolean delete);
    }

    private final Context mContext;
    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(Context context, JSONObject params, Callback callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public void success(JSONObject ret, boolean delete) {
        mCallback.answer(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        mCallback.answer(ret, err, delete);
    }
}
