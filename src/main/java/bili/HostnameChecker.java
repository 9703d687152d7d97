/*
 * Checks whether a TLS peer certificate's subject alternative names cover a host name. verify
 * takes the first peer certificate from the session and passes it to verifyHostname. An IP-literal
 * host is matched against the IP entries; any other host is lower-cased and matched against each
 * DNS entry through verifyHostName. getSubjectNamesOfType pulls the values of one entry type out
 * of the certificate. INSTANCE is a shared instance, and the class keeps no other state.
 */
package bili;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class HostnameChecker implements HostnameVerifier {
    public static final HostnameChecker INSTANCE = new HostnameChecker();

    // subject alternative name types: 7 is an IP address, 2 is a DNS name
    public boolean verifyHostname(String host, X509Certificate x509Certificate) {
        // IP hosts never fall through to the DNS entries: a miss among the IP entries returns
        // false at once.
        if (RegexPatterns.IP_ADDRESS.matcher(host).matches()) {
            List<String> ipAddresses = getSubjectNamesOfType(x509Certificate, 7);
            int size = ipAddresses.size();
            for (int i2 = 0; i2 < size; i2++) {
                if (host.equalsIgnoreCase(ipAddresses.get(i2))) {
                    return true;
                }
            }
            return false;
        }

        String lowerCaseHost = host.toLowerCase(Locale.US);
        for (String pattern : getSubjectNamesOfType(x509Certificate, 2)) {
            if (verifyHostName(lowerCaseHost, pattern)) {
                return true;
            }
        }

        return false;
    }

    public static List<String> getSubjectAltNames(X509Certificate x509Certificate) {
        // The result lists IP entries first, then DNS entries.
        List arrayList = getSubjectNamesOfType(x509Certificate, 7);
        List arrayList2 = getSubjectNamesOfType(x509Certificate, 2);
        ArrayList arrayList3 = new ArrayList((arrayList.size() + arrayList2.size()) + 0);
        arrayList3.addAll(arrayList);
        arrayList3.addAll(arrayList2);
        return arrayList3;
    }

    /**
     * Each alternative name is a list of the form [Integer type, value]. Entries with fewer than
     * two items, a null type or a null value are skipped. A certificate with no alternative names,
     * or one that fails to parse, yields Collections.emptyList(), which cannot be added to.
     */
    public static List<String> getSubjectNamesOfType(X509Certificate x509Certificate, int type) {
        ArrayList arrayList = new ArrayList();
        try {
            Collection<List<?>> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List list : subjectAlternativeNames) {
                if (list != null && list.size() >= 2) {
                    Integer num = (Integer) list.get(0);
                    boolean typeMatches = num != null && num.intValue() == type;
                    if (typeMatches) {
                        String name = (String) list.get(1);
                        if (name != null) {
                            arrayList.add(name);
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }

        return arrayList;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] peerCertificates = session.getPeerCertificates();
            // Only the first peer certificate is checked. An SSLException, such as when the peer
            // is unverified, gives false.
            return verifyHostname(host, (X509Certificate) peerCertificates[0]);
        } catch (SSLException e) {
        }
        return false;
    }

    // hostname is expected to be lower case already
    private boolean verifyHostName(String hostname, String pattern) {
        // Rejects empty names, a leading dot and a trailing "..". Then both sides get a trailing
        // dot, so "a.com" and "a.com." compare equal.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..") && pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
            if (!hostname.endsWith(".")) {
                hostname = hostname + '.';
            }
            if (!pattern.endsWith(".")) {
                pattern = pattern + '.';
            }
            String lowerCasePattern = pattern.toLowerCase(Locale.US);
            if (!lowerCasePattern.contains("*")) {
                return hostname.equals(lowerCasePattern);
            }
            // A wildcard pattern must start with "*." and contain no other '*' (char code 42). It
            // must also not be "*." alone, and the host must be at least as long as the pattern.
            if (lowerCasePattern.startsWith("*.") && lowerCasePattern.indexOf(42, 1) == -1 && hostname.length() >= lowerCasePattern.length() && !"*.".equals(lowerCasePattern)) {
                String suffix = lowerCasePattern.substring(1);
                if (hostname.endsWith(suffix)) {
                    int length = hostname.length() - suffix.length();
                    // The part before the suffix must hold no '.' (char code 46), so the wildcard
                    // spans one label only. For "*.example.com", host "a.example.com." leaves "a"
                    // and matches, while "b.a.example.com." leaves "b.a" and fails.
                    if (length <= 0 || hostname.lastIndexOf(46, length - 1) == -1) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
