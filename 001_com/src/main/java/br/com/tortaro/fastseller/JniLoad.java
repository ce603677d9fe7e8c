/*
 * Bridges a native layer and Android: the native side calls the public instance methods to read
 * device, network, battery and Bluetooth state, launch helper activities, post notifications and
 * toasts, drive a bound print service, read and write lists and products in a content provider,
 * and run a card payment on a paired Bluetooth pinpad. Results flow back through the static native
 * methods. Constructing an instance registers three broadcast receivers, caches the PackageManager
 * and default Display, and makes sure one shared looper thread with a toast Handler exists before
 * returning. Most activity launches go through the application context with
 * FLAG_ACTIVITY_NEW_TASK, because no Activity context is held. Some results reach the native side
 * through public static strings that the launching methods clear first.
 */
package br.com.tortaro.fastseller;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Browser;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import br.com.teldetec.android.TeldetecAidlInterface;
import br.com.tortaro.printman.receiver.IPrintService;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import me.pagar.mposandroid.Mpos;
import me.pagar.mposandroid.MposListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class JniLoad {

    /**
     * Log tag for every Log call in the outer class; the Pinpad inner class logs under its own
     * canonical class name or a per-callback tag instead.
     */
    public static final String TAG_FASTSELLER = "FastSeller";

    // Tratamento de erros
    public static final String ERR = "Erro: ";
    public static final String ERR_DATA_INVALIDA = "DATA_INVALIDA";
    public static final String ERR_BLUETOOTH =  "BLUETOOTH_INEXISTENT";
    public static final String ERR_BLUETOOTH_OFF =  "BLUETOOTH_OFF";

    // Identificadores de broadcast
    public static final String BROAD_USSD = "br.com.tortaro.FtslUSSD.START";
    /**
     * Sent by startGps as a plain broadcast with no extras; whatever listens for it is registered
     * outside this class.
     */
    public static final String BROAD_GPS = "br.com.tortaro.FtslGps.START";

    // Identificadores de brodcast para abertura do Print Man
    public static final String BRD_START = "br.com.tortaro.printman.START";

    /**
     * These actions name the kind of request inside the Bundle handed to
     * IPrintService.processRequest, under the EXT_URL key. Only BRD_START, BRD_JOB_ADD,
     * BRD_JOB_STATUS and BRD_JOB_DEL are sent by the methods below.
     */
    public static final String BRD_IMPR_ADD = "br.com.tortaro.printman.IMPR_ADD";
    public static final String BRD_IMPR_DEL = "br.com.tortaro.printman.IMPR_DEL";

    public static final String BRD_JOB_ADD = "br.com.tortaro.printman.JOB_ADD";
    public static final String BRD_JOB_STATUS = "br.com.tortaro.printman.JOB_STATUS";
    public static final String BRD_JOB_DEL = "br.com.tortaro.printman.JOB_DEL";
    public static final String BRD_JOB_LISTAR = "br.com.tortaro.printman.JOB_LIST";

    public static final String BRD_RESULT = "br.com.tortaro.printman.RESULT";
    public static final String BRD_STATUS = "br.com.tortaro.printman.STATUS";

    public static final String BRD_ACK = "br.com.tortaro.printman.ACK";
    /**
     * Action of the broadcast fired when a notification carrying the NOTIFICATION_ACTION_JAVA bit
     * is tapped; NotificationBroadcastReceiver listens for exactly this action.
     */
    public static final String BRD_ACTION = "br.com.tortaro.fastseller.ACTION";

    public static final String BRD_LISTAR_IMPRESSORAS = "br.com.tortaro.printman.LISTAR_IMPRESSORAS";
    public static final String BRD_LISTAR_PAIRED_DEVICES = "br.com.tortaro.printman.LISTAR_BLUETOOTH";

    // Parametros genericos
    public static final String SEPARATOR = "#$";
    /**
     * Bundle key whose value tells the print service which request is being made; every print
     * request below sets it before adding its own parameters.
     */
    public static final String EXT_URL = "URL_ORIGEM";
    public static final String EXT_RESULT = "RETORNO";

    // Parametros para impressoras
    public static final String EXT_IMPR_NAME = "IMPR_NAME";
    /**
     * Printer parameters: jobAdd sends the printer name and address, and jobDel sends only the
     * name together with the job id.
     */
    public static final String EXT_IMPR_ADDRESS = "IMPR_MAC";
    public static final String EXT_IMPR_MAKER = "IMPR_MAKER";
    public static final String EXT_IMPR_MODEL = "IMPR_MODEL";
    public static final String EXT_IMPR_DRIVER = "IMPR_DRIVER";
    public static final String EXT_IMPR_TYPE = "IMPR_TYPE";

    // Parametros para jobs
    public static final String EXT_JOB_FILE = "JOB_FILE";
    /**
     * Job parameters: jobAdd sends options and file path, while jobStatus and jobDel send the id
     * under EXT_JOB_ID as a long.
     */
    public static final String EXT_JOB_OPT = "JOB_OPT";
    public static final String EXT_JOB_ID = "JOB_ID";
    public static final String EXT_RAW_POLI = "raw-polibras=true";

    public static final String ERR_DEVICE_NOT_FOUND = "DEVICE_NOT_FOUND";
    public static final String ERR_APF_NOT_INSTALLED = "APF_NOT_FOUND";

    // Status do Job
    public static final int JOB_STATUS_ERROR = -1;
    /**
     * Job status values are powers of two from 1 to 32, so they can be tested as bits. jobStatus
     * returns -1 on any failure, which is the same number as JOB_STATUS_ERROR.
     */
    public static final int JOB_STATUS_PENDENTE = 1;
    public static final int JOB_STATUS_EM_PAUSA = 2;
    public static final int JOB_STATUS_PROCESSANDO = 4;
    public static final int JOB_STATUS_CANCELADO = 8;
    public static final int JOB_STATUS_PARADO = 16;
    public static final int JOB_STATUS_FINALIZADO = 32;

    public static final int JOB_RESULT_TUOK  = 0;
    public static final int JOB_RESULT_CANC  = 1;
    public static final int JOB_RESULT_STOP  = 2;

    public static final int IMPR_TYPE_BLUETOOTH = 1;
    public static final int IMPR_TYPE_WIRELESS  = 2;
    public static final int IMPR_TYPE_USB       = 3;

    public static final int JOB_RAW_ID = -2;

    // Status dos canais de comunicacao do celular
    public static final int BUSY = 4;
    /**
     * Status codes returned by getWifiStatus, getBluetoothStatus and getServiceStatus; any state
     * those methods do not map comes back as UNDEFINED_STATUS (0).
     */
    public static final int CONNECTED = 5;
    public static final int DENIED = 7;
    public static final int SEARCHING = 3;

    // Tipos dos canais de comunicacao do celular
    public static final int HOME_NETWORK = 6;
    /**
     * NO_NETWORK_AVAILABLE (1) is reused as the status for a disconnected Wi-Fi link and for a
     * disconnected mobile data state.
     */
    public static final int NO_NETWORK_AVAILABLE = 1;
    public static final int ROAMING = 8;
    public static final int EMERGENCY_ONLY = 2;

    // Tipo de retorno do estado do wi-fi
    public static final int UNDEFINED_STATUS = 0;

    // Tipo de retorno dos estados de rede
    public static final int UNKNOWN_MODE = 0;
    /**
     * Mode values read by getNetworkName's switch. UNKNOWN, WCDMA, ETHERNET and WIMAX have no case
     * there and fall to the default, which yields an empty name.
     */
    public static final int GSM_MODE = 1;
    public static final int CDMA_MODE = 2;
    public static final int WCDMA_MODE = 3;
    public static final int WLAN_MODE = 4;
    public static final int ETHERNET_MODE = 5;
    public static final int BLUETOOTH_MODE = 6;
    public static final int WIMAX_MODE = 7;
    public static final int LTE_MODE = 8;
    public static final int EDGE_MODE = 9;
    public static final int HSPA_MODE = 10;

    // Identificacao do aparelho
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * getDeviceUuid replaces an ANDROID_ID equal to this exact value with the text "Unknown".
     */
    protected static final String WRONG_DEVICE_ID = "9774d56d682e549c";

    // Bits combinaveis no numero da notificacao
    public static final int NOTIFICATION_SIMPLE                 = Integer.valueOf(String.valueOf(2),16);
    /**
     * Each constant parses its decimal digits as hexadecimal, so "10" gives 16 and "200" gives
     * 512. The resulting values are SIMPLE 2, QT 4, QT_FIXED 8, FIXED_GENERICA 16|8=24,
     * FIXED_STATUS 32|8=40, QT_TALK 64, TALK_FIXED 64|8=72, JAVA 128, TALK_SOUND 256 and
     * TALK_VIBRATE 512. Callers OR these bits into the notification number that startNotification
     * decodes.
     */
    public static final int NOTIFICATION_ACTION_QT              = Integer.valueOf(String.valueOf(4),16);
    public static final int NOTIFICATION_ACTION_QT_FIXED        = Integer.valueOf(String.valueOf(8),16);
    public static final int NOTIFICATION_ACTION_QT_FIXED_GENERICA = Integer.valueOf(String.valueOf(10),16) | NOTIFICATION_ACTION_QT_FIXED;
    public static final int NOTIFICATION_ACTION_QT_FIXED_STATUS = Integer.valueOf(String.valueOf(20),16) | NOTIFICATION_ACTION_QT_FIXED;
    public static final int NOTIFICATION_ACTION_QT_TALK         = Integer.valueOf(String.valueOf(40),16);
    public static final int NOTIFICATION_ACTION_QT_TALK_FIXED   = Integer.valueOf(String.valueOf(40),16) | NOTIFICATION_ACTION_QT_FIXED;
    public static final int NOTIFICATION_ACTION_JAVA            = Integer.valueOf(String.valueOf(80),16);
    public static final int NOTIFICATION_TALK_SOUND             = Integer.valueOf(String.valueOf(100),16);
    public static final int NOTIFICATION_TALK_VIBRATE           = Integer.valueOf(String.valueOf(200),16);

    /**
     * Icon ids that startNotification's switch maps to drawables. Any other value, including 0,
     * selects the default iconfs drawable.
     */
    public static final int ICON_NOTIFICATION_STATUS_OK         = 1 ;
    public static final int ICON_NOTIFICATION_STATUS_UPDATING   = 2 ;
    public static final int ICON_NOTIFICATION_STATUS_OFFLINE    = 3 ; 
    public static final int ICON_NOTIFICATION_TALK_VERDE       = 81 ;
    public static final int ICON_NOTIFICATION_TALK_AMARELO     = 82 ;
    public static final int ICON_NOTIFICATION_TALK_VERMELHO    = 83 ;
    public static final int ICON_NOTIFICATION_TALK_CINZA       = 84 ;
 
    /**
     * Public static so that another class can store a result here. startOpenGallery and
     * startBarcode clear them before launching, and getPicPath and getProducts read them back.
     */
    public static String PATH_PIC = "";
    public static String LIST_PROD = "";

    public static boolean mStatus = false;

    /**
     * Last connectivity value reported to the native side by startNetworkMonitor; it starts false,
     * so the first broadcast seen while connected reports true.
     */
    private boolean mIsNetworkConnected;

    // Construtor da classe
    public JniLoad() {
        // The receivers are registered on the application context, so each new instance registers
        // its own set, and they stay active until unregistered.
        registerNotificationReceiver();
        registerTeldetecReceiver();
        registerTrackerReceiver();
        // mPm backs the package lookups and launch intents; the default Display is cached once for
        // getWidth and getHeight.
        mPm = FsApplication.getContext().getPackageManager();
        mDisplay = ((WindowManager)FsApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // mThread is static, so only the first instance creates and starts the toast thread; later
        // instances reuse it together with the static mHandler.
        if (mThread == null){
            mThread = new Thread() {
                private Toast mToast = null;
                private int mTypeMsg = -1;

                // Looper.prepare must run before the Handler is created so the Handler binds to
                // this thread's queue; Looper.loop then blocks for the life of the thread,
                // dispatching messages.
                public void run() {
                    Looper.prepare();
                    
                    super.run();
                    mHandler= new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // A toast counts as still on screen only while its view reports
                            // isShown. A never-created toast or a hidden one lets the next message
                            // through.
                            boolean lToastIsNotShowing = (mToast == null )|| (!mToast.getView().isShown());
                            if (msg.getData() == null)
                               return;
                            // Suppresses repeats: if the previous message had the same what value
                            // and its toast is still visible, the new one is dropped. For example,
                            // two calls with type 3 in quick succession show only the first, while
                            // a type 4 call cancels it and shows the new text.
                            if ((msg.what == mTypeMsg) && (!lToastIsNotShowing))
                                return;
                            // Cancelling the current toast lets the new text appear at once
                            // instead of waiting in the system toast queue behind the old one.
                            if (mToast != null)
                                mToast.cancel();
                            // Records the type only after a toast is attempted, so the duplicate
                            // check compares against the last message that actually reached
                            // handleJob.
                            handleJob(msg.getData().getString(EXT_TOAST_MSG),msg.getData().getInt(EXT_TOAST_DURATION));
                            mTypeMsg = msg.what;
                        }

                        private void handleJob(String aMessage, int aDuration) {
                            try {
                                // Creating a Toast off the main thread works here because this
                                // thread has its own Looper; any failure is logged and does not
                                // stop the loop.
                                mToast = Toast.makeText(FsApplication.getContext(),aMessage, aDuration);
                                mToast.show();
                            } catch (Exception e) {
                                Log.e(TAG_FASTSELLER, "It was not possible to show the toast", e);
                            }
                        }
                    };
                    Looper.loop();
                }
            };
            // Guards against starting the same Thread object twice, which would throw
            // IllegalThreadStateException.
            if (!mThread.isAlive())
                mThread.start();
        }
        // showToast may be called as soon as this returns
        while (mHandler == null)
            Thread.yield();
    }

    // NATIVOS WLAN
    public static native void networkConnectionChanged(boolean isConnected);

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null and the resulting exception is swallowed. Otherwise it returns true while the network
     * is connected or connecting.
     */
    private boolean isNetworkConnected() {
        boolean networkIsOn = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager)FsApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkIsOn = connManager.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception ignored) {}
        return networkIsOn;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the only case that yields false; the log text is the same whichever package is checked.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean result = true;
        try {
            mPm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG_FASTSELLER, "TELDETEC package not found", e);
            result = false;
        }
        return result;
    }

    private void installApp(String uri) {
        Bundle lParams = new Bundle();
        lParams.putString("URI", uri);
        Intent l_Intent = new Intent(FsApplication.getContext(), JniInstallApp.class);
        l_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        l_Intent.putExtras(lParams);
        FsApplication.getContext().startActivity(l_Intent);
    }

    /**
     * The anonymous receiver is not stored anywhere, so it cannot be unregistered, and each call
     * to this method adds one more receiver.
     */
    public void startNetworkMonitor() {
        FsApplication.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Calls into native code only when the connectivity state flips. For example, with
                // the cached value false and the network coming up, the native side gets true
                // once; later broadcasts while still connected call nothing.
                if(mIsNetworkConnected != isNetworkConnected()) {
                    mIsNetworkConnected = isNetworkConnected();
                    networkConnectionChanged(mIsNetworkConnected);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Prefers Build.SERIAL. When it is null, empty or "unknown" (in any case), the method falls
     * back to the ANDROID_ID secure setting, with the one special value mapped to "Unknown".
     */
    public String getDeviceUuid() {
        String deviceUuid = "";
        Context context = FsApplication.getContext();
        String androidSerial = Build.SERIAL;
        if (androidSerial == null || "".equals(androidSerial) || "unknown".equalsIgnoreCase(androidSerial)) {
            deviceUuid = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (WRONG_DEVICE_ID.equals(deviceUuid)){
                deviceUuid = "Unknown";
            }
        } else {
            deviceUuid = androidSerial;
        }
        return deviceUuid;
    }

    /**
     * Builds the colon-separated hex MAC address of the interface named wlan0. It keeps the
     * default 02:00:00:00:00:00 when no such interface exists or an exception occurs, and returns
     * an empty string when wlan0 has no hardware address.
     */
    public String getWifiMacAddress() {
        String macAddress = "02:00:00:00:00:00";
        // OS versions whose release string starts with "3" skip the interface scan and get a fixed
        // string.
        if (version().startsWith("3")) {
            macAddress = "xxxxxxxxxxxx";
        } else {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] mac = intf.getHardwareAddress();
                    if (mac==null){
                        macAddress = "";
                        break;
                    }
                    StringBuilder buf = new StringBuilder();
                    // %02X on a byte prints two uppercase hex digits, with negative bytes shown as
                    // their unsigned value. For example, {0x0A, 0xFA} builds "0A:FA:", and the
                    // last colon is then removed.
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                    macAddress = buf.toString();
                    break;
                }
            } catch (Exception ex) {
                Log.e(TAG_FASTSELLER,"Ocorreu um erro ao tentar pegar o MAC address.", ex);
                macAddress = "02:00:00:00:00:00";
            }

        }
        return macAddress;
    }

    /**
     * Sends a plain broadcast with no extras; the USSD work is done by whatever receiver handles
     * BROAD_USSD.
     */
    public void startUssd(){
      Intent l_intent = new Intent(BROAD_USSD);
      FsApplication.getContext().sendBroadcast(l_intent);
    }

    public void startGps(){
      Intent l_intent = new Intent(BROAD_GPS);
      FsApplication.getContext().sendBroadcast(l_intent);
    }

    /**
     * mNotificador is created lazily by getNtfManager. mNotificacoes keeps each progress
     * notification keyed by its number, so later progress updates reuse the same Notification
     * object.
     */
    private NotificationManager mNotificador = null;
    private SparseArray<Notification> mNotificacoes = new SparseArray<>();
    private PackageManager mPm;

    /**
     * Returns the path of the installed APK file for the package, or an empty string when the
     * package is not found.
     */
    public String getSourceApk(String a_package){
        String l_path = "";

        try {
            ApplicationInfo lApplication = mPm.getApplicationInfo(a_package, PackageManager.GET_META_DATA);
            if(null != lApplication)
                l_path = lApplication.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG_FASTSELLER, "Source apk package not found", e);
        }
        return l_path;
    }

    /**
     * Clears PATH_PIC first, so getPicPath returns "" until a new path is stored after the gallery
     * activity runs.
     */
    public void startOpenGallery(){
        PATH_PIC = "";
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityOpenGallery.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        FsApplication.getContext().startActivity(l_intent);
    }

    /**
     * Clears LIST_PROD before launching the scanner activity. SCAN_MULTI tells JniActivityBarcode
     * whether to read one code or several.
     */
    public void startBarcode(boolean a_scanMulti){
        LIST_PROD = "";
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityBarcode.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle l_params = new Bundle();
        l_params.putBoolean("SCAN_MULTI", a_scanMulti);
        l_intent.putExtras(l_params);
        FsApplication.getContext().startActivity(l_intent);
    }

    /**
     * Opens the store page for a barcode scanner app through installApp.
     */
    public void installAppReadBarcode() {
        installApp("market://details?id=com.google.zxing.client.android");
    }

    public static native void appUpdateCancelled();

    /**
     * Starts JniActivityExecuteUpdate with the update file path under the "PATH" extra.
     */
    public void startExecuteUpdate(String a_path) {
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityExecuteUpdate.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle l_params = new Bundle();
        l_params.putString("PATH", a_path);
        l_intent.putExtras(l_params);
        FsApplication.getContext().startActivity(l_intent);
    }

    /**
     * volatile so that the constructor's spin loop sees the Handler as soon as the toast thread
     * assigns it.
     */
    private static volatile Handler mHandler = null;
    /**
     * Bundle keys shared by showToast when building a message and by the Handler when reading it.
     */
    private String EXT_TOAST_MSG = "EXT_TOAST_MSG";
    private String EXT_TOAST_DURATION = "EXT_TOAST_DURATION";
    private static Thread mThread = null;

    /**
     * Requires a constructed instance so that mHandler is set. aDuracao goes straight to
     * Toast.makeText (LENGTH_SHORT 0 or LENGTH_LONG 1), and aTypeMsg becomes msg.what, which
     * drives the duplicate suppression on the toast thread.
     */
    public void showToast(String aMsg, int aDuracao, int aTypeMsg) {
        Bundle lBundle = new Bundle();
        lBundle.putString(EXT_TOAST_MSG, aMsg);
        lBundle.putInt(EXT_TOAST_DURATION, aDuracao);

        Message lMessage = new Message();
        lMessage.setData(lBundle);
        lMessage.what = aTypeMsg;
        mHandler.sendMessage(lMessage);
    }

    /**
     * Starts JniActivityShowFile with the file path under the "PATH_PDF" extra.
     */
    public void showFile(String a_pathFile) {
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityShowFile.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle l_params = new Bundle();
        l_params.putString("PATH_PDF", a_pathFile);
        l_intent.putExtras(l_params);
        FsApplication.getContext().startActivity(l_intent);
    }

    public static native void resultFileSystem(String path);

    /**
     * Returns whatever was last stored in LIST_PROD, which is "" right after startBarcode.
     */
    public String getProducts(){
        return LIST_PROD;
    }

    public String getPicPath(){
        return PATH_PIC;
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses FsActivity when it is already on top, instead of stacking a
     * second copy.
     */
    public void showFastSeller() {
        Intent l_intent = new Intent(FsApplication.getContext(),FsActivity.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        FsApplication.getContext().startActivity(l_intent);
    }

    //INTENT 
    public void callIntent(String a_intent){
      // The string is used only as the intent action, with no data or extras.
      Intent l_intent = new Intent(a_intent);
      l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
      FsApplication.getContext().startActivity(l_intent);
    }

    /**
     * Returns 0 when there is no active connected or connecting network, 1 when the active network
     * is any mobile type, and 2 for every other type, such as Wi-Fi or Ethernet.
     */
    public int getConnectionStatus(){
        int lRet = UNDEFINED_STATUS;
        boolean isConnected = false;

        ConnectivityManager cm = (ConnectivityManager)FsApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if ((activeNetwork != null) && (activeNetwork.isConnectedOrConnecting()))
            isConnected = true;

        if (isConnected){
            int lTpRede = activeNetwork.getType();  
            // 1: rede movel, 2: demais redes
            if ((lTpRede == ConnectivityManager.TYPE_MOBILE) || (lTpRede == ConnectivityManager.TYPE_MOBILE_DUN) || (lTpRede == ConnectivityManager.TYPE_MOBILE_HIPRI) || (lTpRede == ConnectivityManager.TYPE_MOBILE_SUPL) || (lTpRede == ConnectivityManager.TYPE_MOBILE_MMS)) {
                lRet = 1;
            } else lRet = 2;
        }

        return lRet;  
    }

    // Retorna orientacao do celular
    public int getOrientation () {
        // Returns the Configuration.orientation value: 1 for portrait, 2 for landscape, 0 when
        // undefined.
        return FsApplication.getContext().getResources().getConfiguration().orientation;
    }

    // Contem informacoes de tamanho da tela do celular.
    private Display mDisplay;

    /**
     * Pixel sizes come from the Display cached in the constructor, read again on each call, so
     * they follow rotation.
     */
    public int getWidth() {
        return mDisplay.getWidth();
    }

    public int getHeight(){
        return mDisplay.getHeight();
    }

    //NOTIFICATION
    public void startNotification (int a_notificationNumber, String a_contentTitle, String a_contentText, int a_idIcon, String a_infoAdicional){
        // Builds and posts a notification from the bit-coded number. The JAVA, SIMPLE or default
        // bits choose the tap action. The sound, vibrate and fixed bits set behaviour and are then
        // stripped from the number before it is used as the notification id.
        int l_icon = 0;
        switch (a_idIcon){
            case ICON_NOTIFICATION_STATUS_OK:
                l_icon = R.drawable.status_ok;
                break;
            case ICON_NOTIFICATION_STATUS_UPDATING:
                l_icon = R.drawable.status_updating;
                break;
            case ICON_NOTIFICATION_STATUS_OFFLINE:
                l_icon = R.drawable.status_offline;
                break;
            case ICON_NOTIFICATION_TALK_VERDE:
                l_icon = R.drawable.talk_verde;
                break;
            case ICON_NOTIFICATION_TALK_AMARELO:
                l_icon = R.drawable.talk_laranja;
                break;
            case ICON_NOTIFICATION_TALK_VERMELHO:
                l_icon = R.drawable.talk_vermelho;
                break;
            case ICON_NOTIFICATION_TALK_CINZA:
                l_icon = R.drawable.talk_cinza;
                break;
            default:
                l_icon = R.drawable.iconfs;
        } 

        // Uses the legacy constructor, with the ticker text made of the title and the text joined
        // by a newline.
        Notification l_notification = new Notification(l_icon, a_contentTitle + "\n" + a_contentText, System.currentTimeMillis());

        Intent l_intent;
        PendingIntent l_contentIntent = null;

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras.
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        int l_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        l_notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

        // All JAVA notifications use request code 0 with the same action, so they share one
        // PendingIntent, and with UPDATE_CURRENT the INFO of the most recently posted one is what
        // any of them delivers.
        if ((NOTIFICATION_ACTION_JAVA & a_notificationNumber) == NOTIFICATION_ACTION_JAVA){

            l_intent = new Intent(BRD_ACTION);

            Bundle l_params = new Bundle();
            l_params.putString("INFO", a_infoAdicional);
            l_intent.putExtras(l_params);

            l_contentIntent = PendingIntent.getBroadcast(FsApplication.getContext(), 0, l_intent, l_flag);
        }   
        else if ((NOTIFICATION_SIMPLE & a_notificationNumber) == NOTIFICATION_SIMPLE){
            // An empty intent as the activity target means tapping opens nothing; the tap only
            // dismisses the notification when auto-cancel is set.
            l_intent = new Intent();

            l_contentIntent = PendingIntent.getActivity(FsApplication.getContext(), a_notificationNumber, l_intent, l_flag);

        }else {
            // The PendingIntent request code is the full number before any bits are stripped. For
            // example, 584 (VIBRATE 512 + TALK 64 + FIXED 8) opens FsActivity with request code
            // 584 and is then posted under id 64.
            l_intent = new Intent(FsApplication.getContext(),FsActivity.class);

            Bundle l_params = new Bundle();
            l_params.putString("INFO", a_infoAdicional);
            l_intent.putExtras(l_params);

            l_contentIntent = PendingIntent.getActivity(FsApplication.getContext(), a_notificationNumber, l_intent, l_flag);
        }

        l_notification.contentIntent = l_contentIntent;
        l_notification.extras.putCharSequence(Notification.EXTRA_TITLE, a_contentTitle);
        l_notification.extras.putCharSequence(Notification.EXTRA_TEXT, a_contentText);
        l_notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        // Stripping the sound bit keeps the notification id independent of whether sound was asked
        // for, so a later cancelNotification can use the id without that bit.
        if ((NOTIFICATION_TALK_SOUND & a_notificationNumber) == NOTIFICATION_TALK_SOUND){
            l_notification.defaults |= Notification.DEFAULT_SOUND;

            a_notificationNumber = a_notificationNumber & ~NOTIFICATION_TALK_SOUND;
        }

        if ((NOTIFICATION_TALK_VIBRATE & a_notificationNumber) == NOTIFICATION_TALK_VIBRATE){
            l_notification.defaults |= Notification.DEFAULT_VIBRATE;

            a_notificationNumber = a_notificationNumber & ~NOTIFICATION_TALK_VIBRATE;
        }

        // A fixed notification gets FLAG_NO_CLEAR and its fixed bit stripped; any other gets
        // FLAG_AUTO_CANCEL so a tap removes it. Continuing the example, 72 becomes 64 with
        // FLAG_NO_CLEAR set.
        if ((NOTIFICATION_ACTION_QT_FIXED & a_notificationNumber) == NOTIFICATION_ACTION_QT_FIXED){
            l_notification.flags |= Notification.FLAG_NO_CLEAR;

            a_notificationNumber = a_notificationNumber & ~NOTIFICATION_ACTION_QT_FIXED;
        }else{
            l_notification.flags |= Notification.FLAG_AUTO_CANCEL;
        };

        // Cancelling first makes the post a fresh notification rather than an update, so
        // FLAG_ONLY_ALERT_ONCE does not silence the sound or vibration on repeat posts.
        getNtfManager().cancel(a_notificationNumber);
        getNtfManager().notify(a_notificationNumber, l_notification);
    }

    private void cancelAll(){
        getNtfManager().cancelAll();
    }

    /**
     * -1 cancels every notification of this app; any other value cancels only that id, which must
     * be the id after bit stripping.
     */
    public void cancelNotification(int a_notificationNumber){
        if( a_notificationNumber == -1)
            cancelAll();
        else
            getNtfManager().cancel(a_notificationNumber);

    }

    /**
     * Fetches the NotificationManager on first use and caches it in mNotificador.
     */
    private NotificationManager getNtfManager () {
        if( mNotificador == null){
            mNotificador = (NotificationManager) FsApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);            
        }
        return mNotificador;
    }

    /**
     * Reposts the notification with an empty-action PendingIntent, an empty title and msg as text
     * under the given number. The size and progress arguments are accepted but not read here.
     */
    private void updateContentView(Notification notification, int a_notificationNumber, String msg, int maximum, int value, boolean undeterminated) {
        Intent l_intent = new Intent();
        PendingIntent l_contentIntent = PendingIntent.getActivity(FsApplication.getContext(), 0, l_intent, PendingIntent.FLAG_IMMUTABLE);

        notification.contentIntent = l_contentIntent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, "");
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, msg);

        getNtfManager().notify(a_notificationNumber, notification);
    }

    /**
     * The first call for a number builds the notification, applies a_fixed, posts it and caches
     * it. Later calls only repost it with new text, so a_fixed has effect only on that first call.
     */
    public void showProgressNotification(int a_notificationNumber, String a_contentMsg, int a_maximum, int a_value, boolean undeterminated, boolean a_fixed) {
        Notification l_notification = mNotificacoes.get(a_notificationNumber);

        if (l_notification == null) {
            l_notification = new Notification(R.drawable.iconfs, a_contentMsg, System.currentTimeMillis());
            if (a_fixed)
                l_notification.flags |= Notification.FLAG_NO_CLEAR;
            updateContentView(l_notification, a_notificationNumber, a_contentMsg, a_maximum, a_value, undeterminated);
            mNotificacoes.put(a_notificationNumber, l_notification);
        }else
            updateContentView(l_notification, a_notificationNumber, a_contentMsg, a_maximum , a_value, undeterminated);
    }

    /**
     * Clears FLAG_NO_CLEAR so the user can swipe the final message away, reposts it, then forgets
     * it, so the next progress call with the same number builds a new notification. Numbers with
     * no cached notification are ignored.
     */
    public void endProgressNotification(int a_notificationNumber, String message) {
        Notification l_notification = mNotificacoes.get(a_notificationNumber);
        if (l_notification != null){
            l_notification.flags &= ~Notification.FLAG_NO_CLEAR;
            updateContentView(l_notification, a_notificationNumber, message, 100 , 100, false);

            mNotificacoes.remove(a_notificationNumber);
        }    
    }

    // NOTIFICACAO DE QT TALK
    public static native void resultadoNotificacaoQt(String info);

    /**
     * Handles taps on notifications posted with the NOTIFICATION_ACTION_JAVA bit, whose broadcast
     * carries the caller's INFO string.
     */
    private class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BRD_ACTION.equals(intent.getAction())) {
                Intent intentFastSeller = new Intent(context,FsActivity.class);
                intentFastSeller.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intentFastSeller);

                // Brings FsActivity forward first, then passes the INFO string from the
                // notification to native code.
                resultadoNotificacaoQt(intent.getStringExtra("INFO"));
            }
        }

    }

    private BroadcastReceiver mNotificationReceiver = new NotificationBroadcastReceiver();

    /**
     * Called by the constructor; calling it again registers the same receiver object a second
     * time.
     */
    public void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BRD_ACTION);
        FsApplication.getContext().registerReceiver(mNotificationReceiver, filter);
    }

    /**
     * Returns "AUSENTE" when the device has no Bluetooth adapter, otherwise "ON" or "OFF"
     * depending on whether the adapter is enabled.
     */
    public String getBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String lRetorno;
        if (mBluetoothAdapter == null)
            lRetorno = "AUSENTE";
        else if (mBluetoothAdapter.isEnabled())
            lRetorno = "ON";
        else 
            lRetorno = "OFF";
        return lRetorno;
    }

    /**
     * Opens the system Bluetooth settings screen, where the user pairs devices.
     */
    public void addBluetoothDevice() {
        Intent addBtDvcIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        addBtDvcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        FsApplication.getContext().startActivity(addBtDvcIntent);
    }

    /**
     * Starts JniActivityBluetooth; the isBluetoothOn extra is passed through as given.
     */
    public void startBluetooth(boolean isBluetoothOn) {
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityBluetooth.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle l_params = new Bundle();
        l_params.putBoolean("isBluetoothOn", isBluetoothOn);
        l_intent.putExtras(l_params);
        FsApplication.getContext().startActivity(l_intent);
    }

    public static native void resultBluetoothActivation(boolean activated);


    /*JNI PrintMan */
    private IPrintService mService = null;
 
    // Methods
    public static native void resultadoStatus(boolean a_status);
    public static native void resultadoJobDel(boolean a_status);

    /**
     * Both callbacks run on the main thread. onServiceConnected is synchronized on this
     * ServiceConnection object, the same monitor connectPrintMan waits on, so notifyAll wakes a
     * waiting caller.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public synchronized void onServiceConnected(ComponentName className, IBinder service) {          
            mService = IPrintService.Stub.asInterface(service);
            notifyAll();
        }

        // Drops the dead proxy and immediately asks to bind again, so a later request can find the
        // service without an explicit reconnect.
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            connectPrintMan();
        }
    };

    /**
     * Binds to the print service only when no proxy is held. It returns bindService's result, or
     * true when already connected. A caller off the main thread may still get true with mService
     * null after the 5 second wait runs out, which is why each caller checks mService again.
     */
    private boolean connectPrintMan() {
        boolean lRet = true;
        if (mService == null) {
            Intent l_intent = new Intent(IPrintService.class.getCanonicalName());
            l_intent.setPackage("br.com.tortaro.printman");
            lRet = FsApplication.getContext().bindService(l_intent, mConnection, Context.BIND_AUTO_CREATE);
            // The connection arrives on the main thread: a caller on another thread waits for it
            synchronized (mConnection) {
                // The wait is skipped when bindService failed or the callback has already arrived;
                // the mService check inside the lock prevents waiting for a notify that has
                // already happened.
                if (lRet && mService == null && Looper.myLooper() != Looper.getMainLooper())
                    try { mConnection.wait(5000); } catch (InterruptedException e) { }
            }
        }
        return lRet;
    }

    /**
     * Always reports through resultadoStatus. It reports true only when the service is bound and
     * answers a string that Boolean.parseBoolean reads as true, ignoring case.
     */
    public void startPrintMan() {
        Boolean l_ret = false;
        if (connectPrintMan()) {
            Bundle l_param = new Bundle();
            l_param.putString(EXT_URL, BRD_START);

            if (mService != null) {
                try {
                    l_ret = Boolean.parseBoolean(mService.processRequest(l_param));
                } catch (Exception e) {
                    Log.e(TAG_FASTSELLER, "Request printMan failed", e);
                    l_ret = false;
                }
            }
        }
        resultadoStatus(l_ret);
    }

    /**
     * Joins the bonded devices as name, SEPARATOR, address, with ";" between devices. For example,
     * two printers give "P1#$AA:BB;P2#$CC:DD"; with no bonded devices the result is "".
     */
    public String solicitarDispositivos(){
        String lRetorno = "";
        BluetoothAdapter lBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = lBluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                lRetorno += device.getName() + SEPARATOR + device.getAddress() + ";";
            }
            // Each device adds a trailing ";", so the last character is removed once the loop
            // ends.
            lRetorno = lRetorno.substring(0, lRetorno.length() - 1);
        }
        return lRetorno;
    }

    /**
     * Returns the job id parsed from the service reply, or -1 when binding fails, the proxy is
     * missing, the call fails or the reply is not a number. Only a bind failure also reports
     * resultadoStatus(false).
     */
    public long jobAdd(String printer, String printerAddress, String options, String archive) {
        long lRet = -1;
        if (connectPrintMan()) {
            Bundle l_param = new Bundle();
            l_param.putString(EXT_URL, BRD_JOB_ADD);
            l_param.putString(EXT_IMPR_NAME, printer);
            l_param.putString(EXT_IMPR_ADDRESS, printerAddress);
            l_param.putString(EXT_JOB_OPT, options);
            l_param.putString(EXT_JOB_FILE, archive);

            if (mService != null) {
                try {
                    lRet = Long.parseLong(mService.processRequest(l_param));
                } catch (Exception e) {
                    Log.e(TAG_FASTSELLER, "Request jobAdd failed", e);
                }
            }
        } else
            resultadoStatus(false);
        return lRet;
    }

    /**
     * Returns the status number parsed from the service reply, or -1 on any failure.
     */
    public int jobStatus(long jobId) {
        int lRetorno = -1;
        if (connectPrintMan()) {
            Bundle l_param = new Bundle();
            l_param.putString(EXT_URL, BRD_JOB_STATUS);
            l_param.putLong(EXT_JOB_ID, jobId);

            if (mService != null) {
                try {
                    lRetorno = Integer.parseInt(mService.processRequest(l_param));
                } catch (Exception e) {
                    Log.e(TAG_FASTSELLER, "Request jobStatus failed", e);
                }
            }
        }
        return lRetorno;
    }

    /**
     * Reports the outcome through resultadoJobDel when the bind succeeds, with false for a missing
     * proxy or a failed call. A failed bind reports through resultadoStatus instead.
     */
    public void jobDel(String printer, long id) {
        if (connectPrintMan()) {
            Bundle l_param = new Bundle();
            l_param.putString(EXT_URL, BRD_JOB_DEL);
            l_param.putString(EXT_IMPR_NAME, printer);
            l_param.putLong(EXT_JOB_ID, id);

            if (mService != null) {
                try {
                    resultadoJobDel(Boolean.parseBoolean(mService.processRequest(l_param)));
                } catch (Exception e) {
                    Log.e(TAG_FASTSELLER, "Request jobDel failed", e);
                    resultadoJobDel(false);
                }
            } else
                resultadoJobDel(false);
        } else
            resultadoStatus(false);
    }

    /**
     * Returns Build.VERSION.RELEASE; getWifiMacAddress tests its first character.
     */
    public String version() {
        return Build.VERSION.RELEASE;
    }

    public String model() {
        return Build.MODEL;
    }

    public String manufacturer() {
        return Build.MANUFACTURER;
    }
    public String productName() {
        return Build.PRODUCT;
    }

    /**
     * getDeviceId needs the phone-state permission; a null id becomes an empty string, so
     * getDeviceInfo can call replace on it.
     */
    public String imei() {
        TelephonyManager telephonyMgr = (TelephonyManager) FsApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyMgr.getDeviceId();
        if (imei == null) imei  = "";
        return imei;
    }

    /**
     * Same null-to-empty handling for the subscriber id returned by getSubscriberId.
     */
    public String imsi() {
        TelephonyManager telephonyMgr = (TelephonyManager) FsApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyMgr.getSubscriberId();
        if (imsi == null) imsi  = "";
        return imsi;
    }

    public int batteryLevel() {
        Context context = FsApplication.getContext();
        // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
        // last sticky battery intent.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Converts the level to a percentage and returns -1 when either extra is missing. For
        // example, level 3 and scale 5 give round(0.6 × 100) = 60.
        return (level != -1 && scale != -1) ? Math.round(level / (float) scale * 100): -1;
    }

    /**
     * Builds a flat list of comma-separated pairs such as "MDEL,<model>,OSVR,<version>,...".
     * Commas inside values become underscores so the pairs stay splittable, and every pair ends
     * with a comma.
     */
    public String getDeviceInfo() {
        String string = "";

        string += "MDEL," + model().replace(",", "_") + ",";
        string += "OSVR," + version().replace(",", "_") + ",";
        string += "MFCT," + manufacturer().replace(",", "_") + ",";
        string += "PRDC," + productName().replace(",", "_") + ",";
        string += "IMEI," + imei().replace(",", "_") + ",";
        string += "IMSI," + imsi().replace(",", "_") + ",";

        int level = batteryLevel();
        // The BATT pair is left out entirely when the battery level is unknown; otherwise it
        // appears as, for example, "BATT,60%,".
        if (level != -1) {
            string += "BATT," + level + "%" + ",";
        }
        return string;
    }

    /**
     * Returns the same value as version().
     */
    public String getDeviceVersion(){
        return version();
    }

    /**
     * Maps the Wi-Fi link's detailed state to a status code: CONNECTED 5, CONNECTING or SCANNING
     * 3, DISCONNECTED 1, SUSPENDED 7, and other states 0.
     */
    public int getWifiStatus(){
        int l_return = UNDEFINED_STATUS;
        try{
            ConnectivityManager cm = (ConnectivityManager)FsApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null on devices without Wi-Fi; the exception this causes on
            // the next line is caught, and the method then returns 0.
            android.net.NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo.DetailedState wifiState = activeNetwork.getDetailedState();

            if(wifiState == NetworkInfo.DetailedState.CONNECTED)
                l_return = CONNECTED;
            else if(wifiState == NetworkInfo.DetailedState.CONNECTING)
                l_return = SEARCHING;
            else if(wifiState == NetworkInfo.DetailedState.DISCONNECTED)
                l_return = NO_NETWORK_AVAILABLE;
            else if(wifiState == NetworkInfo.DetailedState.DISCONNECTING)
                l_return = UNDEFINED_STATUS;
            else if(wifiState == NetworkInfo.DetailedState.FAILED)
                l_return = UNDEFINED_STATUS; 
            else if(wifiState == NetworkInfo.DetailedState.IDLE)
                l_return = UNDEFINED_STATUS;
            else if(wifiState == NetworkInfo.DetailedState.SCANNING)
                l_return = SEARCHING;
            else if(wifiState == NetworkInfo.DetailedState.SUSPENDED)
                l_return = DENIED;
                
        }catch(Exception e){
            Log.e(TAG_FASTSELLER, "Error geting wifi status", e);
        }

        return l_return;
    }

    /**
     * Returns SEARCHING (3) while discovery runs, CONNECTED (5) when the adapter is on, and 0
     * otherwise or when there is no adapter; it does not check for connected devices.
     */
    public int getBluetoothStatus(){
        int l_return = UNDEFINED_STATUS;
        try{
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter != null){
                if(bluetoothAdapter.isDiscovering())
                    l_return = SEARCHING;
                else if(bluetoothPowerState())
                    l_return = CONNECTED;
            }
        }catch(Exception e){
            Log.e(TAG_FASTSELLER, "Error geting bluetooth status", e);
        }

        return l_return;
    }

    /**
     * Only STATE_ON counts as powered. Turning-on and turning-off states return false, as does a
     * device without an adapter.
     */
    public boolean bluetoothPowerState(){
        boolean l_return = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    
        if(bluetoothAdapter != null){
            switch (bluetoothAdapter.getState()) {
                case BluetoothAdapter.STATE_OFF:
                    l_return = false;
                    break;
                case BluetoothAdapter.STATE_ON:
                    l_return = true;
                    break;
                default:
                    l_return = false;
                    break;
            }
        }

        return l_return;
    }
    
    /**
     * Returns the operator name, Wi-Fi SSID or Bluetooth adapter name for the requested mode, and
     * "" when the mode does not match the device or an error occurs.
     */
    public String getNetworkName(int l_type){
        String l_networkName = "";
        try {
            Context context = FsApplication.getContext();
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                
            switch(l_type){
                case GSM_MODE: {
                    if(telephonyMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
                      l_networkName = telephonyMgr.getNetworkOperatorName();
                    break;
                }
                case CDMA_MODE: {
                    if(telephonyMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
                        l_networkName = telephonyMgr.getNetworkOperatorName();
                    break;
                }
                case WLAN_MODE: {
                    int wifiState = wifiMgr.getWifiState();
                    // Reads the SSID whenever Wi-Fi is not fully disabled, including while it is
                    // enabling. Android returns a UTF-8 SSID wrapped in double quotes.
                    if(wifiState != WifiManager.WIFI_STATE_DISABLED ){
                        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                        l_networkName = wifiInfo.getSSID();
                    }
                    break;
                }
                case BLUETOOTH_MODE:{
                    if(bluetoothAdapter != null )
                        l_networkName = bluetoothAdapter.getName();
                    else
                        l_networkName = "";
                    break;
                }
                case LTE_MODE:
                case EDGE_MODE:
                case HSPA_MODE:{
                    // LTE, EDGE and HSPA share one test, so any of them gives the operator name
                    // when the current network type is EDGE, HSPA, GPRS or LTE.
                    if(telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE || telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA || telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS || telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE)
                        l_networkName = telephonyMgr.getNetworkOperatorName();
                    break;
                }
                default:{
                    l_networkName = "";
                    break;
                }
            }

        } catch (Exception e) {
            Log.e(TAG_FASTSELLER, "Error geting network name", e);
        }
        return l_networkName;
    }

    /**
     * Reports the mobile data state only when the phone type matches the argument, so callers pass
     * a TelephonyManager.PHONE_TYPE value; a mismatch returns 0.
     */
    public int getServiceStatus(int l_type){
        int l_return = UNDEFINED_STATUS;
        try {
            Context context = FsApplication.getContext();
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyMgr.getPhoneType() == l_type){
                // Maps data states to codes: connected 5, connecting 3, disconnected 1, suspended
                // 7, any other 0.
                switch(telephonyMgr.getDataState()){
                    case TelephonyManager.DATA_CONNECTED:{
                        l_return = CONNECTED;
                        break;
                    }
                    case TelephonyManager.DATA_CONNECTING:{
                        l_return = SEARCHING;
                        break;
                    }
                    case TelephonyManager.DATA_DISCONNECTED:{
                        l_return = NO_NETWORK_AVAILABLE;
                        break;
                    }
                    case TelephonyManager.DATA_SUSPENDED:{
                        l_return = DENIED;
                        break;
                    }
                    default:{
                        l_return = UNDEFINED_STATUS;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG_FASTSELLER, "Error geting service status", e);
        }
        return l_return;
    }

    /**
     * EXTRA_APPLICATION_ID set to this package name lets the browser reuse the same window for
     * later URLs opened by this app.
     */
    public void startWebApp(String url) {
        Intent l_Intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        l_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        l_Intent.putExtra(Browser.EXTRA_APPLICATION_ID,FsApplication.getContext().getPackageName());
        FsApplication.getContext().startActivity(l_Intent);
    }

    // TELDETEC
    private static final String PACKAGE_TELDETEC = "br.com.teldetec.android";
    /**
     * Used as the intent action, with PACKAGE_TELDETEC as the target package, when binding the
     * integration service.
     */
    private static final String PACKAGE_TELDETEC_SERVICE = "br.com.teldetec.android.android_service.TeldetecIntegrationService";
    private static final String PACKAGE_TELEGRAM = "org.telegram.messenger";

    /**
     * SharedPreferences file that caches the register id, so the provider is queried only when no
     * id is stored.
     */
    private static final String PREFS_NAME = "prefs.xml";
    private static final String REGISTER_ID_KEY = "register_id";

    /**
     * Sent as query parameters, together with the device id, when a register id is first
     * requested.
     */
    private static final String CLIENT_ID = "TELDETEC_CLIENT_ID_PLACEHOLDER";
    private static final String CLIENT_SECRET = "TELDETEC_CLIENT_SECRET_PLACEHOLDER";

    /**
     * Installation check only; it does not check the version, which hasServiceTeldetec does.
     */
    public boolean isTeldetecInstalled() {
        return isPackageInstalled(PACKAGE_TELDETEC);
    }

    public void installAppTeldetec() {
        installApp("market://details?id=br.com.teldetec.android");
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed, so this method
     * requires the package to be present.
     */
    public void startTeldetec() {
        Intent l_Intent = mPm.getLaunchIntentForPackage(PACKAGE_TELDETEC);
        FsApplication.getContext().startActivity(l_Intent);
    }

    /**
     * Starts JniActivityQRCode with the store id under the "store_id" extra.
     */
    public void startQRCodeTeldetec(long store_id) {
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityQRCode.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle l_params = new Bundle();
        l_params.putLong("store_id", store_id);
        l_intent.putExtras(l_params);
        FsApplication.getContext().startActivity(l_intent);
    }

    public static native void resultQRCodeTeldetec(String qrCode);

    // GPS TRACKER FS
    public static native void newPointCollected(String codes);
    public static native void providerStatus(boolean enable);

    /**
     * Stops TrackerFsService through the application context.
     */
    private void stopTrackerService() {
        FsApplication.getContext().stopService(new Intent(FsApplication.getContext(), TrackerFsService.class));
    }

    /**
     * Passes every tracking setting and credential to TrackerFsService as extras; calling
     * startService on a running service delivers the new intent to it rather than starting a
     * second instance.
     */
    private void startTrackerService(long pLocationIntervalReq, float pLocationDistanceReq, float pLocationAccuracyReq, long pEventLocationIntervalReq, float pEventLocationDistanceReq, float pEventLocationAccuracyReq, float pEventTimeoutFactorReq, boolean pUseEventLocationConfigs, String userId, String codVendedor, String authToken, String baseUrl) {

        Intent l_Intent = new Intent(FsApplication.getContext(), TrackerFsService.class);
        l_Intent.putExtra("LOCATION_INTERVAL_REQ", pLocationIntervalReq);
        l_Intent.putExtra("LOCATION_DISTANCE_REQ", pLocationDistanceReq);
        l_Intent.putExtra("LOCATION_ACCURACY_REQ", pLocationAccuracyReq);
        l_Intent.putExtra("EVENT_LOCATION_INTERVAL_REQ", pEventLocationIntervalReq);
        l_Intent.putExtra("EVENT_LOCATION_DISTANCE_REQ", pEventLocationDistanceReq);
        l_Intent.putExtra("EVENT_LOCATION_ACCURACY_REQ", pEventLocationAccuracyReq);
        l_Intent.putExtra("EVENT_TIMEOUT_FACTOR_REQ", pEventTimeoutFactorReq);
        l_Intent.putExtra("USE_EVENT_LOCATION_CONFIGS_REQ", pUseEventLocationConfigs);
        l_Intent.putExtra("USER_ID", userId);
        l_Intent.putExtra("COD_VENDEDOR", codVendedor);
        l_Intent.putExtra("AUTH_TOKEN", authToken);
        l_Intent.putExtra("BASE_URL", baseUrl);
   
        FsApplication.getContext().startService(l_Intent);
    }

    /**
     * Reads the last point saved under "lastPoint" in the TrackerServicePref preferences, or ""
     * when none is stored.
     */
    private String getLastPointGps() {
        SharedPreferences l_preferences = FsApplication.getContext().getSharedPreferences("TrackerServicePref", Context.MODE_PRIVATE);
        return l_preferences.getString("lastPoint", "");
    }

    // BROADCAST RECEIVER TRACKER FS
    private BroadcastReceiver mTrackerReceiver;

    /**
     * Forwards tracker broadcasts to native code: collected points as a string, and provider
     * status as a boolean that defaults to false.
     */
    private class TrackerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_NEW_POINT_COLLECTED".equals(intent.getAction())) {
                newPointCollected(intent.getStringExtra("NEW_POINT_COLLECTED"));
            }else if("PROVIDER_STATUS".equals(intent.getAction())) {
                providerStatus(intent.getBooleanExtra("STATUS", false));
            }
        }

    }

    /**
     * Registered by the constructor; the actions are plain strings with no package prefix.
     */
    private void registerTrackerReceiver() {
        mTrackerReceiver = new TrackerBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_NEW_POINT_COLLECTED");
        filter.addAction("PROVIDER_STATUS");
        FsApplication.getContext().registerReceiver(mTrackerReceiver, filter);
    }

    // BROADCAST TELDETEC
    private BroadcastReceiver mTeldetecReceiver = new TeldetecBroadcastReceiver();

    /**
     * Reacts to login, logout and list events from the provider app by caching or clearing the
     * register id, or by posting a notification.
     */
    private class TeldetecBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("br.com.teldetec.action.LOGIN".equals(intent.getAction())) {
                // The returned id is not needed here; the call is made so the id is fetched and
                // cached in preferences right after login.
                getRegisterId();
            } else if ("br.com.teldetec.action.LOGOUT".equals(intent.getAction())) {
                clearRegisterId();
            } else if ("br.com.teldetec.action.LIST_RECEIVED".equals(intent.getAction())) {
                // Number 4 (NOTIFICATION_ACTION_QT) with icon 0 posts an auto-cancel notification
                // under id 4 with the default icon. Tapping it opens FsActivity with INFO
                // "ATUALIZAR_LISTAS".
                startNotification(NOTIFICATION_ACTION_QT, "Listas do TELDETEC", "Novas listas, clique para atualizar no FastSeller", 0, "ATUALIZAR_LISTAS");
            } else if ("br.com.teldetec.action.LIST_ACCEPTANCE".equals(intent.getAction())) {
                startNotification(NOTIFICATION_ACTION_QT, "Listas do TELDETEC", "Listas alteradas, clique para atualizar no FastSeller", 0, "ATUALIZAR_LISTAS");
            }
        }
    }

    /**
     * Returns the cached register id or, when none is cached, takes the first column of the first
     * row from the provider's registration query and caches it. It returns null when nothing is
     * found or the query fails.
     */
    private String getRegisterId() {
        Context context = FsApplication.getContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String registerId = settings.getString(REGISTER_ID_KEY, null);
        if (registerId == null) {
            Uri.Builder builder = TeldetecContract.RegisteredApps.CONTENT_URI.buildUpon()
                    .appendQueryParameter("client_id", CLIENT_ID)
                    .appendQueryParameter("client_secret", CLIENT_SECRET)
                    .appendQueryParameter("device_uuid", getDeviceUuid());
            Uri clientUri = builder.build();
            Cursor cursor;
            try {
                cursor = context.getContentResolver().query(clientUri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        registerId = cursor.getString(0);
                        if (registerId != null) {
                            // commit writes synchronously, so the id is on disk before the method
                            // returns.
                            settings.edit().putString(REGISTER_ID_KEY, registerId).commit();
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e(TAG_FASTSELLER,"Error finding register id key", e);
            }
        }
        return registerId;
    }

    /**
     * Removing the key makes the next getRegisterId query the provider again.
     */
    private void clearRegisterId() {
        SharedPreferences settings = FsApplication.getContext().getSharedPreferences(PREFS_NAME, 0);
        settings.edit().remove(REGISTER_ID_KEY).commit();
    }

    /**
     * Every provider URI used here goes through this method, so each call can trigger a
     * registration query when no id is cached.
     */
    private Uri normalizeUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter("register_id", getRegisterId()).build();
    }

    /**
     * Returns the first column of the first status row, with Integer.MAX_VALUE meaning that no row
     * came back or the query failed.
     */
    public int authenticationTeldetec() {
        ContentResolver resolver = FsApplication.getContext().getContentResolver();
        Uri statusUri = TeldetecContract.ProviderStatus.CONTENT_URI;
        Cursor statuscursor;
        int l_statusIntRet = Integer.MAX_VALUE;

        try {
            statuscursor = resolver.query(statusUri, new String[]{"provider_status", "provider_status_message"}, null, null, null);
            if (statuscursor != null) {
                if (statuscursor.moveToFirst())
                    l_statusIntRet = statuscursor.getInt(0);
                statuscursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG_FASTSELLER, "Error TELDETEC authentication", e);
        }

        return l_statusIntRet;
    }

    /**
     * Valid means the profile query for the current register id returns at least one row. A failed
     * query also clears the cached id, so the next call registers again.
     */
    public boolean isRegisterTeldetecValid() {
        ContentResolver resolver = FsApplication.getContext().getContentResolver();
        boolean registerTeldetecIsValid = false;
        try {
            Uri profileUri = normalizeUri(TeldetecContract.Profile.CONTENT_URI);
            Cursor profilecursor = resolver.query(profileUri, new String[]{"_id"}, null, null, null);
            if (profilecursor != null) {
                registerTeldetecIsValid = profilecursor.moveToFirst();
                profilecursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG_FASTSELLER,"Error user registration is verified", e);
            clearRegisterId();
        }
        return registerTeldetecIsValid;
    }

    /**
     * Returns the open lists (not deleted or archived) of the given comma-separated stores that
     * wait for a response or acceptance, or that have an acceptance answer, as a JSON array
     * string.
     */
    public String getListsTeldetec(String storeId) {
        ContentResolver resolver = FsApplication.getContext().getContentResolver();
        Uri listsUri = normalizeUri(TeldetecContract.Lists.CONTENT_URI);
        // Splits and trims the ids and builds one placeholder per id. For example, "3, 7" gives
        // ["3","7"] and "store_id IN (?,?)", with the values bound as selection arguments.
        String[] storeIds = storeId.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < storeIds.length; i++) {
            storeIds[i] = storeIds[i].trim();
            if (i > 0)
                placeholders.append(",");
            placeholders.append("?");
        }
        Cursor cursor = resolver.query(listsUri, new String[]{"_id", "foreign_id", "owner_id", "owner_name",
                "store_id", "store_name", "name", "description", "archived", "discount", "sent", "received",
                "responded_list_id", "responded_list_owner_id", "items_count", "items_total", "related_modified_at", "waiting_response",
                "waiting_acceptance", "acceptance_response", "deleted", "sync_status"}, "deleted = 0 AND archived = 0 AND store_id IN (" + placeholders + ") AND (waiting_response = 1 OR waiting_acceptance = 1 OR acceptance_response IS NOT NULL)", storeIds, null);

        String jsonString = getJsonListFromCursor(cursor);

        if (cursor != null)
            cursor.close();

        return jsonString;
    }


    /**
     * Returns the items of one list as a JSON array string, with the list id bound as a selection
     * argument.
     */
    public String getItemsListTeldetec(long listId) {
        ContentResolver resolver = FsApplication.getContext().getContentResolver();
        Uri listsUri = normalizeUri(TeldetecContract.ListItems.CONTENT_URI);
        Cursor cursor = resolver.query(listsUri, new String[]{"_id", "list_id", "product_foreign_id", "product_id",
                "product_name", "product_barcode", "price", "quantity"}, "list_id = ?", new String[]{String.valueOf(listId)}, null);

        String jsonString = getJsonListFromCursor(cursor);

        if (cursor != null)
            cursor.close();

        return jsonString;
    }

    /**
     * Turns each cursor row into a JSON object keyed by column name, with every value read as a
     * string. It returns "[]" for a null or empty cursor.
     */
    private String getJsonListFromCursor(Cursor cursor) {
        JSONArray resultList = new JSONArray();

        if (cursor != null) {
            int l = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject obj = new JSONObject();
                l = cursor.getColumnCount();

                for (int i = 0; i < l; i++) {
                    String key = cursor.getColumnName(i);
                    // getString converts numbers to text. A null column value makes JSONObject.put
                    // remove the key, so null columns are absent from the object.
                    String value = cursor.getString(i);

                    try {
                        obj.put(key, value);
                    } catch (JSONException e) {
                        Log.e(TAG_FASTSELLER, "Error creating json from cursor", e);
                    }
                }
                resultList.put(obj);
                cursor.moveToNext();
            }
        }

        return resultList.toString();
    }

    /**
     * Archiving is requested by inserting an action row of the archive kind; failures are only
     * logged.
     */
    public void archiveListTeldetec(long listId, long userId) {
        ContentResolver resolver = FsApplication.getContext().getContentResolver();
        try {
            Uri listActionsUri = normalizeUri(TeldetecContract.ListActions.CONTENT_URI);

            ContentValues values = new ContentValues();
            values.put("list_id", String.valueOf(listId));
            values.put("user_id", String.valueOf(userId));
            values.put("kind", TeldetecContract.ListActions.LIST_ACTION_KIND_ARCHIVE);

            resolver.insert(listActionsUri, values);
        } catch (Exception e) {
            Log.e(TAG_FASTSELLER,"Error archiving list", e);
        }
    }

    /**
     * Returns the contacts of kind 2 whose collaboration_status equals statusAccepted (1), sorted
     * by name, as a JSON array string; a failed query yields "[]".
     */
    public String getStoresTeldetec() {
        ContentResolver resolver = FsApplication.getContext().getContentResolver();
        Uri contactsUri = normalizeUri(TeldetecContract.Contacts.CONTENT_URI);
        Cursor storescursor = null;

        int statusAccepted = 1;
        try {
            storescursor = resolver.query(contactsUri, new String[]{"_id", "name"}, "kind = 2 AND collaboration_status = " + statusAccepted, null, "name ASC");
        } catch (Exception e) {
            Log.e(TAG_FASTSELLER,"Error finding stores", e);
        }

        String jsonString = getJsonListFromCursor(storescursor);
        if (storescursor != null)
            storescursor.close();

        return jsonString;

    }

    /**
     * Returns "" on success or a user-facing message on failure. It parses the items, then the
     * list id and store id, maps the items to product rows, and creates or answers the list.
     */
    public String saveListTeldetec(String list) {
        String retorno = "";

        JSONArray itemsList = new JSONArray();
        try {
            JSONObject listObj = new JSONObject(list);
            itemsList = listObj.getJSONArray("items");
        } catch (Exception e) {
            Log.e(TAG_FASTSELLER,"Error parsing list items json", e);
            retorno = "Erro na leitura dos itens da listas, impossível salvar o pedido.";
        }

        if (retorno.isEmpty()) {
            Long listId = null, storeId = null;
            try {
                JSONObject listObj = new JSONObject(list);
                listId = listObj.getLong("_id");
                storeId = listObj.getLong("store_id");
            } catch (Exception e) {
                Log.e(TAG_FASTSELLER,"Error parsing list's json", e);
                retorno = "Erro na leitura dos dados da listas, impossível salvar o pedido.";
            }

            if (retorno.isEmpty()) {
                Pair<ArrayList<ContentValues>, String> values = mappingItemsTeldetec(listId, storeId, itemsList);

                retorno = values.second;

                if (retorno.isEmpty()) {
                    // A list id of 0 means the list does not exist in the provider yet and is
                    // created; any other id means an existing list is being answered.
                    if (listId == 0){
                        retorno = createListTeldetec(list, values.first);
                    }
                    else{
                        retorno = respondListTeldetec(list, values.first);
                    }
                }
            }
        }
        return retorno;
    }

    /**
     * Inserts a new list, its items and a share to the client that requires acceptance, then
     * requests an expedited sync. It returns "" or the error message.
     */
    private String createListTeldetec(String list, ArrayList<ContentValues> items) {
        String retorno = "";

        Long listId = null, ownerId = null, storeId = null, clientId = null;
        String name = "", foreignId = "";
        double discount = 0;
        try {
            JSONObject listObj = new JSONObject(list);
            name = listObj.getString("name");
            ownerId = listObj.getLong("owner_id");
            foreignId = listObj.getString("foreign_id");
            discount = listObj.getDouble("discount");
            storeId = listObj.getLong("store_id");
            clientId = listObj.getLong("client_id");
        } catch (Exception e) {
            Log.e(TAG_FASTSELLER,"Error parsing list's json", e);
            retorno = "Erro na leitura dos dados da listas, impossível salvar o pedido.";
        }

        if (retorno.isEmpty()) {
            ContentResolver resolver = FsApplication.getContext().getContentResolver();

            try {
                Uri listUri = normalizeUri(TeldetecContract.Lists.CONTENT_URI);

                ContentValues listValues = new ContentValues();
                listValues.put("name", name);
                listValues.put("owner_id", ownerId);
                listValues.put("foreign_id", foreignId);
                listValues.put("discount", discount);
                listValues.put("store_id", storeId);
                listValues.put("client_id", clientId);

                Uri listInsertedUri = resolver.insert(listUri, listValues);
                // The new list's id is taken from the URI returned by the insert and used as the
                // foreign key for the items and the share.
                listId = TeldetecContract.Lists.extractId(listInsertedUri);

                // Insert items
                Uri itemsUri = normalizeUri(TeldetecContract.ListItems.CONTENT_URI);

                // Sets list_id directly on the ContentValues built by mappingItemsTeldetec before
                // inserting each one.
                for (ContentValues value : items) {
                    value.put("list_id", listId);
                    resolver.insert(itemsUri, value);
                }

                // Insert share
                Uri shareUri = normalizeUri(TeldetecContract.ListShares.CONTENT_URI);

                ContentValues shareValues = new ContentValues();
                shareValues.put("list_id", listId);
                shareValues.put("user_id", ownerId);
                shareValues.put("another_user_id", clientId);
                // The share goes from the owner to the client, with acceptance_required set to 1.
                shareValues.put("acceptance_required", 1);

                resolver.insert(shareUri, shareValues);

                requestExpeditedProviderSync();

            } catch (Exception e) {
                Log.e(TAG_FASTSELLER, "Error saving TELDETEC list", e);
                retorno = e.getLocalizedMessage();
            }
        }

        return retorno;
    }

    /**
     * Answers an existing list by creating a new list linked to it through responded_list_id,
     * inserting the items linked to their original items, and sharing the new list back to the
     * original list's owner.
     */
    private String respondListTeldetec(String list, ArrayList<ContentValues> items) {
        String retorno = "";

        Long listId = null, ownerId = null;
        String foreignId = "";
        double discount = 0;
        try {
            JSONObject listObj = new JSONObject(list);
            listId = listObj.getLong("_id");
            ownerId = listObj.getLong("owner_id");
            foreignId = listObj.getString("foreign_id");
            discount = listObj.getDouble("discount");
        } catch (Exception e) {
            Log.e(TAG_FASTSELLER,"Error parsing list's json", e);
            retorno = "Erro na leitura dos dados da listas, impossível salvar o pedido.";
        }

        if (retorno.isEmpty()) {
            ContentResolver resolver = FsApplication.getContext().getContentResolver();

            try {
                // busca list (recebida pelo cliente)
                Uri sentListUri = normalizeUri(TeldetecContract.Lists.CONTENT_URI);
                // Reads the received list to copy its name, description and store, and to find its
                // owner for the reply share.
                Cursor rocliente = resolver.query(sentListUri, new String[]{"name", "store_id", "description", "owner_id"},
                        "_id = ?", new String[]{String.valueOf(listId)}, null);

                if (rocliente != null) {
                    if (rocliente.moveToFirst()) {
                        // insere nova list (resposta do rc)
                        ContentValues respondedListValues = new ContentValues();
                        respondedListValues.put("name", rocliente.getString(0));
                        respondedListValues.put("description", rocliente.getString(2));
                        respondedListValues.put("owner_id", ownerId);
                        respondedListValues.put("responded_list_id", listId);
                        respondedListValues.put("foreign_id", foreignId);
                        respondedListValues.put("discount", discount);

                        // store_id is copied only when the original has one; otherwise the column
                        // is not set on the reply.
                        if (!rocliente.isNull(1)) {
                            respondedListValues.put("store_id", rocliente.getLong(1));
                        }

                        Uri respondedListInsertedUri = resolver.insert(sentListUri, respondedListValues);
                        Long respondedListId = TeldetecContract.Lists.extractId(respondedListInsertedUri);

                        // insere novos itens (resposta do rc)
                        Uri itemsUri = normalizeUri(TeldetecContract.ListItems.CONTENT_URI);

                        Cursor items_cursor = null;
                        Long baseItemId = null;
                        for (ContentValues value : items) {
                            // For each item, looks up the original list's item with the same
                            // product to link the reply item to it.
                            items_cursor = resolver.query(itemsUri, new String[]{"_id"},
                                    "list_id = ? AND product_id = ?",
                                    new String[]{String.valueOf(listId), value.getAsString("product_id")}, null);

                            if (items_cursor != null) {
                                if (items_cursor.moveToFirst()) {
                                    baseItemId = items_cursor.getLong(0);
                                } else {
                                    baseItemId = null;
                                }

                                items_cursor.close();
                            } else {
                                baseItemId = null;
                            }

                            value.put("list_id", respondedListId);
                            // base_item_id stays null when the original list has no item for that
                            // product, such as a product added in the reply.
                            value.put("base_item_id", baseItemId);
                            resolver.insert(itemsUri, value);
                        }

                        // insere share (resposta do rc para rep)
                        Uri shareUri = normalizeUri(TeldetecContract.ListShares.CONTENT_URI);

                        ContentValues shareValues = new ContentValues();
                        shareValues.put("list_id", respondedListId);
                        shareValues.put("user_id", ownerId);
                        // another_user_id is the owner of the received list, read as a string from
                        // column 3.
                        shareValues.put("another_user_id", rocliente.getString(3));
                        shareValues.put("acceptance_required", 1);

                        resolver.insert(shareUri, shareValues);

                        requestExpeditedProviderSync();
                    } else {
                        // A list id with no matching row yields this message and inserts nothing.
                        retorno = "Lista não foi encontrada, impossível salvar o pedido.";
                    }

                    rocliente.close();
                }
            } catch (Exception e) {
                Log.e(TAG_FASTSELLER, "Error saving TELDETEC list", e);
                retorno = e.getLocalizedMessage();
            }
        }

        return retorno;
    }

    /**
     * Maps JSON items to ContentValues by looking up each product by store and foreign id. The
     * returned pair holds the mapped items and an error text, which is empty when every product
     * was found.
     */
    private Pair<ArrayList<ContentValues>, String> mappingItemsTeldetec(Long listId, Long storeId, JSONArray itemsList) {
        ArrayList<ContentValues> items = new ArrayList<>();
        String retorno = "";
        String itensName = "";
        int qtdItensError = 0; // Caso tenha muitos itens com problemas, apenas 5 itens serão exibidos no popup de erro na tela
        ContentResolver resolver = FsApplication.getContext().getContentResolver();
        try {
            // For an existing list, the store id stored in the provider replaces the one from the
            // JSON before products are looked up.
            if (listId != 0) {
                Uri listUri = normalizeUri(TeldetecContract.Lists.CONTENT_URI);
                Cursor cursor = resolver.query(listUri, new String[]{"store_id"},
                        "_id = ?", new String[]{String.valueOf(listId)}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        storeId = cursor.getLong(0);
                    }
                    cursor.close();
                }
            }

            Uri productsUri = normalizeUri(TeldetecContract.Products.CONTENT_URI);

            for (int i = 0; i < itemsList.length(); i++) {
                JSONObject item = itemsList.getJSONObject(i);

                double quantity = item.getDouble("quantity"), price = item.getDouble("price");

                String itemForeignId = item.getString("foreign_id"), productForeignId = item.getString("product_foreign_id"),
                        productName = item.getString("product_name");

                Cursor product_cursor;
                // Products are matched by owner_id equal to the store id and by the product's
                // foreign id.
                product_cursor = resolver.query(productsUri, new String[]{"_id"},
                        "owner_id = ? AND foreign_id = ?",
                        new String[]{String.valueOf(storeId), productForeignId}, null);

                if (product_cursor != null) {
                    if (product_cursor.moveToFirst()) {
                        ContentValues values = new ContentValues();
                        values.put("product_id", product_cursor.getLong(0));
                        values.put("quantity", quantity);
                        values.put("price", price);
                        values.put("foreign_id", itemForeignId);

                        items.add(values);
                    } else {
                        //max. 5 itens
                        if (qtdItensError > 4) {
                            // At most five missing products are named. For example, with seven
                            // missing, the first five are listed, the sixth appends "e outros."
                            // and stops the loop, so the seventh is never checked.
                            itensName += "e outros.";
                            product_cursor.close();
                            break;
                        } else {
                            itensName += "Cod. " + productForeignId + " - " + productName + "<br>";
                            qtdItensError++;
                        }
                    }

                    product_cursor.close();
                }
            }

            // The message uses <br> tags for line breaks, and any text in it makes
            // saveListTeldetec stop before writing.
            if (!itensName.isEmpty()) {
                retorno += "O(s) seguinte(s) produto(s) não existe(m) na base de dados do TELDETEC:" +
                        "<br><br>" + itensName + "<br>Favor exclua-o(s) para salvar o pedido.";
            }

        } catch (Exception e) {
            Log.e(TAG_FASTSELLER, "Error mapping TELDETEC items", e);
            retorno += e.getLocalizedMessage();
        }

        return new Pair<>(items, retorno);
    }

    /**
     * Broadcasts an action that asks the provider app to sync soon; it carries no data.
     */
    private static void requestExpeditedProviderSync() {
        Context context = FsApplication.getContext();
        context.sendBroadcast(new Intent("br.com.teldetec.action.EXPEDITED_SYNC"));
    }

    /**
     * Registers the same receiver under two filters. The first has no data scheme, so it matches
     * only login and logout intents without a URI; the second matches list intents that carry a
     * content: URI.
     */
    private void registerTeldetecReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("br.com.teldetec.action.LOGIN");
        filter.addAction("br.com.teldetec.action.LOGOUT");
        FsApplication.getContext().registerReceiver(mTeldetecReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("br.com.teldetec.action.LIST_RECEIVED");
        filter.addAction("br.com.teldetec.action.LIST_ACCEPTANCE");
        filter.addDataScheme(ContentResolver.SCHEME_CONTENT);
        FsApplication.getContext().registerReceiver(mTeldetecReceiver, filter);
    }

    //TELDETEC SERVICE
    private TeldetecAidlInterface mTeldetecInterface = null;

    /**
     * Requires the package to be installed with versionCode at least 1051.
     */
    private boolean hasServiceTeldetec() {
        boolean result = false;
        try {
            PackageInfo pi = mPm.getPackageInfo(PACKAGE_TELDETEC, 0);
            if (pi.versionCode >= 1051)
                result = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG_FASTSELLER, "TELDETEC package not found", e);
            result = false;
        }
        return result;
    }

    /**
     * Binds the integration service when its version check passes. The interface field is filled
     * later, on the main thread, by onServiceConnected.
     */
    public boolean registerServiceTeldetec() {
        boolean l_return = false;
        if (hasServiceTeldetec())
            try {
                Intent l_intent = new Intent();
                l_intent.setAction(PACKAGE_TELDETEC_SERVICE);
                l_intent.setPackage(PACKAGE_TELDETEC);
                FsApplication.getContext().bindService(l_intent, new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        mTeldetecInterface = TeldetecAidlInterface.Stub.asInterface(service);
                        Log.d(TAG_FASTSELLER, name.getClassName());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Log.d(TAG_FASTSELLER, name.getClassName());
                    }
                }, Context.BIND_AUTO_CREATE);
                // Returns true once bindService has been called without throwing, whatever boolean
                // bindService itself returned.
                l_return = true;
            } catch (Exception e) {
                Log.e(TAG_FASTSELLER, "Error in TELDETEC service connection", e);
                l_return = false;
            }
        return l_return;
    }

    /**
     * Returns false until the service has connected, because mTeldetecInterface is still null
     * before then.
     */
    public boolean isStoreProductsTeldetec(final long storeId) {
        boolean l_return = false;
        if (hasServiceTeldetec() && mTeldetecInterface != null) {
            try {
                l_return = mTeldetecInterface.isStoreProductsAvailable(storeId);
            } catch (RemoteException e) {
                Log.e(TAG_FASTSELLER, "Error on the remote service TELDETEC", e);
            }
        }
        return l_return;
    }

    /**
     * Runs the remote sync on a new thread so the caller does not block on the remote call;
     * failures are only logged.
     */
    public void syncStoreProductsTeldetec(final long storeId) {
        Thread thread;
        if (hasServiceTeldetec() && mTeldetecInterface != null) {
            final Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        mTeldetecInterface.syncStoreProducts(storeId);
                    } catch (RemoteException e) {
                        Log.e(TAG_FASTSELLER, "Error on the remote service TELDETEC", e);
                    }
                }
            };

            thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Starts JniActivityCamera with the image name under the "nameImage" extra.
     */
    public void dispatchTakePicture(String name) {
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityCamera.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        l_intent.putExtra("nameImage", name);
        FsApplication.getContext().startActivity(l_intent);
    }

    /**
     * Starts JniActivityFileSystem with no extras.
     */
    public void openFileSystem() {
        Intent l_intent = new Intent(FsApplication.getContext(),JniActivityFileSystem.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        FsApplication.getContext().startActivity(l_intent);
    }

    public static native void resultTakePicture(String path);

    public static native void resultCardHash(String cardHash);
    public static native void resultCardHashError(int a_error);
    public static native void resultCardOperationCancelled();

    // PAGAR.ME
    private Pinpad mPinpad;

    /**
     * Installation check for the package in PACKAGE_TELEGRAM.
     */
    public boolean isTelegramInstalled() {
        return isPackageInstalled(PACKAGE_TELEGRAM);
    }

    /**
     * Opens the store page of the package in PACKAGE_TELEGRAM through installApp.
     */
    public void installAppTelegram() {
        installApp("market://details?id=org.telegram.messenger");
    }

    /**
     * Like startTeldetec, this needs the package installed, because the launch intent is null
     * otherwise.
     */
    public void startTelegram() {
        Intent l_Intent = mPm.getLaunchIntentForPackage(PACKAGE_TELEGRAM);
        FsApplication.getContext().startActivity(l_Intent);
    }

    /**
     * Returns false without trying when the device has no Bluetooth adapter. Otherwise it searches
     * the bonded devices for a pinpad and starts the payment asynchronously.
     */
    public boolean payTransaction(int amount, String tipo, String pagarmeCryptKey) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter == null ? false : testaPareamento(mBluetoothAdapter, amount, tipo, pagarmeCryptKey);
    }

    /**
     * Passes the online authorization result to the active pinpad and then drops it, so a second
     * call only logs that there is nothing to finish.
     */
    public void finishTransaction(boolean onlineTransactionSuccessfulConnection, int onlineTransactionAcquirerResponseCode, String onlineTransactionEMVData) {
        if (mPinpad != null) {
            mPinpad.finishTransaction(onlineTransactionSuccessfulConnection, onlineTransactionAcquirerResponseCode, onlineTransactionEMVData);
            mPinpad = null;
        } else {
            Log.d(TAG_FASTSELLER, "Não foi possível finalizar a transação com a pinpad. O objeto está nulo.");
        }
    }

    /**
     * The loop runs at most twice (interator 1 and 2) and stops at the first success; each failed
     * attempt also launches the Bluetooth activity.
     */
    private boolean testaPareamento(BluetoothAdapter mBluetoothAdapter, int amount, String tipo, String pagarmeCryptKey) { //tenta parear novamente enquanto nao encontrar
        boolean found = false;

        int interator = 1;
        while (!found && interator < 3) {
            found = checkPagarMeDevices(mBluetoothAdapter, amount, tipo, pagarmeCryptKey);
            ++interator;
        }

        return found;
    }

    /**
     * Uses the first bonded device whose name starts with "PAX"; when none is found it opens
     * JniActivityBluetooth with isBluetoothOn true and returns false.
     */
    private boolean checkPagarMeDevices(BluetoothAdapter mBluetoothAdapter, int amount, String tipo, String pagarmeCryptKey) {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device.getName().startsWith("PAX")) {
                return initMPOS(device, amount, pagarmeCryptKey, tipo);
            }
        }

        startBluetooth(true);
        return false;
    }

    /**
     * Returns true once the pinpad object is built and initialize is called; the payment then
     * continues through the MposListener callbacks.
     */
    private boolean initMPOS(BluetoothDevice device, int amount, String pagarmeCryptKey, String tipo) {
        try {
            mPinpad = new Pinpad(device, amount, pagarmeCryptKey, tipo);
            mPinpad.initialize();
            return true;
        } catch (IOException e) {
            Log.e(TAG_FASTSELLER, "Não foi possível inicializar a pinpad.", e);
            return false;
        }
    }

    /**
     * Drives one card payment through the Mpos callbacks: initialization, table download,
     * payAmount, card hash, and then finishTransaction from the native side, which ends in close.
     */
    private class Pinpad implements MposListener {

        private final String TAG_PAGARME = Pinpad.class.getCanonicalName();
        private Mpos mMpos;
        private int mAmount;
        private String mMethod;

        private boolean mExecutingFinishTransaction = false;

        /**
         * The listener is added before initialize is called, so no callback is missed.
         */
        public Pinpad(BluetoothDevice device, int amout, String pagarmeCryptKey, String tipo) throws IOException {
            this.mMpos = new Mpos(device, pagarmeCryptKey);
            this.mMpos.addListener(this);
            this.mAmount = amout;
            this.mMethod = tipo;

        }

        // Callback de inicialização
        public void receiveInitialization() {
            // Passing false is the argument that follows initialization; the payment itself starts
            // only in receiveTableUpdated.
            this.mMpos.downloadEMVTablesToDevice(false);
        }

        // Callback de atualização de tabelas
        public void receiveTableUpdated(boolean success) {
            // Starts the payment whether or not the table update succeeded. The payment type is 13
            // for "MPF_ALL_CREDIT", 14 for "MPF_ALL_DEBIT", and 15 for any other method string.
            this.displayMsg(100, "Pagamento via FastSeller");

            int tipo = 15;
            if (this.mMethod.equals("MPF_ALL_CREDIT"))
                tipo = 13;
            else if (this.mMethod.equals("MPF_ALL_DEBIT"))
                tipo = 14;

            this.mMpos.payAmount(this.mAmount, tipo);
        }

        // Callback de cardHash
        public void receiveCardHash(String cardHash) {
            // Sends the card hash to native code, which is expected to authorize online and then
            // call finishTransaction.
            resultCardHash(cardHash);
            Log.d("Pinpad::receiveCardHash", cardHash);
        }

        // Callback de erro
        public void receiveError(int errorCode) {
            // Error 13 shows a cancel text and any other code shows the number. Error 11 goes
            // through receiveFinishTransaction, and other codes close the pinpad directly; both
            // paths then report the code to native code.
            if (errorCode == 13)
                this.displayMsg(100, "Operacao cancelada.");
            else
                this.displayMsg(100, "Erro interno na operacao. " + Integer.toString(errorCode));

            if (errorCode == 11) {
                receiveFinishTransaction();
            } else {
                this.close();
            }

            resultCardHashError(errorCode);
            Log.d("Pinpad::receiveError", Integer.toString(errorCode));
        }

        // Callback de finalização da transação
        public void receiveFinishTransaction() {
            // Ends the session by closing the pinpad connection.
            this.mExecutingFinishTransaction = false;
            this.close();
        }

        public void receiveNotification(String msg) {
            Log.d("Pinpad::receiveNotification", msg);
        }

        public void receiveOperationCompleted() {
            Log.d("Pinpad::operationCompleted", "a");

        }

        public void receiveOperationCancelled() {
            resultCardOperationCancelled();
            Log.d("Pinpad::operationCompleted", "a");

        }

        public void initialize() {
            this.mMpos.initialize();
        }

        public void finishTransaction(boolean onlineTransactionSuccessfulConnection, int onlineTransactionAcquirerResponseCode, String onlineTransactionEMVData) {
            this.mExecutingFinishTransaction = true;
            // EMV data is sent only when the connection succeeded or the acquirer returned a
            // nonzero code. For example, (false, 0, data) sends null.
            this.mMpos.finishTransaction(
                    onlineTransactionSuccessfulConnection,
                    onlineTransactionAcquirerResponseCode,
                    onlineTransactionSuccessfulConnection || onlineTransactionAcquirerResponseCode != 0 ? onlineTransactionEMVData : null
            );
        }

        /**
         * Errors while closing are logged and not rethrown, so the callbacks that call close do
         * not fail.
         */
        public void close() {
            try {
                this.mMpos.close();
            } catch (Exception e) {
                Log.e(TAG_PAGARME, "mpos.close not possible", e);
            }
        }

        /**
         * Shows the text on the pinpad and sleeps for duration milliseconds on the callback
         * thread, giving the display time before the next command.
         */
        private void displayMsg(int duration, String s) {
            this.mMpos.displayText(s);
            try {
                Thread.sleep(duration);
            } catch (Exception e) {
                Log.e(TAG_PAGARME, "Trying to pause the thread.", e);
            }
        }
    }

    /**
     * Starts JniActivityCampanha with the html and data strings as extras.
     */
    public void openCampanha(String html, String data) {
        Intent l_intent = new Intent(FsApplication.getContext(), JniActivityCampanha.class);
        l_intent.putExtra("html", html);
        l_intent.putExtra("data", data);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        FsApplication.getContext().startActivity(l_intent);
    }

    public static native void resultCampanha(String result);

    /**
     * Builds a navigation URI for the address and sends it to the maps app package set on the
     * intent. It starts the activity only when something resolves it, so nothing happens when that
     * app is absent.
     */
    public void openMap(String address) {
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + address);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (mapIntent.resolveActivity(FsApplication.getContext().getPackageManager()) != null) {
                FsApplication.getContext().startActivity(mapIntent);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts JniActivityShareImage with the image path and text under "PATH" and "TEXT".
     */
    public void shareImage(String path, String text) {
        Log.i(TAG_FASTSELLER, "sending image to whatsapp: " + path + " :: " + text);

        Intent l_intent = new Intent(FsApplication.getContext(), JniActivityShareImage.class);
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle l_params = new Bundle();
        l_params.putString("PATH", path);
        l_params.putString("TEXT", text);
        l_intent.putExtras(l_params);
        FsApplication.getContext().startActivity(l_intent);
    }
}
