/*
 * Launches a QR capture activity with display options copied from the script call, then hands the
 * scanned text back to the caller. jsmethod_scanHandle stores the calling context and copies each
 * option into Intent extras; onActivityResult matches SCANNING_REQUEST_CODE and, only for
 * RESULT_OK, replies to the stored context with {"result": text}. Any other result code sends no
 * reply.
 */
package com.example.modulescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.qr_codescan.MipcaActivityCapture;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class APIModuleScaner extends UZModule {

    /**
     * Request code that links the startActivityForResult call to its branch in onActivityResult.
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    static final int ACTIVITY_REQUEST_CODE_A = 100;
    private UZModuleContext mJsCallback;
    /**
     * Kept so onActivityResult can reply to the call that opened the scanner.
     */
    UZModuleContext moduleContext;

    public APIModuleScaner(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_scanHandle(UZModuleContext moduleContext) {
        //点击扫描按钮进入拍照页面

        this.moduleContext = moduleContext;

        // optBoolean gives false for a missing key, so the prompt is shown unless the page hides
        // it.
        boolean isHiddenScanPrompt = moduleContext.optBoolean("isHiddenScanPrompt");
        String scanPrompt = moduleContext.optString("scanPrompt");
        String backText = moduleContext.optString("backText");
        String titleText = moduleContext.optString("titleText");
        String cancelText = moduleContext.optString("cancelText");
        String cancelColor = moduleContext.optString("cancelColor");
        Boolean isLight = moduleContext.optBoolean("isLight");


        Intent intent = new Intent();
        intent.putExtra("isHiddenScanPrompt", isHiddenScanPrompt);
        intent.putExtra("scanPrompt", scanPrompt);
        intent.putExtra("backText", backText);
        intent.putExtra("titleText", titleText);
        intent.putExtra("cancelText", cancelText);
        intent.putExtra("cancelColor", cancelColor);
        intent.putExtra("isLight", isLight);

        intent.setClass(moduleContext.getContext(), MipcaActivityCapture.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing capture activity in the task, closing
        // activities above it, instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(intent, SCANNING_REQUEST_CODE);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCANNING_REQUEST_CODE: //处理扫描结果

                if (resultCode == Activity.RESULT_OK) {

                    Bundle bundle = data.getExtras();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The capture activity is expected to return the decoded text under the
                        // extra key "result".
                        jsonObject.put("result", bundle.getString("result").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 回调到调用者界面
                    moduleContext.success(jsonObject, true);


                }



                break;

        }

    }

}
