// Stand-in for the OpenVPN library (not served; the VPN tunnel, a device, is not rebuilt): no tunnel is built.
// A state goes out as the library's service sends it: a local broadcast "connectionState" with the extra "state".
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Extends Service, where the library's service extends VpnService.
 */
public class OpenVPNService extends Service {

    private static Context started;

    public class LocalBinder extends Binder {

        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Only forgets the remembered context; a null-context report then broadcasts nothing.
     */
    public static void setDefaultStatus() {
        started = null;
    }

    /** Reports a state to the app that started the tunnel; context null: the one of the last start. */
    public static void sendState(Context context, String state) {
        if (context != null) {
            started = context.getApplicationContext();
        }
        if (started != null) {
            LocalBroadcastManager.getInstance(started).sendBroadcast(new Intent("connectionState").putExtra("state", state));
        }
    }
}
