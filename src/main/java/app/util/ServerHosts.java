/*
 * Classifies server host strings against fixed lists of IPv4 addresses, IPv6 suffixes and domain
 * names. The two label methods test local first, then QA, then the export suffix, and fall back to
 * cloud. isLocalServer is defined by exclusion: a host is local when the cloud, QA, known-IPv4 and
 * export checks all reject it. resolveIpv4ForHost maps an IPv6 host to its IPv4 address through
 * two parallel arrays.
 */
package app.util;

import android.text.TextUtils;

public final class ServerHosts {

    /**
     * Index-aligned with ipv6Hosts: resolveIpv4ForHost returns the entry at the position of the
     * matching suffix, so both arrays must keep the same order and length.
     */
    private static final String[] ipv4Hosts = {
            "203.0.113.1",
            "203.0.113.2",
            "203.0.113.3",
    };

    // last two groups of an IPv6 address that embeds the matching IPv4 host
    private static final String[] ipv6Hosts = {
            "cb00:7101",
            "cb00:7102",
            "cb00:7103",
    };

    private static final String[] cloudDomains = {
            "alpha.example",
            "bravo.example",
            "charlie.example",
            "delta.example",
            "echo.example",
            "FoxtrotHost.example",
            "golf.example",
            "hotel.example",
            "india.example",
            "juliet.example",
    };
    private static final String[] exportIpv4Hosts = {
            "203.0.113.4",
            "203.0.113.5",
    };

    /**
     * Uses a suffix test, so a host ending in "cb00:7102" returns the second IPv4 entry. Any host
     * without one of the suffixes gives null, and a null host throws NullPointerException.
     */
    public static String resolveIpv4ForHost(String host) {
        int i = 0;
        for (String ipv6 : ipv6Hosts) {
            if (host.endsWith(ipv6)) {
                return ipv4Hosts[i];
            }
            i += 1;
        }
        return null;
    }

    /**
     * QA must be tested before export, since "qa.zenbefen.cc" also ends with ".zenbefen.cc".
     */
    public static String describeServerLocation(String host) {
        if (isLocalServer(host)) {
            return String.format("Local (%s)", host);
        } else if (isQaServer(host)) {
            return "Zenbefen QA";
        } else if (isExportServer(host)) {
            return String.format("Zenbefen Export (%s)", host);
        } else {
            return "Zenbefen Cloud";
        }
    }

    public static String getServerLabel(String host) {
        if (isLocalServer(host)) {
            return "Local";
        } else if (isQaServer(host)) {
            return "Zenbefen QA";
        } else if (isExportServer(host)) {
            return "Zenbefen Export";
        } else {
            return "Zenbefen Cloud";
        }
    }

    public static boolean isKnownServer(String host) {
        for (String domain : cloudDomains) {
            // contains is case-sensitive, while equalsIgnoreCase only accepts the bare domain. So
            // "api.bravo.example" matches, but "API.BRAVO.EXAMPLE" does not. Export IPv4 addresses
            // need an exact match.
            if (host.contains(domain) || host.equalsIgnoreCase(domain)) {
                return true;
            }
        }

        for (String hostname : exportIpv4Hosts) {
            if (TextUtils.equals(hostname, host)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isKnownIpv4(String host) {
        for (String ipv4 : ipv4Hosts) {
            if (host.equals(ipv4)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExportServer(String host) {
        return host.endsWith(".zenbefen.cc");
    }

    public static boolean isLocalServer(String host) {
        // Null or empty counts as not local. Any other host, including an arbitrary domain name,
        // is local unless one of the four checks claims it.
        if (TextUtils.isEmpty(host)) return false;
        return !(isCloudHost(host) || isQaServer(host) || isKnownIpv4(host) || isExportServer(host));
    }

    public static boolean isCloudHost(String host) {
        return host.equals("zenbefen-cloud.com");
    }

    public static boolean isQaServer(String host) {
        return host.equals("qa.zenbefen.cc");
    }

    /** This device: "localhost" or a loopback address. */
    public static boolean isLocalHost(String host) {
        return host != null && (host.equalsIgnoreCase("localhost") || host.startsWith("127."));
    }

    /** An address of a private network: 10/8, 172.16/12 or 192.168/16. */
    public static boolean isLocalIp(String host) {
        return host != null && host.matches("10(\\.\\d{1,3}){3}|(192\\.168|172\\.(1[6-9]|2\\d|3[01]))(\\.\\d{1,3}){2}");
    }
}
