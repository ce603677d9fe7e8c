/*
 * Tests JniLoad's Teldetec calls under Robolectric against the TeldetecApp package, content
 * provider, bound integration service and QR reader that setUp installs into the test application.
 * Each test drives JniLoad and checks what comes back: JSON strings read from the provider,
 * registration state, a posted notification, service answers, and an activity result passed on to
 * ShadowJniLoad.CALLS. The expected names, ids and counts follow the rows that TeldetecApp.Db
 * inserts when the database is created.
 */
package br.com.tortaro.fastseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import br.com.tortaro.stubs.ShadowJniLoad;
import br.com.tortaro.stubs.TeldetecApp;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TeldetecTest {
    private JniLoad jni;

    @Before
    public void setUp() {
        // CALLS is a static list, so it is emptied first or a test would see callbacks left by an
        // earlier one.
        ShadowJniLoad.CALLS.clear();
        // install must run before JniLoad is used, because it registers the package, the provider
        // authority and the service binding those calls reach, and it sets loggedIn back to true
        // after the logout test.
        TeldetecApp.install(RuntimeEnvironment.getApplication());
        jni = new JniLoad();
    }

    @Test
    public void registeredAppReadsListsOfTwoStoresAndTheirItems() throws Exception {
        assertTrue(jni.isTeldetecInstalled());
        assertTrue(jni.isRegisterTeldetecValid());
        // The seeded contacts hold two stores of kind 2, ids 10 and 20.
        assertEquals(2, new JSONArray(jni.getStoresTeldetec()).length());
        // Store ids go in as one comma-separated string; list 100 belongs to store 10 and list 200
        // to store 20, and the test expects store 20's list at index 1.
        JSONArray lists = new JSONArray(jni.getListsTeldetec("10, 20"));
        assertEquals(2, lists.length());
        assertEquals("Pedido Norte", lists.getJSONObject(1).getString("name"));
        JSONArray items = new JSONArray(jni.getItemsListTeldetec(100));
        assertEquals("Arroz", items.getJSONObject(0).getString("product_name"));
    }

    @Test
    public void savedListIsReadBackAndArchivedListLeaves() throws Exception {
        String list = "{\"_id\":0,\"store_id\":10,\"name\":\"Novo\",\"owner_id\":7,\"foreign_id\":\"X1\",\"discount\":0,\"client_id\":30,"
                + "\"items\":[{\"quantity\":3,\"price\":9.5,\"foreign_id\":\"I1\",\"product_foreign_id\":\"P2\",\"product_name\":\"Feijao\"}]}";
        assertEquals("", jni.saveListTeldetec(list));
        // The test expects the saved list at id 201: the seeded list ids are 100 and 200, and
        // SQLite gives a row inserted without an id the largest rowid plus one.
        JSONArray items = new JSONArray(jni.getItemsListTeldetec(201));
        // Foreign id P2 is product row 2 in the products table; values come back as strings, so
        // quantity 3 is read as "3".
        assertEquals("2", items.getJSONObject(0).getString("product_id"));
        assertEquals("3", items.getJSONObject(0).getString("quantity"));

        // P7 has no product row, so saving fails and the message names the product as "Cod. P7 -
        // Feijao".
        String unknown = list.replace("P2", "P7");
        assertTrue(jni.saveListTeldetec(unknown).contains("Cod. P7 - Feijao"));

        // The provider marks a list archived when a list_actions row of kind 3 is inserted for it,
        // so afterwards store 10 is expected to return no list.
        jni.archiveListTeldetec(100, 7);
        assertEquals(0, new JSONArray(jni.getListsTeldetec("10")).length());
    }

    @Test
    public void logoutClearsTheRegistration() {
        assertTrue(jni.isRegisterTeldetecValid());
        TeldetecApp.logout(RuntimeEnvironment.getApplication());
        // Idling the main looper delivers the LOGOUT broadcast before registration is checked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(jni.isRegisterTeldetecValid());
    }

    @Test
    public void receivedListRaisesNotification() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TeldetecContract.ACTION_LIST_RECEIVED,
                Uri.parse("content://" + TeldetecContract.AUTHORITY + "/lists/100")));
        // The broadcast is only delivered to receivers when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(JniLoad.NOTIFICATION_ACTION_QT));
    }

    @Test
    public void storeProductsServiceAnswersBeforeAndAfterSync() throws Exception {
        // Store 10 already has product rows, so false here can only come from the service not
        // being bound yet.
        assertFalse(jni.isStoreProductsTeldetec(10)); // not connected yet
        assertTrue(jni.registerServiceTeldetec());
        // Idling delivers the service connection from Robolectric's bind.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(jni.isStoreProductsTeldetec(10));
        // Store 20 has a store_catalog row but no products row until it is synced.
        assertFalse(jni.isStoreProductsTeldetec(20));
        jni.syncStoreProductsTeldetec(20);
        // Polls for up to about one second (50 × 20 ms), since the sync's effect is not expected
        // to show at once.
        for (int i = 0; i < 50 && !jni.isStoreProductsTeldetec(20); i++) Thread.sleep(20);
        assertTrue(jni.isStoreProductsTeldetec(20));
    }

    @Test
    public void qrCodeReaderAnswerReachesQt() {
        jni.startQRCodeTeldetec(10);
        // startQRCodeTeldetec only records the started intent, so the test builds
        // JniActivityQRCode from it by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<JniActivityQRCode> c = Robolectric.buildActivity(JniActivityQRCode.class, intent).setup();
        Intent request = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(TeldetecContract.ACTION_ADD_CLIENT, request.getAction());
        // The reader looks up the store_id extra among the contacts (10 gives Loja Centro), sets
        // RESULT_OK and finishes in onCreate.
        TeldetecApp.QRCodeReader reader = Robolectric.buildActivity(TeldetecApp.QRCodeReader.class, new Intent(request)).setup().get();
        ShadowActivity r = shadowOf(reader);
        // Feeding the reader's result back to JniActivityQRCode is what makes it pass the contact
        // JSON to Qt, seen as the single recorded call.
        shadowOf(c.get()).receiveResult(request, r.getResultCode(), r.getResultIntent());
        assertEquals(1, ShadowJniLoad.CALLS.size());
        assertTrue(ShadowJniLoad.CALLS.get(0), ShadowJniLoad.CALLS.get(0).contains("\"contact_name\":\"Loja Centro\""));
        assertEquals(Activity.RESULT_OK, r.getResultCode());
    }
}
