/*
 * Replacement for ESPTouch's task (com.espressif.iot.esptouch is not served by any registry). It
 * sends the credentials to the devices over UDP, again and again, and collects their answers.
 * Packet: SSID length and bytes, password length and bytes, the six BSSID bytes, the hidden-SSID
 * flag and the broadcast flag (one byte each). A device answers with its BSSID as text.
 * Settings (system properties): esptouch.host, the devices' address (default 255.255.255.255 for
 * broadcast, else the multicast group 239.0.0.1); esptouch.port, the devices' port (7001);
 * esptouch.answerPort, the port that answers come to (7002); esptouch.timeout in ms (60000).
 */
package com.espressif.iot.esptouch;

import android.content.Context;
import android.util.Log;

import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EsptouchTask implements IEsptouchTask {

    private static final String TAG = "EsptouchTask";
    private final byte[] mSsid;
    private final byte[] mBssid;
    private final byte[] mPassword;
    private final boolean mSsidHidden;
    private boolean mBroadcast;
    private Consumer<IEsptouchResult> mListener;
    private volatile boolean mInterrupted;
    private volatile DatagramSocket mSocket;

    /**
     * The Context is ignored here, whereas ESPTouch's own task uses it to find the phone's Wi-Fi
     * address.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden,
            Context context) {
        this(ByteUtil.getBytesByString(apSsid), TouchNetUtil.parseBssid2bytes(apBssid),
                ByteUtil.getBytesByString(apPassword), isSsidHidden);
    }

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this(apSsid, apBssid, apPassword, false);
    }

    private EsptouchTask(byte[] ssid, byte[] bssid, byte[] password, boolean ssidHidden) {
        mSsid = ssid;
        mBssid = bssid;
        mPassword = password;
        mSsidHidden = ssidHidden;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        mBroadcast = broadcast;
    }

    @Override
    public void setResultListener(Consumer<IEsptouchResult> listener) {
        mListener = listener;
    }

    @Override
    public void interrupt() {
        mInterrupted = true;
        DatagramSocket socket = mSocket;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        String host = System.getProperty("esptouch.host", mBroadcast ? "255.255.255.255" : "239.0.0.1");
        long deadline = System.currentTimeMillis() + Long.getLong("esptouch.timeout", 60000L);
        try (DatagramSocket socket = new DatagramSocket(Integer.getInteger("esptouch.answerPort", 7002))) {
            mSocket = socket;
            socket.setBroadcast(mBroadcast);
            socket.setSoTimeout(200);
            byte[] data = packet();
            DatagramPacket out = new DatagramPacket(data, data.length, InetAddress.getByName(host),
                    Integer.getInteger("esptouch.port", 7001));
            while (!isCancelled() && System.currentTimeMillis() < deadline
                    && wantsMore(results, expectTaskResultCount)) {
                socket.send(out);
                DatagramPacket in = new DatagramPacket(new byte[64], 64);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String bssid = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                if (results.stream().noneMatch(r -> bssid.equals(r.getBssid()))) {
                    Result result = new Result(true, false, bssid, in.getAddress());
                    results.add(result);
                    if (mListener != null) {
                        mListener.accept(result);
                    }
                }
            }
        } catch (IOException e) {
            // interrupt() closes the socket, which ends a blocked receive here.
            Log.w(TAG, "esptouch ended: " + e);
        }
        if (isCancelled() && wantsMore(results, expectTaskResultCount)) {
            results.clear();
            results.add(new Result(false, true, null, null));
        } else if (results.isEmpty()) {
            results.add(new Result(false, false, null, null));
        }
        return results;
    }

    /** A count of 0 or less wants every device that answers. */
    private static boolean wantsMore(List<IEsptouchResult> results, int expectTaskResultCount) {
        return expectTaskResultCount <= 0 || results.size() < expectTaskResultCount;
    }

    private boolean isCancelled() {
        return mInterrupted || Thread.currentThread().isInterrupted();
    }

    /**
     * The credentials go out as plain bytes in one datagram. ESPTouch instead encodes them in the
     * lengths of a stream of UDP packets, which a device counts while sniffing.
     */
    private byte[] packet() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(mSsid.length);
        out.write(mSsid, 0, mSsid.length);
        out.write(mPassword.length);
        out.write(mPassword, 0, mPassword.length);
        out.write(mBssid, 0, mBssid.length);
        out.write(mSsidHidden ? 1 : 0);
        out.write(mBroadcast ? 1 : 0);
        return out.toByteArray();
    }

    private static class Result implements IEsptouchResult {
        private final boolean mSuc;
        private final boolean mCancelled;
        private final String mBssid;
        private final InetAddress mInetAddress;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
            mSuc = suc;
            mCancelled = cancelled;
            mBssid = bssid;
            mInetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return mSuc;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public String getBssid() {
            return mBssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return mInetAddress;
        }

        @Override
        public String toString() {
            return "bssid=" + mBssid + " address=" + mInetAddress;
        }
    }
}
