/*
 * Contract for a step that receives an X509Certificate and returns an X509Certificate.
 */
package bili;

import java.security.cert.X509Certificate;

public interface CertificateProcessor {
    X509Certificate processCertificate(X509Certificate certificate);
}
