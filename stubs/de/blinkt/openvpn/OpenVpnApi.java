// Stand-in for the OpenVPN library (not served; the VPN tunnel, a device, is not rebuilt): no tunnel is built.
// startVpn refuses a profile with no "remote" line and otherwise reports the state CONNECTED.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {

    public static void startVpn(Context context, String inlineConfig, String profileName, String userName, String password) throws RemoteException {
        for (String line : inlineConfig.split("\n")) {
            if (line.trim().startsWith("remote ")) {
                // Sent before return; the library reports states later, from its service.
                OpenVPNService.sendState(context, "CONNECTED");
                return;
            }
        }
        throw new RemoteException("No remote line in the profile " + profileName);
    }
}
