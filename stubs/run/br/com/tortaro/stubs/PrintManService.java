// Stand-in for the PrintMan app's print service, which JniLoad binds through IPrintService. It keeps
// the jobs it is given and answers for them; it prints nothing. A run makes JniLoad's bind reach it
// with bindTo(application).
package br.com.tortaro.stubs;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import br.com.tortaro.fastseller.JniLoad;
import br.com.tortaro.printman.receiver.IPrintService;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class PrintManService extends Service {
    private final Map<Long, Bundle> jobs = new HashMap<>();
    private long lastId = 0;

    private final IPrintService.Stub binder = new IPrintService.Stub() {
        @Override
        public String processRequest(Bundle request) {
            synchronized (jobs) {
                String url = request.getString(JniLoad.EXT_URL);
                long id = request.getLong(JniLoad.EXT_JOB_ID, -1);
                if (JniLoad.BRD_START.equals(url)) {
                    return "true";
                } else if (JniLoad.BRD_JOB_ADD.equals(url)) {
                    jobs.put(++lastId, request);
                    return String.valueOf(lastId);
                } else if (JniLoad.BRD_JOB_STATUS.equals(url)) {
                    return String.valueOf(jobs.containsKey(id) ? JniLoad.JOB_STATUS_PENDENTE : JniLoad.JOB_STATUS_ERROR);
                } else if (JniLoad.BRD_JOB_DEL.equals(url)) {
                    return String.valueOf(jobs.remove(id) != null);
                }
                return "false";
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static void bindTo(Application application) {
        Intent intent = new Intent(IPrintService.class.getCanonicalName()).setPackage("br.com.tortaro.printman");
        IBinder service = Robolectric.buildService(PrintManService.class, intent).create().get().onBind(intent);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("br.com.tortaro.printman", PrintManService.class.getName()), service);
    }
}
