/*
 * Robolectric tests for the print-job and card-payment calls of JniLoad. setUp grants the
 * Bluetooth connect permission and makes the stub print service available before JniLoad is built.
 * Print-job calls run on a separate thread while the main looper is idled, so any work they wait
 * on can run. The payment result depends on the name of the bonded device and on the "mpos.error"
 * system property, which tearDown clears.
 */
package br.com.tortaro.fastseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import br.com.tortaro.stubs.PrintManService;
import br.com.tortaro.stubs.ShadowJniLoad;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class PrintAndPaymentTest {
    private JniLoad jni;

    @Before
    public void setUp() {
        ShadowJniLoad.CALLS.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrintManService.bindTo(RuntimeEnvironment.getApplication());
        jni = new JniLoad();
    }

    @After
    public void tearDown() {
        // The property outlives the test, so it is cleared to keep later payments on the success
        // path.
        System.clearProperty("mpos.error");
    }

    /** Runs a job on another thread, as the Qt side calls JniLoad, while the main looper runs. */
    private <T> T onQtThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        // Idles the main looper every 10 ms until the job ends, so a job that waits on main-thread
        // work can finish; task.get() then returns its value or throws its exception.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    @Test
    public void printJobIsAddedQueriedAndDeleted() throws Exception {
        // Adding a job returns a positive id, and the new job's status is pending.
        long id = onQtThread(() -> jni.jobAdd("Printer", "00:11:22:33:44:55", "raw-polibras=true", "/sdcard/job.txt"));
        assertTrue(id > 0);
        assertEquals(JniLoad.JOB_STATUS_PENDENTE, (int) onQtThread(() -> jni.jobStatus(id)));
        // Deleting reports true, and after that the same id reads as an error.
        onQtThread(() -> { jni.jobDel("Printer", id); return null; });
        assertEquals("[resultadoJobDel[true]]", ShadowJniLoad.CALLS.toString());
        assertEquals(JniLoad.JOB_STATUS_ERROR, (int) onQtThread(() -> jni.jobStatus(id)));
    }

    private void pairDevice(String name) {
        // Bonds a single device with a fixed address and the given name.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    @Test
    public void paymentWithPaxDeviceGivesCardHash() {
        pairDevice("PAX-D180");
        // With the expected device bonded, a payment of 1500 succeeds and reports one card hash of
        // 64 lowercase hex digits.
        assertTrue(jni.payTransaction(1500, "MPF_ALL_CREDIT", "ek_test"));
        assertEquals(1, ShadowJniLoad.CALLS.size());
        assertTrue(ShadowJniLoad.CALLS.get(0).matches("resultCardHash\\[[0-9a-f]{64}\\]"));
    }

    @Test
    public void paymentWithoutPaxDeviceAsksForBluetooth() {
        pairDevice("Printer");
        // With no matching device the payment returns false and opens the Bluetooth host with
        // isBluetoothOn set to true.
        assertFalse(jni.payTransaction(1500, "MPF_ALL_DEBIT", "ek_test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JniActivityBluetooth.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isBluetoothOn", false));
    }

    @Test
    public void cancelledPaymentIsReported() {
        // With the property set to "cancel" the payment is reported as cancelled.
        System.setProperty("mpos.error", "cancel");
        pairDevice("PAX-D180");
        jni.payTransaction(1500, "MPF_ALL_CREDIT", "ek_test");
        assertEquals("[resultCardOperationCancelled[]]", ShadowJniLoad.CALLS.toString());
    }
}
