/*
 * Stand-in for ESP devices (hardware): listens on loopback at the ESPTouch port (setting
 * esptouch.port, 7001), prints the credentials of each configure packet that differs from the one
 * before, and answers each packet once for each BSSID it was given.
 * Run: java -cp target/classes espdevice.EspDevice 18:fe:34:00:00:01 [more BSSIDs]
 */
package espdevice;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;

public class EspDevice implements Runnable {

    private final DatagramSocket mSocket;
    private final Consumer<String> mOut;
    private final String[] mBssids;

    public EspDevice(Consumer<String> out, String... bssids) throws IOException {
        mOut = out;
        mSocket = new DatagramSocket(Integer.getInteger("esptouch.port", 7001),
                InetAddress.getLoopbackAddress());
        mBssids = bssids;
    }

    public static void main(String[] args) throws IOException {
        new EspDevice(System.out::println, args).run();
    }

    @Override
    public void run() {
        byte[] last = null;
        try {
            while (true) {
                DatagramPacket in = new DatagramPacket(new byte[600], 600);
                mSocket.receive(in);
                byte[] data = Arrays.copyOf(in.getData(), in.getLength());
                if (!Arrays.equals(data, last)) {
                    last = data;
                    mOut.accept("ESP device received " + describe(data));
                }
                for (String bssid : mBssids) {
                    // Real ESP devices answer in binary, a length byte, the BSSID as six bytes and
                    // their IPv4 address; this stub sends the BSSID as ASCII text.
                    byte[] answer = bssid.getBytes(StandardCharsets.US_ASCII);
                    mSocket.send(new DatagramPacket(answer, answer.length, in.getSocketAddress()));
                }
            }
        } catch (IOException e) {
            // close() ends the loop.
        }
    }

    public void close() {
        mSocket.close();
    }

    /**
     * Real devices read credentials from the lengths of many packets, not from one packet holding
     * them.
     */
    private static String describe(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        byte[] ssid = new byte[in.readUnsignedByte()];
        in.readFully(ssid);
        byte[] password = new byte[in.readUnsignedByte()];
        in.readFully(password);
        byte[] bssid = new byte[6];
        in.readFully(bssid);
        return "ssid=" + new String(ssid, StandardCharsets.UTF_8)
                + " bssid=" + String.format("%02x:%02x:%02x:%02x:%02x:%02x", bssid[0], bssid[1],
                        bssid[2], bssid[3], bssid[4], bssid[5])
                + " password=" + new String(password, StandardCharsets.UTF_8)
                + " hidden=" + in.readBoolean() + " broadcast=" + in.readBoolean();
    }
}
