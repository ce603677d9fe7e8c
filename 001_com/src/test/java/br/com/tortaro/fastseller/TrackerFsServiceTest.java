/*
 * Runs TrackerFsService under Robolectric against a local TrackingServer that accepts the token
 * "secret", feeding GPS fixes through the LocationManager shadow. startTracker calls JniLoad's
 * private startTrackerService by reflection, then creates and starts the service from the intent
 * that call recorded; feed pushes one fix and idles the main looper so the service's listener
 * runs. Results are read from ShadowJniLoad.CALLS for the callbacks, from the server's received
 * points, and from DeviceLocationDAO for points still waiting to be synced.
 */
package br.com.tortaro.fastseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import br.com.tortaro.stubs.ShadowJniLoad;
import br.com.tortaro.stubs.TrackingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class TrackerFsServiceTest {
    private TrackingServer server;
    private JniLoad jni;
    private LocationManager lm;

    @Before
    public void setUp() throws Exception {
        ShadowJniLoad.CALLS.clear();
        server = new TrackingServer(0, "secret");
        jni = new JniLoad();
        // Fine location is granted and GPS enabled so the service can register for GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Stopping the server in tearDown keeps it from outliving the test, even one that fails.
        server.stop();
    }

    private void startTracker(String token) throws Exception {
        // The parameter types must match the twelve-parameter signature exactly, or
        // getDeclaredMethod throws NoSuchMethodException; the token is the eleventh argument and
        // the server's address the twelfth.
        Method start = JniLoad.class.getDeclaredMethod("startTrackerService", long.class, float.class, float.class, long.class,
                float.class, float.class, float.class, boolean.class, String.class, String.class, String.class, String.class);
        start.setAccessible(true);
        start.invoke(jni, 1000L, 0f, 20f, 500L, 0f, 50f, 2f, false, "7704", "42", token, server.url());
        // Robolectric only records startService, so the service is built from that intent and
        // given onCreate and onStartCommand here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(TrackerFsService.class, intent).create().startCommand(0, 1);
    }

    private void feed(double latitude, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(-46.6);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        // The simulated fix is handed to the listener only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int unsynced() throws InterruptedException {
        // Waits up to about five seconds (50 × 100 ms) for the server to receive a point, then 300
        // ms more so the local rows can be updated after the upload; when the server never
        // receives anything, the whole five seconds pass.
        for (int i = 0; i < 50 && server.points().equals("[]"); i++) Thread.sleep(100);
        Thread.sleep(300);
        return new DeviceLocationDAO(RuntimeEnvironment.getApplication()).selectLastPoints().first.size();
    }

    @Test
    public void keptPointIsStoredBroadcastAndSynced() throws Exception {
        startTracker("secret");
        feed(-23.5, 10f);
        assertTrue(ShadowJniLoad.CALLS.toString(), ShadowJniLoad.CALLS.get(0).startsWith("newPointCollected[{"));
        Method last = JniLoad.class.getDeclaredMethod("getLastPointGps");
        last.setAccessible(true);
        // getLastPointGps is private, so it is read through reflection as well.
        assertTrue(((String) last.invoke(jni)).contains("-23.5"));
        assertEquals(0, unsynced());
        assertTrue(server.points(), server.points().contains("\"latitude\":-23.5"));
    }

    @Test
    public void inaccuratePointIsDropped() throws Exception {
        startTracker("secret");
        // With accuracy 80 the fix is expected to be dropped: no callback and no stored row, while
        // the same fix at 10 is kept.
        feed(-23.5, 80f);
        assertEquals("[]", ShadowJniLoad.CALLS.toString());
        assertEquals(0, new DeviceLocationDAO(RuntimeEnvironment.getApplication()).selectLastPoints().first.size());
    }

    @Test
    public void refusedTokenLeavesPointsUnsynced() throws Exception {
        startTracker("wrong");
        feed(-23.5, 10f);
        // The wait gives the tracker time to try the upload and be refused before the row count is
        // read.
        Thread.sleep(1500);
        assertEquals(1, unsynced());
        assertEquals("[]", server.points());
    }

    @Test
    public void disabledProviderIsReported() throws Exception {
        startTracker("secret");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Idling lets the provider-disabled notice reach the service, which reports it as
        // providerStatus[false].
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowJniLoad.CALLS.toString(), ShadowJniLoad.CALLS.contains("providerStatus[false]"));
    }
}
