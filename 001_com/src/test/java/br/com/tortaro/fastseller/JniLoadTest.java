/*
 * Robolectric tests for JniLoad calls that act at once or through broadcasts, services and
 * notifications, and not through a result handed back to a host screen. Each test clears the
 * shared ShadowJniLoad.CALLS record and builds a fresh JniLoad, then checks the activities
 * started, broadcasts sent, notifications posted or the values returned. Broadcasts and posted
 * work are delivered by idling the main looper, and the toast test polls because JniLoad shows the
 * toast from a thread of its own.
 */
package br.com.tortaro.fastseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.tortaro.stubs.ShadowJniLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class JniLoadTest {
    private JniLoad jni;
    /**
     * Shadow of the application, used to read the queue of started activities and the broadcasts
     * sent.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        ShadowJniLoad.CALLS.clear();
        jni = new JniLoad();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void deviceInfoNamesModelAndSystem() {
        // A sticky battery broadcast at level 5 of scale 10, which the info string reports as 50%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 5).putExtra(android.os.BatteryManager.EXTRA_SCALE, 10));
        String info = jni.getDeviceInfo();
        // The info string is comma-separated keys and values, so commas in the model name are sent
        // as underscores.
        assertTrue(info, info.startsWith("MDEL," + jni.model().replace(",", "_") + ",OSVR,"));
        assertTrue(info, info.endsWith("BATT,50%,"));
    }

    @Test
    public void notificationShowsTitleAndReceiverOpensFastSeller() {
        // The icon constant picks the status_ok drawable, and the action constant is also the
        // notification id looked up below.
        jni.startNotification(JniLoad.NOTIFICATION_ACTION_QT, "Title", "Text", JniLoad.ICON_NOTIFICATION_STATUS_OK, "INFO1");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(JniLoad.NOTIFICATION_ACTION_QT);
        assertEquals("Title", shadowOf(n).getContentTitle().toString());
        assertEquals(R.drawable.status_ok, n.icon);

        // A BRD_ACTION broadcast with an INFO extra makes the receiver open FsActivity and send
        // that extra to native code.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JniLoad.BRD_ACTION).putExtra("INFO", "X"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(FsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowJniLoad.CALLS.contains("resultadoNotificacaoQt[X]"));
    }

    @Test
    public void bluetoothActivationCancelledReportsFalse() {
        jni.startBluetooth(true);
        ActivityController<JniActivityBluetooth> c = startedActivity(JniActivityBluetooth.class);
        // The host asks the system to enable Bluetooth; refusing it is reported as false and the
        // host finishes.
        Intent request = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(c.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("[resultBluetoothActivation[false]]", ShadowJniLoad.CALLS.toString());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void installAppOpensTheStore() {
        jni.installAppTelegram();
        ActivityController<JniInstallApp> c = startedActivity(JniInstallApp.class);
        Intent store = app.getNextStartedActivity();
        // Installing an app opens its store page, and the host finishes right after.
        assertEquals("market://details?id=org.telegram.messenger", store.getDataString());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void networkChangeAndStatusReachQt() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        jni.startNetworkMonitor();
        // With no active network the connection status is 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, jni.getConnectionStatus());
        // With the adapter on and enabled the state reads "ON" and the status 5; once off, the
        // status reads 0.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_ON);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals("ON", jni.getBluetoothState());
        assertEquals(5, jni.getBluetoothStatus());
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_OFF);
        assertEquals(0, jni.getBluetoothStatus());
    }

    @Test
    public void toastIsShownByItsThread() throws Exception {
        // mHandler is static and is set by a thread JniLoad starts, so the test waits up to 100
        // rounds of 20 ms, about 2 seconds, for it.
        java.lang.reflect.Field handler = JniLoad.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        for (int i = 0; i < 100 && handler.get(null) == null; i++) Thread.sleep(20);
        jni.showToast("Pedido enviado", android.widget.Toast.LENGTH_SHORT, 1);
        // The toast is shown from that thread, so the test polls for it in the same way.
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) Thread.sleep(20);
        assertEquals("Pedido enviado", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressNotificationIsUpdatedEndedAndCancelled() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 7 with a total of 100 and progress 10; while the job runs the notification has
        // FLAG_NO_CLEAR.
        jni.showProgressNotification(7, "Enviando", 100, 10, false, true);
        assertTrue((shadowOf(nm).getNotification(7).flags & Notification.FLAG_NO_CLEAR) != 0);
        // Ending it replaces the text and clears FLAG_NO_CLEAR, so it can be swiped away.
        jni.endProgressNotification(7, "Enviado");
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Enviado", shadowOf(n).getContentText().toString());
        assertEquals(0, n.flags & Notification.FLAG_NO_CLEAR);
        // An id of -1 cancels every notification, which leaves none.
        jni.cancelNotification(-1);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void webAppAndIntentsAreStarted() {
        jni.startWebApp("https://example.com/pedido");
        assertEquals("https://example.com/pedido", app.getNextStartedActivity().getDataString());
        jni.callIntent("android.settings.SETTINGS");
        assertEquals("android.settings.SETTINGS", app.getNextStartedActivity().getAction());
        jni.startUssd();
        // The broadcast list is copied before it is streamed.
        assertTrue(new java.util.ArrayList<>(app.getBroadcastIntents()).stream().anyMatch(i -> JniLoad.BROAD_USSD.equals(i.getAction())));
        // No such package is installed in the test, so the check is false.
        assertEquals(false, jni.isTelegramInstalled());
    }

    @Test
    public void syncServiceReloadsFastSellerOnceItStarted() {
        // A start command that comes before any FsActivity exists opens nothing; once FsActivity
        // has been set up, the next command (start id 2) starts it again.
        org.robolectric.android.controller.ServiceController<FsSyncronization> sync = Robolectric.buildService(FsSyncronization.class).create();
        sync.startCommand(0, 1);
        assertEquals(null, app.getNextStartedActivity());
        Robolectric.buildActivity(FsActivity.class).setup();
        sync.startCommand(0, 2);
        assertEquals(FsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
