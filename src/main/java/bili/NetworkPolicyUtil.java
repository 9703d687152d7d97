/*
 * Asks the given NetworkSecurityPolicy whether cleartext traffic to a host is permitted.
 */
package bili;

import android.security.NetworkSecurityPolicy;

public final class NetworkPolicyUtil {
    public static boolean isCleartextAllowed(NetworkSecurityPolicy policy, String host) {
        return policy.isCleartextTrafficPermitted(host);
    }
}
