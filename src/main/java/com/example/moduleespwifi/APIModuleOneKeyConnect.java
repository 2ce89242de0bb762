/*
 * Exposes two script-callable methods to the hosting web page: initManager stores a callback and,
 * once a broadcast receiver is registered, reports the current Wi-Fi SSID and BSSID to it on each
 * network or location-provider change. configure starts an ESPTouch provisioning run on a
 * background AsyncTask, cancelling any run still held in mTask. When the task finishes it replies
 * through the static configureContextHandle with code 0, or code 1 plus a device BSSID. The
 * receiver stays registered until onClean unregisters it.
 */
package com.example.moduleespwifi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APIModuleOneKeyConnect extends UZModule {

    private static final String TAG = APIModuleOneKeyConnect.class.getSimpleName();
    static final int ACTIVITY_REQUEST_CODE_A = 100;
    private static final int MENU_ITEM_ABOUT = 0;
    /**
     * Callback from initManager that onWifiChanged reports to; it must be set before any broadcast
     * arrives.
     */
    private UZModuleContext moduleContextHandle;
    /**
     * Static callback from the latest configure call; onPostExecute of whichever task finishes
     * replies here, so a newer configure call redirects the reply.
     */
    public static UZModuleContext configureContextHandle;
    private static final int REQUEST_PERMISSION = 0x01;
    private Vibrator mVibrator;
    private AlertDialog.Builder mAlert;
    /**
     * The running provisioning task, cleared in onPostExecute so a later configure call does not
     * cancel a finished task.
     */
    private EsptouchAsyncTask4 mTask;
    /**
     * Guards onClean so unregisterReceiver is called only after a matching registerReceiver.
     */
    private boolean mReceiverRegistered = false;
    private boolean mDestroyed = false;


    private UZModuleContext mJsCallback;

    public APIModuleOneKeyConnect(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_initManager(final UZModuleContext moduleContext) {

        // Stored before registering, because onWifiChanged calls success on this handle.
        moduleContextHandle=moduleContext;

        /**
         * 开启定位服务，android 9.0需要打开定位，才能搜到同wifi名称。
         */
        if (isSDKAtLeastP()) {
            if(getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                String[] perms={Manifest.permission.ACCESS_FINE_LOCATION};
                // On this path the receiver is not registered here; only an already granted
                // permission registers it directly.
                getContext().requestPermissions(perms, REQUEST_PERMISSION);
            }else{
                registerBroadcastReceiver();
            }
        }else{
            registerBroadcastReceiver();
        }
    }

    public void jsmethod_configure(UZModuleContext moduleContext){

        configureContextHandle=moduleContext;
        String _ssid = moduleContext.optString("ssid");
        String _bssid = moduleContext.optString("bssid");
        String _password = moduleContext.optString("password");
        String _deviceCount = moduleContext.optString("deviceCount");
        // optInt gives 0 for a missing key, so broadcast mode is off unless the page passes 1.
        int _broadcast = moduleContext.optInt("broadcast");

        // 进行配网
        byte[] ssid = ByteUtil.getBytesByString(_ssid);
        byte[] password = ByteUtil.getBytesByString(_password);
        byte[] bssid = TouchNetUtil.parseBssid2bytes(_bssid);
        // The count travels as text bytes and is parsed back in doInBackground, e.g. "3" becomes
        // 3; a non-numeric value makes Integer.parseInt throw there.
        byte[] deviceCount = _deviceCount.getBytes();
        // Packed into one byte; doInBackground turns only the value 1 into broadcast mode.
        byte[] broadcast = {(byte) _broadcast};
        // Only one run at a time: the previous task is cancelled and its ESPTouch work interrupted
        // before a new one starts.
        if (mTask != null) {
            mTask.cancelEsptouch();
        }
        mTask = new EsptouchAsyncTask4(this);
        // Argument order must match the params indexes 0 to 4 read in doInBackground.
        mTask.execute(ssid, bssid, password, deviceCount, broadcast);
    }

    /**
     * 是否>=Android 9.0版本
     */
    private boolean isSDKAtLeastP() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) return;

            WifiManager wifiManager=(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert wifiManager != null;

            switch (action) {

                // WIFI is connected/disconnected
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // GPS is enabled/disabled
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    // Both actions lead to the same re-read of the connection info, so a location
                    // toggle also refreshes the reported SSID.
                    onWifiChanged(wifiManager.getConnectionInfo());
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (isSDKAtLeastP()) {
            // Location-provider changes are watched only on Android 9 and later, where location
            // state affects whether the SSID is visible.
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        getContext().registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    /** The page closed: stop reporting Wi-Fi changes to it. */
    @Override
    protected void onClean() {
        if (mReceiverRegistered) {
            getContext().unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

     private void onWifiChanged(WifiInfo info) {

        boolean disconnected;
        // Treated as disconnected when there is no info, no network id (-1), or Android's
        // placeholder "<unknown ssid>" is returned instead of a name.
        if (info == null || info.getNetworkId() == -1 || "<unknown ssid>".equals(info.getSSID())) {
            disconnected = true;
        } else {
            disconnected = false;
        }

        if (disconnected) {
            if (isSDKAtLeastP()) {

            }
        } else {

            String ssid = info.getSSID();
            // Android returns quoted SSIDs for UTF-8 names, e.g. "\"Home\"" becomes Home; an
            // unquoted name is left as is.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            String bssid = info.getBSSID();


            JSONObject ret = new JSONObject();
            try {
                ret.put("ssid", ssid);
                ret.put("bssid", bssid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passing false as the second argument leaves the callback usable for later reports.
            moduleContextHandle.success(ret,false);
        }

    }


    /**
     * Static with a weak reference to the module, so the background task does not hold the module
     * strongly.
     */
    private  static class EsptouchAsyncTask4 extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {

        private IEsptouchTask mEsptouchTask;
        private final Object mLock = new Object();
        private ProgressDialog mProgressDialog;
        private AlertDialog mResultDialog;
        private WeakReference<APIModuleOneKeyConnect> mModule;

        EsptouchAsyncTask4(APIModuleOneKeyConnect module) {
            mModule = new WeakReference<>(module);

        }

        void cancelEsptouch() {
            // cancel(true) interrupts the background thread, and interrupting mEsptouchTask makes
            // its blocking execution return.
            cancel(true);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (mResultDialog != null) {
                mResultDialog.dismiss();
            }
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(IEsptouchResult... values) {
            Context context = mModule.get().getContext();
            if (context != null) {
                IEsptouchResult result = values[0];
                Log.i(TAG, "EspTouchResult: " + result);
                String text = result.getBssid() + " is connected to the wifi";
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {

            APIModuleOneKeyConnect module = mModule.get();
            int taskResultCount = -1;
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];

                // An empty deviceCount string passes -1 on to executeForResults.
                if (deviceCountData.length == 0) {
                    taskResultCount = -1;
                } else {
                    taskResultCount = Integer.parseInt(new String(deviceCountData));
                }
                // The application context is handed to EsptouchTask so it does not hold the page
                // context.
                Context context = module.getContext().getApplicationContext();
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                mEsptouchTask.setPackageBroadcast(broadcastData[0] == 1);
                // Each result delivered by the listener goes through publishProgress, so
                // onProgressUpdate shows it on the UI thread.
                mEsptouchTask.setResultListener(this::publishProgress);
            }
            // Blocks this background thread until the ESPTouch run ends.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {

            APIModuleOneKeyConnect module = mModule.get();
            module.mTask = null;

            // A null result list is reported as failure, code 0, and the callback is closed.
            if (result == null) {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("code", 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                configureContextHandle.success(ret,true);

                return;
            }

            // The first result decides the outcome: a cancelled or unsuccessful first entry is
            // reported as code 0.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (firstResult.isCancelled()) {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("code", 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                configureContextHandle.success(ret,true);
                return;
            }
            // the task received some results including cancelled while
            // executing before receiving enough results
            if (!firstResult.isSuc()) {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                configureContextHandle.success(ret,true);

                return;
            }

            ArrayList<CharSequence> resultMsgList = new ArrayList<>(result.size());
            String adresstmp="";
            // adresstmp is overwritten each pass, so the reply carries the BSSID of the last
            // result in the list.
            for (IEsptouchResult touchResult : result) {
                String message = module.getContext().getString(R.string.configure_result_success_item,
                        touchResult.getBssid(), touchResult.getInetAddress().getHostAddress());

                resultMsgList.add(message);

                adresstmp=touchResult.getBssid();


            }


            JSONObject ret = new JSONObject();
            try {
                // code 1 marks success; only this path includes an address.
                ret.put("code", 1);
                ret.put("address", adresstmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            configureContextHandle.success(ret,true);

        }
    }
}
