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
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 5).putExtra(android.os.BatteryManager.EXTRA_SCALE, 10));
        String info = jni.getDeviceInfo();
        assertTrue(info, info.startsWith("MDEL," + jni.model().replace(",", "_") + ",OSVR,"));
        assertTrue(info, info.endsWith("BATT,50%,"));
    }

    @Test
    public void notificationShowsTitleAndReceiverOpensFastSeller() {
        jni.startNotification(JniLoad.NOTIFICATION_ACTION_QT, "Title", "Text", JniLoad.ICON_NOTIFICATION_STATUS_OK, "INFO1");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(JniLoad.NOTIFICATION_ACTION_QT);
        assertEquals("Title", shadowOf(n).getContentTitle().toString());
        assertEquals(R.drawable.status_ok, n.icon);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JniLoad.BRD_ACTION).putExtra("INFO", "X"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(FsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowJniLoad.CALLS.contains("resultadoNotificacaoQt[X]"));
    }

    @Test
    public void bluetoothActivationCancelledReportsFalse() {
        jni.startBluetooth(true);
        ActivityController<JniActivityBluetooth> c = startedActivity(JniActivityBluetooth.class);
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
        assertEquals("market://details?id=org.telegram.messenger", store.getDataString());
        assertTrue(c.get().isFinishing());
    }
}
