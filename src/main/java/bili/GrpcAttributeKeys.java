/*
 * Holds shared attribute keys. Code on both sides stores and looks up values under these keys: the
 * service configuration map, the load-balancer address authority, the transport security level,
 * and a nested Attributes set for client addresses.
 */
package bili;

import java.util.Map;

public final class GrpcAttributeKeys {

  public static final Attributes.Key<Map<String, ?>> SERVICE_CONFIG =
      new Attributes.Key<>("service-config");

  public static final Attributes.Key<String> LB_ADDR_AUTHORITY = new Attributes.Key<>(
      "io.grpc.grpclb.lbAddrAuthority");

  public static final Attributes.Key<TransportSecurityLevel> SECURITY_LEVEL =
      new Attributes.Key<>("io.grpc.internal.GrpcAttributes.securityLevel");

  public static final Attributes.Key<Attributes> CLIENT_EAG_ATTRS = new Attributes.Key<>(
      "io.grpc.internal.GrpcAttributes.clientEagAttrs");
}
