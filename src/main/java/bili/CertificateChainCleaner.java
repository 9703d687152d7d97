/*
 * Abstract step that cleans a certificate chain for a hostname; create gets the concrete cleaner
 * for a trust manager from PlatformSupport.current, and clean may reject the peer.
 */
package bili;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
  public static CertificateChainCleaner create(X509TrustManager trustManager) {
    return PlatformSupport.current.buildCertificateChainCleaner(trustManager);
  }

  public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException;
}
