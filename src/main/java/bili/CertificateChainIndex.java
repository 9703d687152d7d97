/*
 * Groups the given certificates by subject name. processCertificate uses that map to find which
 * one signed a certificate: it looks up the certificate's issuer name, then checks each
 * candidate's public key by signature verification. Two indexes are equal when their maps are
 * equal.
 */
package bili;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Index of certificates keyed by their subject principal, used to look up the issuer of a certificate.
 */
public final class CertificateChainIndex implements CertificateProcessor {

    /**
     * A subject maps to a set, so several certificates can share one subject name. Adding the same
     * certificate twice keeps one copy. The linked collections keep insertion order, which decides
     * which candidate is tried first.
     */
    public final Map<X500Principal, Set<X509Certificate>> issuersBySubject = new LinkedHashMap<>();

    public CertificateChainIndex(X509Certificate... pins) {
        for (X509Certificate pin : pins) {
            X500Principal subject = pin.getSubjectX500Principal();
            Set<X509Certificate> subjectPins = issuersBySubject.get(subject);
            if (subjectPins == null) {
                // The set is created the first time a subject appears.
                subjectPins = new LinkedHashSet<>(1);
                issuersBySubject.put(subject, subjectPins);
            }
            subjectPins.add(pin);
        }
    }

    /**
     * Returns the indexed certificate whose public key verifies {@code certificate}, or null if none does.
     */
    @Override
    public X509Certificate processCertificate(X509Certificate certificate) {
        X500Principal issuer = certificate.getIssuerX500Principal();
        Set<X509Certificate> issuers = issuersBySubject.get(issuer);
        if (issuers == null)
            return null;
        for (X509Certificate issuerCert : issuers) {
            PublicKey publicKey = issuerCert.getPublicKey();
            try {
                // verify throws when the key does not match. The exception is swallowed so the
                // next candidate with the same subject is tried, and the first one that verifies
                // is returned.
                certificate.verify(publicKey);
                return issuerCert;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof CertificateChainIndex
                && ((CertificateChainIndex) other).issuersBySubject.equals(issuersBySubject);
    }

    @Override
    public int hashCode() {
        return issuersBySubject.hashCode();
    }

}
