// Stand-in for the Qt native side: a Robolectric shadow of JniLoad's static native callbacks that
// records each call with its arguments, so that runs and tests can read what Qt would have received.
package br.com.tortaro.stubs;

import br.com.tortaro.fastseller.JniLoad;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(JniLoad.class)
public class ShadowJniLoad {
    public static final List<String> CALLS = new ArrayList<>();

    /**
     * Each callback only appends its name followed by Arrays.toString of its arguments, for
     * example providerStatus[false], and no native code runs; CALLS is static and nothing here
     * empties it.
     */
    private static void record(String name, Object... args) {
        synchronized (CALLS) {
            CALLS.add(name + Arrays.toString(args));
        }
    }

    @Implementation protected static void networkConnectionChanged(boolean isConnected) { record("networkConnectionChanged", isConnected); }
    @Implementation protected static void appUpdateCancelled() { record("appUpdateCancelled"); }
    @Implementation protected static void resultFileSystem(String path) { record("resultFileSystem", path); }
    @Implementation protected static void resultadoNotificacaoQt(String info) { record("resultadoNotificacaoQt", info); }
    @Implementation protected static void resultBluetoothActivation(boolean activated) { record("resultBluetoothActivation", activated); }
    @Implementation protected static void resultadoStatus(boolean status) { record("resultadoStatus", status); }
    @Implementation protected static void resultadoJobDel(boolean status) { record("resultadoJobDel", status); }
    @Implementation protected static void resultQRCodeTeldetec(String qrCode) { record("resultQRCodeTeldetec", qrCode); }
    @Implementation protected static void newPointCollected(String codes) { record("newPointCollected", codes); }
    @Implementation protected static void providerStatus(boolean enable) { record("providerStatus", enable); }
    @Implementation protected static void resultTakePicture(String path) { record("resultTakePicture", path); }
    @Implementation protected static void resultCardHash(String cardHash) { record("resultCardHash", cardHash); }
    @Implementation protected static void resultCardHashError(int error) { record("resultCardHashError", error); }
    @Implementation protected static void resultCardOperationCancelled() { record("resultCardOperationCancelled"); }
    @Implementation protected static void resultCampanha(String result) { record("resultCampanha", result); }
}
