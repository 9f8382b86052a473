package com.valritix.srp.mac;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Адреса сетевых интерфейсов этой машины.
 */
public class GetNetworkAddress {

    /**
     * Returns the MAC addresses of the interfaces that have one, as "XX-XX-XX-XX-XX-XX" joined by
     * ", ". Only the type "mac" is asked for.
     */
    public static String GetAddress(String addressType) throws SocketException {
        List<String> addresses = new ArrayList<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = networkInterface.getHardwareAddress();
            if (mac != null) {
                List<String> parts = new ArrayList<>();
                for (byte b : mac) {
                    parts.add(String.format("%02X", b));
                }
                addresses.add(String.join("-", parts));
            }
        }
        return String.join(", ", addresses);
    }
}
