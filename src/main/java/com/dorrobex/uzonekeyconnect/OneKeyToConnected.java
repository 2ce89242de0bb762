/*
 * Reads the SSID of the Wi-Fi network the device is on and a password saved for it, then runs an
 * Esptouch configuration on an AsyncTask and reports the result to a UZModuleContext as JSON. init
 * must run before configure, because configure uses mWifiAdmin and the finished task writes
 * through spu. mEsptouchTask is created on the worker thread and interrupted by stop from the
 * caller's thread. A successful run stores the password under its SSID, so the next init returns
 * it.
 */
package com.dorrobex.uzonekeyconnect;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyToConnected {

    /**
     * Null until the first run reaches doInBackground; replaced on each run, so stop only reaches
     * the latest task.
     */
    private IEsptouchTask mEsptouchTask;
    private EspWifiAdminSimple mWifiAdmin;
    private EsptouchAsyncTask3 mEsptouchAsyncTask3;
    private Context mContext;
    /**
     * Set by init; onPostExecute saves through it, so a run that finishes before init has run
     * would have nothing to save through.
     */
    private SharedPrefernceUtile spu;
    private String apSsid = "";
    private String apPassword = "";
    Thread thread;
    int int_timer;

    public OneKeyToConnected(Context context){
        mContext = context;
    }

    /**
     * Returns a two-element list: index 0 is the connected SSID, index 1 the password saved for
     * it, which is empty when none was saved.
     */
    protected ArrayList<String> init(){
        Log.w("leashen", "OneKey2Connected init");
        ArrayList<String> as = new ArrayList<String>();
        // install builds a new instance on every call, bound to the "wifi_info" preferences file.
        spu = SharedPrefernceUtile.install(mContext, "wifi_info");
        mWifiAdmin = new EspWifiAdminSimple(mContext);
        apSsid = mWifiAdmin.getWifiConnectedSsid();
        apPassword = spu.getStringValue(apSsid);
        as.add(apSsid);
        as.add(apPassword);
        Log.w("leashen", "apSsid = " + apSsid);
        return as;
    }

    /**
     * Returns true only when the task was started; the outcome arrives later through
     * configureCallBack. An empty password or SSID returns false and sends no callback.
     */
    protected boolean configure(String ssid, String pwd, UZModuleContext moduleContext){
        boolean flag = false;
        if( TextUtils.isEmpty(pwd)) {
            Log.w("leashen", "pwd is null");
        } else if( TextUtils.isEmpty(ssid)) {
            Log.w("leashen", "ssid is null");
        } else {
            // The BSSID always comes from the current connection, whatever SSID the caller passed.
            String apBssid = mWifiAdmin.getWifiConnectedBssid();
            mEsptouchAsyncTask3 = new EsptouchAsyncTask3(moduleContext);
            // The order must match doInBackground's params indexes 0 to 4: SSID, BSSID, password,
            // hidden flag, result count. "YES" makes isSsidHidden true and "1" asks for one
            // device.
            mEsptouchAsyncTask3.execute(ssid, apBssid, pwd, "YES", Integer.toString(1));
            flag = true;
        }
        return flag;
    }

    public void stop() {
        Log.w("leashen", "stop");
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
        if (mEsptouchAsyncTask3 != null) {
            // cancel(true) interrupts the worker, and a cancelled AsyncTask skips onPostExecute,
            // so a stopped run never reaches configureCallBack.
            mEsptouchAsyncTask3.cancel(true);
        }
    }

    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
        private final Object mLock = new Object();
        private Context mmContext;
        UZModuleContext mmoduleContext;
        /**
         * These shadow the outer fields of the same names, and onPostExecute saves these values.
         */
        private String apSsid;
        private String apPassword;
        public EsptouchAsyncTask3(UZModuleContext moduleContext) {
            mmContext = moduleContext.getContext();
            mmoduleContext = moduleContext;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            synchronized (mLock) {
                apSsid = params[0];
                String apBssid = params[1];
                apPassword = params[2];
                String isSsidHiddenStr = params[3];
                String taskResultCountStr = params[4];
                boolean isSsidHidden = false;
                // Only the exact string "YES" sets the flag; any other value leaves it false.
                if (isSsidHiddenStr.equals("YES")) {
                    isSsidHidden = true;
                }
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,
                        isSsidHidden, mmContext);
            }
            // Runs on the worker thread; stop can end it early through mEsptouchTask.interrupt().
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Only the first result is read, which matches the result count of 1 passed by
            // configure.
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    // Storing the password under its SSID lets a later init return it for the same
                    // network.
                    spu.saveStringValue(apSsid, apPassword);
                    Log.w("leashen", "Configuration success");
                    Log.w("leashen", "Bssid: " + firstResult.getBssid());
                    Log.w("leashen", "IntelAddress: " + firstResult.getInetAddress().toString());
                    // The device's BSSID goes to JavaScript under the "mac" key.
                    OneKeyToConnected.this.configureCallBack(mmoduleContext, firstResult.getBssid(), true);
                } else {
                    Log.w("leashen", "Configuration fail");
                    OneKeyToConnected.this.configureCallBack(mmoduleContext, null, false);
                }
            } else {
                Log.w("leashen", "One key configuration fail");
                OneKeyToConnected.this.configureCallBack(mmoduleContext, null, false);
            }
            // The task has already finished here, so this mainly interrupts mEsptouchTask.
            stop();
        }
    }

    /**
     * Builds {"status": flag}, adding "mac" only when data is non-null, so failure replies have no
     * "mac" key.
     */
    private void configureCallBack(UZModuleContext moduleContext, String data, boolean flag) {
        JSONObject ret = new JSONObject();
        try {
            if(data != null){
                ret.put("mac", data);
            }
            ret.put("status", flag);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
