/*
 * Validates IPv4 text by splitting it on dots and checking each of the four parts.
 */
package cn.cc.hi.common.network.traceroute.asn;

/**
 * Checks on IP address text.
 */
public class IpUtils {

    /** True for a dotted IPv4 address with four parts of 0-255. */
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3.4." yields five parts and fails instead
        // of passing as four.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            // This check rejects signs such as "+1", which parseInt would accept.
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
