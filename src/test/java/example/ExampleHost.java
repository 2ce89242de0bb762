/*
 * Runs each call line on the test thread, then drains the main looper. After that, a capture
 * screen that finished is torn down and its result goes back to the module that opened it, so each
 * line's effects are printed before the next line runs. Modules are created on first use, one per
 * class name, over a single plain Activity built lazily, and they are kept until a close line. The
 * device thread prints into the same synchronized output list, so its lines can fall between
 * main-thread lines; wait polls AsyncTask's pool until background work is done.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorrobex.uzonekeyconnect.UzBle;
import com.example.moduleespwifi.APIModuleOneKeyConnect;
import com.example.modulescanner.APIModuleScaner;
import com.example.modulescanner.R;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import espdevice.EspDevice;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The example host: plays the script engine's part for the three modules under Robolectric, and
 * the phone's and its user's part, one line of a calls file at a time, printing every answer and
 * Toast. Run: mvn -q test -Dtest=ExampleHost -Dcalls=examples/sample.calls
 *
 * Lines: "<module class> <method> <JSON params>"; "wifi <ssid> <bssid>" or "wifi none"; "allow";
 * "device [<bssid> ...]" (none stops it); "frame <png>"; "tap <view id name>";
 * "screenshot <png>"; "wait"; "close" (the page closes); "#" starts a comment.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    /**
     * Maps the first word of a call line to a module class; the instance is built with its
     * UZWebView constructor.
     */
    private static final Map<String, Class<? extends UZModule>> MODULES = Map.of(
            "UzBle", UzBle.class,
            "APIModuleOneKeyConnect", APIModuleOneKeyConnect.class,
            "APIModuleScaner", APIModuleScaner.class);

    /** Every line printed, for the tests. */
    public final List<String> output = new ArrayList<>();
    /**
     * One instance per class name, so successive calls share module state until a close line
     * clears the map.
     */
    private final Map<String, UZModule> mModules = new HashMap<>();
    private Activity mActivity;
    private EspDevice mDevice;
    /**
     * mScreen is the capture screen a module started for a result. mScreenModule and
     * mScreenRequestCode record which module gets that result back, and with which request code.
     */
    private ActivityController<? extends Activity> mScreen;
    private UZModule mScreenModule;
    private int mScreenRequestCode;
    /**
     * The number of Toasts already printed, so idle prints only new ones.
     */
    private int mToasts;

    @Test
    public void run() throws Exception {
        // Reads the file named by the calls system property. close stops the device thread even if
        // a line throws.
        try {
            call(Files.readAllLines(Paths.get(System.getProperty("calls"))).toArray(new String[0]));
        } finally {
            close();
        }
    }

    public void call(String... lines) throws Exception {
        for (String line : lines) {
            callLine(line);
        }
    }

    private void callLine(String line) throws Exception {
        if (mActivity == null) {
            // Built and set up once, before the first line, so every module, broadcast and
            // permission request uses this same activity.
            mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        // The line is split into at most three words so that JSON params containing spaces stay
        // whole in words[2]. For example 'UzBle setPassword {"pwd": "x"}' gives UzBle, setPassword
        // and the whole object.
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "":
                break;
            case "wifi":
                wifi(words);
                break;
            case "allow":
                // Grants the permissions of the latest request made through the base activity, so
                // later lines see them as held.
                ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                print("allowed " + String.join(" ", request.requestedPermissions));
                break;
            case "device":
                // Any earlier device thread is stopped first, so a bare device line leaves none
                // running.
                close();
                if (words.length > 1) {
                    // substring(7) drops "device " (six letters and a space), leaving the BSSIDs;
                    // "device a b" gives a and b.
                    mDevice = new EspDevice(this::print, line.trim().substring(7).split("\\s+"));
                    new Thread(mDevice).start();
                }
                break;
            case "frame":
                frame(words[1]);
                break;
            case "tap":
                Activity screen = mScreen.get();
                // The view id name is resolved in the open screen's package, e.g. cancelView, so
                // tap needs a screen to be open.
                int id = screen.getResources().getIdentifier(words[1], "id", screen.getPackageName());
                screen.findViewById(id).performClick();
                break;
            case "screenshot":
                screenshot(words[1]);
                break;
            case "wait":
                // Drains the main looper and sleeps 20 ms at a time until AsyncTask's pool has no
                // running or queued task. Results posted back by background work are therefore
                // printed before the next line runs.
                ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                do {
                    idle();
                    Thread.sleep(20);
                } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
                break;
            case "close":
                // onClean is invoked by reflection on every module, as a closing page would do.
                // The map is then emptied, so the next call builds new modules.
                for (UZModule module : mModules.values()) {
                    ReflectionHelpers.callInstanceMethod(module, "onClean");
                }
                mModules.clear();
                print("page closed");
                break;
            default:
                if (!words[0].startsWith("#")) {
                    callModule(words[0], words[1], words.length > 2 ? words[2] : "{}");
                }
        }
        // Every line ends by draining the main thread and closing any screen that finished during
        // the line.
        idle();
        closeScreenWhenFinished();
    }

    /** The open capture screen, or null. */
    public Activity screen() {
        return mScreen == null ? null : mScreen.get();
    }

    /** Stops the device stand-in; the page and its modules stay (the "close" line closes the page). */
    public void close() {
        if (mDevice != null) {
            mDevice.close();
            mDevice = null;
        }
    }

    private void callModule(String name, String method, String params) throws Exception {
        UZModule module = mModules.get(name);
        if (module == null) {
            module = MODULES.get(name).getConstructor(UZWebView.class).newInstance(new UZWebView(mActivity));
            mModules.put(name, module);
        }
        String label = name + "." + method;
        // One line is printed per answer: "success" with the return JSON, or "error" with both the
        // return and the error JSON. The delete flag is not used.
        UZModuleContext context = new UZModuleContext(mActivity, new JSONObject(params),
                (ret, err, delete) -> print(label + (err == null ? " success " + ret : " error " + ret + " " + err)));
        // A call-line method m is invoked as jsmethod_m, taking the context.
        module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        // Only the first started-for-result intent after the call is examined.
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        // A permission request is started for a result too, with no screen of the project's.
        if (started != null && started.intent.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup takes the screen through create, start, postCreate, resume and visible, so it
            // is resumed before any surface exists.
            mScreen = Robolectric.buildActivity(screen, started.intent).setup();
            mScreenModule = module;
            mScreenRequestCode = started.requestCode;
            // The window gives the preview its surface.
            SurfaceView preview = mScreen.get().findViewById(R.id.preview_view);
            // Robolectric's fake holder creates no surface by itself, so each registered callback
            // is called here; the capture screen opens its camera from this call.
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }
            print("screen opened " + screen.getSimpleName());
        }
    }

    private void wifi(String[] words) {
        // For wifi none, an untouched info reads as "<unknown ssid>" with a null BSSID.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (!words[1].equals("none")) {
            shadowOf(info).setSSID(words[1]);
            shadowOf(info).setBSSID(words[2]);
            // Network id 1 marks the info as connected; EspWifiAdminSimple treats -1 as not
            // connected.
            shadowOf(info).setNetworkId(1);
        }
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext()
                .getSystemService(Activity.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(info);
        // The broadcast tells modules that listen for network changes to read the new info.
        mActivity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // getSSID gives the name in quotes, as in wifi "Home".
        print("wifi " + info.getSSID() + " " + info.getBSSID());
    }

    /** The PNG, fitted into the preview size, as an NV21 frame: its grey levels and flat colour. */
    private void frame(String png) throws Exception {
        // The camera comes from the screen's mCamera field, so a frame line needs an open capture
        // screen.
        Camera camera = ReflectionHelpers.getField(mScreen.get(), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage grey = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = grey.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, size.width, size.height);
        // The picture is scaled into a centred square on white; a 640x480 preview would give a
        // 480-pixel square drawn at x 80, y 0.
        int side = Math.min(size.width, size.height);
        graphics.drawImage(ImageIO.read(new File(png)), (size.width - side) / 2, (size.height - side) / 2,
                side, side, null);
        graphics.dispose();
        // An NV21 frame is a full-size Y plane followed by interleaved V and U at quarter size, so
        // width*height*3/2 bytes: 460800 bytes for 640x480.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // The grey pixels fill the first width*height bytes, which form the Y plane.
        grey.getRaster().getDataElements(0, 0, size.width, size.height, nv21);
        // Chroma 128 means no colour.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        // Calls the screen's onPreviewFrame with these bytes on this thread.
        shadowOf(camera).invokePreviewCallback(nv21);
        print("frame " + png);
    }

    private void screenshot(String png) throws Exception {
        View view = mScreen.get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("screenshot " + png);
    }

    /** Runs the main thread's tasks one by one, printing each Toast as it is shown. */
    private void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            // The shown count only grows, so comparing it after each task catches new Toasts; if
            // one task shows two Toasts, only the latest text is printed.
            if (mToasts < ShadowToast.shownToastCount()) {
                mToasts = ShadowToast.shownToastCount();
                print("Toast " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private void closeScreenWhenFinished() {
        // A screen that called finish is paused, stopped and destroyed. Its result code and intent
        // then go to the module's onActivityResult.
        if (mScreen != null && mScreen.get().isFinishing()) {
            Activity screen = mScreen.get();
            mScreen.pause().stop().destroy();
            mScreen = null;
            print("screen closed");
            // The result is read from the screen's shadow after teardown; the idle that follows
            // prints the module's answer.
            mScreenModule.onActivityResult(mScreenRequestCode, shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
            idle();
        }
    }

    private void print(String text) {
        // The device thread prints too, so each add locks the list.
        synchronized (output) {
            output.add(text);
        }
        System.out.println(text);
    }
}
