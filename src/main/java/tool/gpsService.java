package tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The location service of the rescue feature; the action "stop" ends it, as logging out does. */
public class gpsService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "stop".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
