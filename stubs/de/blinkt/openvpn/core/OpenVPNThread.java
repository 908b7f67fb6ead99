// Stand-in for the OpenVPN library (not served; the VPN tunnel, a device, is not rebuilt): no tunnel is built.
// stop() reports the state DISCONNECTED.
package de.blinkt.openvpn.core;

public class OpenVPNThread implements Runnable {

    /**
     * Empty: runs no OpenVPN process.
     */
    @Override
    public void run() {
    }

    public void stop() {
        OpenVPNService.sendState(null, "DISCONNECTED");
    }
}
