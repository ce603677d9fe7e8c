// Stand-in for the Teldetec shopping-list app (br.com.teldetec.android), which cannot be had here:
// its content provider at TeldetecContract.AUTHORITY backed by SQLite, its integration service
// (TeldetecAidlInterface) and its QR reader for ADD_CLIENT. install(application) puts the package
// into Robolectric's package manager, registers the three parts and seeds two stores with lists.
package br.com.tortaro.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import br.com.teldetec.android.TeldetecAidlInterface;
import br.com.tortaro.fastseller.TeldetecContract;

import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class TeldetecApp {
    public static final String PACKAGE = "br.com.teldetec.android";
    static Db db;
    static boolean loggedIn = true;

    /** The user logs out of the Teldetec app: registrations end and LOGOUT is broadcast. */
    public static void logout(Application application) {
        loggedIn = false;
        db.getWritableDatabase().delete("register_app", null, null);
        application.sendBroadcast(new Intent(TeldetecContract.ACTION_LOGOUT));
    }

    public static void install(Application application) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 1051;
        Shadows.shadowOf(application.getPackageManager()).installPackage(info);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = TeldetecContract.AUTHORITY;
        Robolectric.buildContentProvider(Provider.class).create(provider);
        loggedIn = true;
        Intent intent = new Intent(PACKAGE + ".android_service.TeldetecIntegrationService").setPackage(PACKAGE);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, IntegrationService.class.getName()),
                Robolectric.buildService(IntegrationService.class, intent).create().get().onBind(intent));
    }

    static class Db extends SQLiteOpenHelper {
        Db(android.content.Context context) {
            super(context, "teldetec.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase d) {
            d.execSQL("CREATE TABLE register_app (register_id TEXT, client_id TEXT, client_secret TEXT, device_uuid TEXT)");
            d.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY, name TEXT)");
            d.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, name TEXT, kind INTEGER, collaboration_status INTEGER)");
            d.execSQL("CREATE TABLE lists (_id INTEGER PRIMARY KEY, foreign_id TEXT, owner_id INTEGER, owner_name TEXT, store_id INTEGER,"
                    + " store_name TEXT, name TEXT, description TEXT, archived INTEGER DEFAULT 0, discount REAL, sent INTEGER, received INTEGER,"
                    + " responded_list_id INTEGER, responded_list_owner_id INTEGER, items_count INTEGER, items_total REAL, related_modified_at TEXT,"
                    + " waiting_response INTEGER DEFAULT 0, waiting_acceptance INTEGER DEFAULT 0, acceptance_response INTEGER,"
                    + " deleted INTEGER DEFAULT 0, sync_status INTEGER DEFAULT 0, client_id INTEGER)");
            d.execSQL("CREATE TABLE list_items (_id INTEGER PRIMARY KEY, list_id INTEGER, product_foreign_id TEXT, product_id INTEGER,"
                    + " product_name TEXT, product_barcode TEXT, price REAL, quantity REAL, foreign_id TEXT, base_item_id INTEGER)");
            d.execSQL("CREATE TABLE list_shares (_id INTEGER PRIMARY KEY, list_id INTEGER, user_id INTEGER, another_user_id INTEGER, acceptance_required INTEGER)");
            d.execSQL("CREATE TABLE list_actions (_id INTEGER PRIMARY KEY, list_id INTEGER, user_id INTEGER, kind INTEGER)");
            d.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY, owner_id INTEGER, foreign_id TEXT, name TEXT, barcode TEXT)");
            d.execSQL("CREATE TABLE store_catalog (owner_id INTEGER, foreign_id TEXT, name TEXT, barcode TEXT)");
            d.execSQL("INSERT INTO profile VALUES (1, 'Representante')");
            d.execSQL("INSERT INTO contacts VALUES (10, 'Loja Centro', 2, 1), (20, 'Loja Norte', 2, 1), (30, 'Cliente', 1, 1)");
            d.execSQL("INSERT INTO lists (_id, foreign_id, owner_id, owner_name, store_id, store_name, name, waiting_response)"
                    + " VALUES (100, 'F100', 5, 'Cliente', 10, 'Loja Centro', 'Pedido Centro', 1), (200, 'F200', 5, 'Cliente', 20, 'Loja Norte', 'Pedido Norte', 1)");
            d.execSQL("INSERT INTO products VALUES (1, 10, 'P1', 'Arroz', '789001'), (2, 10, 'P2', 'Feijao', '789002')");
            d.execSQL("INSERT INTO list_items (list_id, product_foreign_id, product_id, product_name, product_barcode, price, quantity)"
                    + " VALUES (100, 'P1', 1, 'Arroz', '789001', 20.5, 2), (200, 'P9', 9, 'Cafe', '789009', 12, 1)");
            d.execSQL("INSERT INTO store_catalog VALUES (20, 'P9', 'Cafe', '789009')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) { }
    }

    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            db = new Db(getContext());
            return true;
        }

        private String table(Uri uri) {
            String table = uri.getPathSegments().get(0);
            if (!table.equals(TeldetecContract.RegisteredApps.PATH_REGISTER_APP) && !table.equals(TeldetecContract.ProviderStatus.PATH_PROVIDER_STATUS)) {
                Cursor c = db.getReadableDatabase().query("register_app", null, "register_id = ?", new String[]{String.valueOf(uri.getQueryParameter("register_id"))}, null, null, null);
                boolean known = c.moveToFirst();
                c.close();
                if (!known) throw new SecurityException("Unknown register_id");
            }
            return table;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String table = table(uri);
            if (table.equals(TeldetecContract.ProviderStatus.PATH_PROVIDER_STATUS)) {
                MatrixCursor status = new MatrixCursor(new String[]{"provider_status", "provider_status_message"});
                status.addRow(new Object[]{0, "OK"});
                return status;
            }
            if (table.equals(TeldetecContract.RegisteredApps.PATH_REGISTER_APP)) {
                if (!loggedIn) return new MatrixCursor(new String[]{"register_id"});
                ContentValues values = new ContentValues();
                values.put("register_id", UUID.randomUUID().toString());
                values.put("client_id", uri.getQueryParameter("client_id"));
                values.put("client_secret", uri.getQueryParameter("client_secret"));
                values.put("device_uuid", uri.getQueryParameter("device_uuid"));
                db.getWritableDatabase().insert("register_app", null, values);
                return db.getReadableDatabase().query("register_app", new String[]{"register_id"}, "rowid = last_insert_rowid()", null, null, null, null);
            }
            return db.getReadableDatabase().query(table, projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = table(uri);
            long id = db.getWritableDatabase().insert(table, null, values);
            if (table.equals("list_actions") && Integer.valueOf(3).equals(values.getAsInteger("kind"))) {
                db.getWritableDatabase().execSQL("UPDATE lists SET archived = 1 WHERE _id = ?", new Object[]{values.getAsLong("list_id")});
            }
            return Uri.parse("content://" + TeldetecContract.AUTHORITY + "/" + table + "/" + id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.getWritableDatabase().update(table(uri), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.getWritableDatabase().delete(table(uri), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static class IntegrationService extends Service {
        private final TeldetecAidlInterface.Stub binder = new TeldetecAidlInterface.Stub() {
            @Override
            public boolean isStoreProductsAvailable(long storeId) {
                Cursor c = db.getReadableDatabase().rawQuery("SELECT 1 FROM products WHERE owner_id = ?", new String[]{String.valueOf(storeId)});
                boolean available = c.moveToFirst();
                c.close();
                return available;
            }

            @Override
            public void syncStoreProducts(long storeId) {
                db.getWritableDatabase().execSQL("INSERT INTO products (owner_id, foreign_id, name, barcode) SELECT owner_id, foreign_id, name, barcode"
                        + " FROM store_catalog WHERE owner_id = ? AND foreign_id NOT IN (SELECT foreign_id FROM products WHERE owner_id = ?)", new Object[]{storeId, storeId});
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }
    }

    /** The QR reader for ADD_CLIENT: answers with the store's contact. */
    public static class QRCodeReader extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            long storeId = getIntent().getLongExtra("store_id", 0);
            Cursor c = db.getReadableDatabase().rawQuery("SELECT _id, name FROM contacts WHERE _id = ?", new String[]{String.valueOf(storeId)});
            Intent answer = new Intent();
            if (c.moveToFirst()) {
                answer.putExtra("contact_id", c.getLong(0)).putExtra("contact_name", c.getString(1));
            } else {
                answer.putExtra("error_message", "Loja desconhecida");
            }
            c.close();
            setResult(RESULT_OK, answer);
            finish();
        }
    }
}
