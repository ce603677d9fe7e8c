// Stand-in for the Pagar.me card reader (a device): it calls the listener back in the order the
// device would. The run setting -Dmpos.error=N (13 cancelled, 11, ...) makes payAmount report that
// error instead of a card hash; -Dmpos.error=cancel reports an operation cancelled by the user.
package me.pagar.mposandroid;

import android.bluetooth.BluetoothDevice;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Mpos {
    private final BluetoothDevice device;
    private final String encryptionKey;
    private final List<MposListener> listeners = new ArrayList<>();
    private boolean open = true;

    public Mpos(BluetoothDevice device, String encryptionKey) {
        this.device = device;
        this.encryptionKey = encryptionKey;
    }

    public void addListener(MposListener listener) {
        listeners.add(listener);
    }

    public void initialize() {
        for (MposListener l : new ArrayList<>(listeners)) l.receiveInitialization();
    }

    public void downloadEMVTablesToDevice(boolean forceUpdate) {
        for (MposListener l : new ArrayList<>(listeners)) l.receiveTableUpdated(true);
    }

    public void payAmount(int amount, int method) {
        String error = System.getProperty("mpos.error");
        for (MposListener l : new ArrayList<>(listeners)) {
            if ("cancel".equals(error)) {
                l.receiveOperationCancelled();
            } else if (error != null) {
                l.receiveError(Integer.parseInt(error));
            } else {
                // The card hash here is the SHA-256 hex of device address, amount, method and key
                // joined by semicolons, made locally without reading a card, whereas the Pagar.me
                // library gets the hash from the pinpad.
                l.receiveCardHash(hash(device.getAddress() + ";" + amount + ";" + method + ";" + encryptionKey));
            }
        }
    }

    public void displayText(String text) { }

    public void finishTransaction(boolean connected, int responseCode, String emvData) {
        for (MposListener l : new ArrayList<>(listeners)) l.receiveFinishTransaction();
    }

    public void close() {
        open = false;
    }

    private static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
