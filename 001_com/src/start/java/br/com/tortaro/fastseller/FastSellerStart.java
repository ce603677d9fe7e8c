// Start of the FastSeller app under Robolectric: FsApplication and FsActivity start, then JniLoad is
// called as the Qt side calls it, job by job (-Djobs=device,activities,tracker,print,payment,teldetec;
// all by default). It prints what each call returns and what the Qt side receives (ShadowJniLoad.CALLS).
// Run: mvn -q install -DskipTests && mvn -q -pl 001_com test -Dtest=FastSellerStart [-Djobs=...]
// Tracker against a server of one's own: -Dtracker.url=http://127.0.0.1:PORT/points -Dtracker.token=TOKEN
package br.com.tortaro.fastseller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import br.com.tortaro.stubs.PrintManService;
import br.com.tortaro.stubs.ShadowJniLoad;
import br.com.tortaro.stubs.TeldetecApp;
import br.com.tortaro.stubs.TrackingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class FastSellerStart {
    private JniLoad jni;

    @Test
    public void start() throws Exception {
        List<String> jobs = Arrays.asList(System.getProperty("jobs", "device,activities,tracker,print,payment,teldetec").split(","));
        // What a device holds: the USSD log service running, and the battery's sticky broadcast
        android.app.ActivityManager.RunningServiceInfo ussd = new android.app.ActivityManager.RunningServiceInfo();
        ussd.service = new android.content.ComponentName("br.com.tortaro.Ussd", "br.com.tortaro.Ussd.Activities.LogService");
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(ussd));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        Robolectric.buildActivity(FsActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        jni = new JniLoad();
        if (jobs.contains("device")) device();
        if (jobs.contains("activities")) activities();
        if (jobs.contains("tracker")) tracker();
        if (jobs.contains("print")) print();
        if (jobs.contains("payment")) payment();
        if (jobs.contains("teldetec")) teldetec();
    }

    private void print(String job, Object result) {
        System.out.println(job + " -> " + result + (ShadowJniLoad.CALLS.isEmpty() ? "" : "   Qt received " + ShadowJniLoad.CALLS));
        ShadowJniLoad.CALLS.clear();
    }

    private void device() {
        print("getDeviceInfo", jni.getDeviceInfo());
        print("getConnectionStatus", jni.getConnectionStatus());
        print("getBluetoothState", jni.getBluetoothState());
        jni.startNotification(1, "FastSeller", "Pedido enviado", 0, "pedido=1");
        print("startNotification", shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    /** The screen that JniLoad started, answered by the user with resultCode and data. */
    private Activity answer(int resultCode, Intent data) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> c;
        try {
            c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(c.get()).getNextStartedActivityForResult();
        if (request != null) shadowOf(c.get()).receiveResult(request.intent, resultCode, data);
        return c.get();
    }

    private void activities() throws Exception {
        jni.installAppTeldetec();
        answer(Activity.RESULT_OK, null);
        print("installAppTeldetec", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        jni.startOpenGallery();
        answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/produto.jpg")));
        print("startOpenGallery, getPicPath", jni.getPicPath());
        File pdf = new File(Environment.getExternalStorageDirectory(), "pedido.pdf");
        pdf.getParentFile().mkdirs();
        new FileOutputStream(pdf).close();
        jni.showFile(pdf.getPath());
        answer(Activity.RESULT_OK, null);
        print("showFile", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        jni.startBluetooth(true);
        answer(Activity.RESULT_OK, null);
        print("startBluetooth", "");
    }

    private void tracker() throws Exception {
        String url = System.getProperty("tracker.url"), token = System.getProperty("tracker.token", "secret");
        TrackingServer server = url == null ? new TrackingServer(0, token) : null;
        if (server != null) url = server.url();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Method start = JniLoad.class.getDeclaredMethod("startTrackerService", long.class, float.class, float.class, long.class,
                float.class, float.class, float.class, boolean.class, String.class, String.class, String.class, String.class);
        start.setAccessible(true);
        start.invoke(jni, 1000L, 0f, 20f, 500L, 0f, 50f, 2f, false, "7704", "42", token, url);
        Robolectric.buildService(TrackerFsService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        for (double latitude : new double[] {-23.5505, -23.5510}) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(latitude);
            l.setLongitude(-46.6333);
            l.setAccuracy(8f);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Thread.sleep(1500);
        }
        print("tracker points", "");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        print("GPS turned off", "");
        if (server != null) {
            print("tracking server holds", server.points());
            server.stop();
        }
    }

    /** Runs a job on another thread, as the Qt side calls JniLoad, while the main looper runs. */
    private <T> T onQtThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    private void print() throws Exception {
        PrintManService.bindTo(RuntimeEnvironment.getApplication());
        long id = onQtThread(() -> jni.jobAdd("Printer", "00:11:22:33:44:55", "raw-polibras=true", "/sdcard/pedido.txt"));
        print("jobAdd", id);
        print("jobStatus", onQtThread(() -> jni.jobStatus(id)));
        onQtThread(() -> { jni.jobDel("Printer", id); return null; });
        print("jobDel", "");
    }

    private void payment() {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("PAX-D180");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        print("payTransaction", jni.payTransaction(1500, "MPF_ALL_CREDIT", "ek_test"));
    }

    private void teldetec() throws Exception {
        TeldetecApp.install(RuntimeEnvironment.getApplication());
        print("registerServiceTeldetec", jni.registerServiceTeldetec());
        shadowOf(Looper.getMainLooper()).idle();
        print("isRegisterTeldetecValid", jni.isRegisterTeldetecValid());
        print("getStoresTeldetec", jni.getStoresTeldetec());
        print("getListsTeldetec", jni.getListsTeldetec("10, 20"));
        print("getItemsListTeldetec", jni.getItemsListTeldetec(100));
        print("isStoreProductsTeldetec", jni.isStoreProductsTeldetec(20));
        jni.syncStoreProductsTeldetec(20);
        Thread.sleep(500);
        print("isStoreProductsTeldetec after sync", jni.isStoreProductsTeldetec(20));
    }
}
