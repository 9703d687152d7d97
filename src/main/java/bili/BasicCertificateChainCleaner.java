/*
 * Rebuilds a certificate chain from its first (leaf) certificate by repeatedly finding the
 * certificate that signed the last one added. It first asks the trust-root processor for a signer,
 * and otherwise searches the remaining presented certificates. It returns once a self-signed
 * certificate from the processor is reached, or when no further signer exists after a
 * processor-supplied one was added. It throws if no trusted signer is ever found, or after nine
 * steps.
 */
package bili;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
    public final CertificateProcessor trustRootIndex;

    public BasicCertificateChainCleaner(CertificateProcessor trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        boolean foundTrustedCertificate;
        // Copies the chain into a deque so that used signers can be removed without changing the
        // caller's list.
        Deque<Certificate> queue = new ArrayDeque(chain);
        List<Certificate> result = new ArrayList();
        // The first certificate starts the result; an empty chain makes removeFirst throw
        // NoSuchElementException.
        result.add(queue.removeFirst());
        foundTrustedCertificate = false;
        for (int c = 0; c < 9; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate signingCert = this.trustRootIndex.processCertificate(toVerify);
            if (signingCert != null) {
                // If the processor returns the leaf itself, it is not added a second time.
                if (result.size() > 1 || !toVerify.equals(signingCert)) {
                    result.add(signingCert);
                }
                // A trusted certificate that verifies against its own key ends the chain
                // successfully.
                if (verifySignedBy(signingCert, signingCert)) {
                    return result;
                }
                // Once set, a later step that finds no signer returns the partial chain instead of
                // throwing.
                foundTrustedCertificate = true;
            } else {
                Iterator it = queue.iterator();
                X509Certificate signingCert2 = null;
                while (it.hasNext()) {
                    X509Certificate candidate = (X509Certificate) it.next();
                    if (verifySignedBy(toVerify, candidate)) {
                        signingCert2 = candidate;
                        break;
                    }
                }
                if (signingCert2 == null) {
                    if (!foundTrustedCertificate) {
                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                    }
                    return result;
                }
                // Removing the matched signer means it cannot be picked again on a later step.
                it.remove();
                result.add(signingCert2);
            }
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    /**
     * The issuer-to-subject name check is done first, and the signature is verified only when the
     * names match; any GeneralSecurityException counts as not signed.
     */
    public final boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return (other instanceof BasicCertificateChainCleaner) && ((BasicCertificateChainCleaner) other).trustRootIndex.equals(this.trustRootIndex);
    }

    @Override
    public int hashCode() {
        return this.trustRootIndex.hashCode();
    }
}
