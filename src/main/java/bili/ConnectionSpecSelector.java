/*
 * Picks, in list order, the first connection spec the SSL socket is compatible with, then narrows
 * the socket's enabled cipher suites and TLS versions to that spec. nextModeIndex remembers where
 * the last pick stopped, so repeated calls on one selector move further down the list instead of
 * retrying the same spec. Each successful pick also records whether a later compatible spec
 * remains. When the fallback flag is set, the socket's TLS_FALLBACK_SCSV suite is appended.
 */
package bili;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
    public final List<ConnectionSpec> connectionSpecs;
    /**
     * Index of the first spec not yet tried; starts at 0 and moves to one past each spec returned.
     */
    public int nextModeIndex = 0;
    public boolean fallback;
    /**
     * Set by each successful configureSecureSocket call: true when some spec after the chosen one
     * also fits the socket.
     */
    public boolean fallbackPossible;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws UnknownServiceException {
        ConnectionSpec tlsConfiguration = null;
        // The scan starts at nextModeIndex. With three specs where only the second and third fit,
        // the first call returns the second and sets the index to 2, and the next call returns the
        // third and sets it to 3.
        int i = this.nextModeIndex;
        int size = this.connectionSpecs.size();

        while (i < size) {
            ConnectionSpec connectionSpec = this.connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                this.nextModeIndex = i + 1;
                break;
            }

            i++;
        }

        // No compatible spec from nextModeIndex onward; the message lists the fallback flag, all
        // specs and the socket's enabled protocols.
        if (tlsConfiguration == null) {
            throw new UnknownServiceException("Unable to find acceptable protocols. isFallback="
                    + this.fallback + ", modes=" + this.connectionSpecs + ", supported protocols="
                    + Arrays.toString(sslSocket.getEnabledProtocols()));
        } else {
            // Computed after nextModeIndex has moved, so only specs after the chosen one count.
            this.fallbackPossible = this.isFallbackPossible(sslSocket);
            boolean isFallback = this.fallback;

            String[] cipherSuitesIntersection;
            // A null list in the spec keeps everything the socket already enables; otherwise the
            // enabled list is narrowed with Util.intersect against the spec's list.
            if (tlsConfiguration.cipherSuites != null) {
                cipherSuitesIntersection = Util.intersect(CipherSuite.ORDER_BY_NAME,
                        sslSocket.getEnabledCipherSuites(), tlsConfiguration.cipherSuites);
            } else {
                cipherSuitesIntersection = sslSocket.getEnabledCipherSuites();
            }
            String[] tlsVersionsIntersection = tlsConfiguration.tlsVersions != null
                    ? Util.intersect(Util.NATURAL_ORDER, sslSocket.getEnabledProtocols(), tlsConfiguration.tlsVersions)
                    : sslSocket.getEnabledProtocols();

            String[] supportedCipherSuites = sslSocket.getSupportedCipherSuites();
            Comparator<String> byName = CipherSuite.ORDER_BY_NAME;
            int indexOfFallbackScsv = -1;
            // Linear search that compares with the cipher-suite name comparator rather than
            // equals; -1 means the socket does not support the signalling suite.
            for (int j = 0; j < supportedCipherSuites.length; j++) {
                if (byName.compare(supportedCipherSuites[j], "TLS_FALLBACK_SCSV") == 0) {
                    indexOfFallbackScsv = j;
                    break;
                }
            }
            // On a fallback attempt, advertise TLS_FALLBACK_SCSV if the socket supports it
            if (isFallback && indexOfFallbackScsv != -1) {
                String fallbackScsv = supportedCipherSuites[indexOfFallbackScsv];
                String[] extended = new String[cipherSuitesIntersection.length + 1];
                System.arraycopy(cipherSuitesIntersection, 0, extended, 0, cipherSuitesIntersection.length);
                extended[extended.length - 1] = fallbackScsv;
                cipherSuitesIntersection = extended;
            }

            // The builder only carries the two narrowed arrays; a null array leaves that socket
            // setting as it was.
            ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(tlsConfiguration)
                    .cipherSuites(cipherSuitesIntersection)
                    .tlsVersions(tlsVersionsIntersection);
            String[] cipherSuites = specBuilder.cipherSuites;
            String[] tlsVersions = specBuilder.tlsVersions;
            if (tlsVersions != null) {
                sslSocket.setEnabledProtocols(tlsVersions);
            }
            if (cipherSuites != null) {
                sslSocket.setEnabledCipherSuites(cipherSuites);
            }
            // Returns the spec as listed, not the narrowed copy built above.
            return tlsConfiguration;
        }
    }

    /**
     * Same compatibility scan as the main loop, but it leaves nextModeIndex unchanged.
     */
    private boolean isFallbackPossible(SSLSocket socket) {
        for (int i = this.nextModeIndex; i < this.connectionSpecs.size(); i++) {
            if ((this.connectionSpecs.get(i)).isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }
}
