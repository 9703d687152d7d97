/*
 * Negotiates application protocols (ALPN) on Android TLS sockets. It relies on the platform's
 * SSLSockets and SSLParameters APIs rather than the reflective hooks of the base class, so it
 * passes null for all four of them.
 */
package bili;

import android.net.ssl.SSLSockets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public class AlpnSocketAdapter extends AndroidPlatformBase {
    public AlpnSocketAdapter(Class<?> sslSocketClass) {
        super(sslSocketClass, null, null, null, null);
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        // An empty or null negotiated protocol is reported as null, so callers can check for one
        // value that means nothing was agreed.
        String alpnSelectedProtocol = socket.getApplicationProtocol();
        if (alpnSelectedProtocol == null || alpnSelectedProtocol.isEmpty()) {
            return null;
        }
        return alpnSelectedProtocol;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<AlpnProtocol> protocols) throws IOException {
        try {
            // Session tickets are enabled only on sockets the platform helper accepts, because
            // calling it on other socket types throws IllegalArgumentException.
            if (SSLSockets.isSupportedSocket(sslSocket)) {
                SSLSockets.setUseSessionTickets(sslSocket, true);
            }
            SSLParameters sslParams = sslSocket.getSSLParameters();
            List<String> names = PlatformSupport.alpnProtocolNames(protocols);
            ArrayList arrayList = (ArrayList) names;
            // The protocol names are written in the list's order, which is the client's preference
            // order offered in the handshake.
            sslParams.setApplicationProtocols((String[]) arrayList.toArray(new String[0]));
            sslSocket.setSSLParameters(sslParams);
        } catch (IllegalArgumentException iae) {
            // Platform argument errors become IOException so callers handle them like any other
            // connection failure.
            throw new IOException("Android internal error", iae);
        }
    }
}
