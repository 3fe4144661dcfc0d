/*
 * Bound service that lets another process make this process reload its settings through a
 * Messenger. onCreate wraps a ServiceHandler in a static Messenger, and onBind returns that
 * Messenger's binder. Clients then send Message objects, and each message's what value selects the
 * action.
 */
package com.tormelin.os;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tormelin.setting.SettingManager;

public class ProcessCommunicationService extends Service {
    public static final int MSG_ACTION = 1;
    private ServiceHandler handler;
    /**
     * This field is static and is replaced each time the service is created. onBind depends on
     * onCreate having set it first.
     */
    private static Messenger messenger;


    @Override
    public void onCreate() {
        super.onCreate();
        handler = new ServiceHandler();
        messenger = new Messenger(handler);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public static class ServiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_ACTION does anything: it reloads SettingManager in this process. Other what
            // values are ignored.
            switch (msg.what) {
                case MSG_ACTION:
                    SettingManager.reload();
                    break;
            }
        }
    }
}
