/*
 * A UZModule that exposes the Wi-Fi setup steps to JavaScript through its jsmethod_ methods. It
 * keeps the SSID and password between calls and hands them to a OneKeyToConnected. initManager
 * must be called first, because configure and getStop use mOperator, which only initManager sets.
 * Replies are JSON objects with a "status" field.
 */
package com.dorrobex.uzonekeyconnect;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UzBle extends UZModule {

    static final String TAG = "LEASHENUZBLE";
    private OneKeyToConnected mOperator;
    /**
     * Filled by initManager and then used by configure. The password can be replaced through
     * setPassword, but the SSID can't.
     */
    private String mSSID = "";
    private String mPWD = "";

    public UzBle(UZWebView webView) {
        super(webView);
    }

    /**
     * On success, replies with {"ssid", "pwd"} taken from the current network and the saved
     * password. If there is no connected SSID, it replies with error code -1.
     */
    public void jsmethod_initManager(UZModuleContext moduleContext) {
        Log.w(TAG, "jsmethod initial");
        mOperator = new OneKeyToConnected(moduleContext.getContext());
        ArrayList<String> as  = mOperator.init();
        // An empty SSID keeps the earlier mSSID and mPWD unchanged.
        if(! TextUtils.isEmpty(as.get(0))) {
            mSSID = as.get(0);
            mPWD = as.get(1);
            JSONObject ret = new JSONObject();
            try {
                ret.put("ssid", as.get(0));
                ret.put("pwd", as.get(1));
                moduleContext.success(ret, false);
            } catch (JSONException e) {
                Log.w(TAG, e.getMessage());
                errcodeCallBack(moduleContext, -1);
            }
        } else {
            errcodeCallBack(moduleContext, -1);
        }
    }

    public void jsmethod_setPassword(UZModuleContext moduleContext) {
        String pwd = moduleContext.optString("pwd");
        Log.w(TAG, "jsmethod setPassword");
        // An empty "pwd" leaves the stored password unchanged and replies with status false.
        if ( ! TextUtils.isEmpty(pwd)){
            mPWD = pwd;
            statusCallBack(moduleContext, true);
        } else {
            statusCallBack(moduleContext, false);
        }
    }

    /**
     * This sends no immediate reply. The result, if the task starts, comes from
     * OneKeyToConnected.configureCallBack.
     */
    public void jsmethod_configure(UZModuleContext moduleContext) {
        Log.w(TAG, "jsmethod configuring " + mSSID);
        // The boolean result is ignored, so an empty SSID or password gets no reply at all.
        mOperator.configure(mSSID, mPWD, moduleContext);
    }

    public void jsmethod_getStop(UZModuleContext moduleContext) {
        Log.w(TAG, "jsmethod stop");
        mOperator.stop();
        // Replies with status true even when no run was active.
        statusCallBack(moduleContext, true);
    }

    private void statusCallBack(UZModuleContext moduleContext, boolean flag) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", flag);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"status": false} together with {"code": errcode} through the module's error channel.
     */
    private void errcodeCallBack(UZModuleContext moduleContext, int errcode) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", errcode);
            moduleContext.error(ret, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
