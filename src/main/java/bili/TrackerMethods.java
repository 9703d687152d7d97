/*
 * Lazily builds and caches one RpcMethodDescriptor for each of eight tracker calls: WatchConnect
 * and WatchHotPush as server streaming, and GetPeerInfo, ReleasePeerInfo, Heartbeat, Report,
 * Logout and Login as unary. Each getter uses double-checked locking over its own volatile field.
 * The first call fills a builder with the call type, the full method name, a tracing flag and
 * marshallers around the request and response DEFAULT_INSTANCE, then publishes the result; later
 * calls return the cached instance. All getters lock on the class object, so first-time builds of
 * different descriptors run one at a time.
 */
package bili;

public final class TrackerMethods {
    /**
     * Each descriptor field starts null and is written once, under the class lock, by its getter.
     * Because the fields are volatile, threads that read them without the lock see either null or
     * a fully built descriptor.
     */
    public static volatile RpcMethodDescriptor<WatchConnectRequest, WatchConnectResponse> watchConnectMethod;

    /**
     * Cached by peerInfoMethodGetter as a unary descriptor.
     */
    public static volatile RpcMethodDescriptor<GetPeerInfoRequest, GetPeerInfoResponse> getPeerInfoMethod;

    /**
     * Cached by releasePeerInfoMethodGetter as a unary descriptor.
     */
    public static volatile RpcMethodDescriptor<ReleasePeerInfoRequest, ReleasePeerInfoResponse> releasePeerInfoMethod;

    /**
     * Cached by heartbeatMethodGetter as a unary descriptor.
     */
    public static volatile RpcMethodDescriptor<HeartbeatRequest, HeartbeatResponse> heartbeatMethod;

    /**
     * Cached by reportMethodGetter as a unary descriptor.
     */
    public static volatile RpcMethodDescriptor<ReportRequest, ReportResponse> reportMethod;

    /**
     * Cached by watchHotPushMethodGetter as a server-streaming descriptor.
     */
    public static volatile RpcMethodDescriptor<WatchHotPushRequest, WatchHotPushResponse> watchHotPushMethod;

    /**
     * Cached by logoutMethodGetter as a unary descriptor.
     */
    public static volatile RpcMethodDescriptor<LogoutRequest, LogoutResponse> logoutMethod;

    /**
     * Cached by loginMethodGetter as a unary descriptor.
     */
    public static volatile RpcMethodDescriptor<LoginRequest, LoginResponse> loginMethod;

    public static RpcMethodDescriptor<WatchConnectRequest, WatchConnectResponse> watchConnectMethodGetter() {
        // Reads the volatile field once into a local, so the usual path costs one volatile read
        // and returns without taking the lock.
        RpcMethodDescriptor<WatchConnectRequest, WatchConnectResponse> descriptor = TrackerMethods.watchConnectMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                // Re-read under the lock, because another thread may have built and stored the
                // descriptor between the first check and getting the lock. Without this, two
                // descriptors could be built and the field written twice.
                descriptor = TrackerMethods.watchConnectMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    // Server streaming: one request, then a stream of responses.
                    builder.type = RpcMethodDescriptor.CallType.SERVER_STREAMING;
                    // Every getter passes the same service name; only the method name and call
                    // type differ.
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "WatchConnect");
                    // Every getter sets local tracing sampling to true.
                    builder.sampledToLocalTracing = true;
                    WatchConnectRequest request;
                    try {
                        request = WatchConnectRequest.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        // Any Throwable while reading the default instance, an initialisation
                        // error included, becomes IllegalMonitorStateException. The synchronized
                        // block still releases the lock and the field stays null, so a later call
                        // tries the build again.
                        throw new IllegalMonitorStateException();
                    }
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    WatchConnectResponse response;
                    try {
                        response = WatchConnectResponse.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<WatchConnectRequest, WatchConnectResponse> created = builder.build();
                    // Stored only after build returns, so threads on the lock-free path never see
                    // a half-configured descriptor.
                    TrackerMethods.watchConnectMethod = created;
                    descriptor = created;
                }
            }
        }
        // Once built, every call returns this same instance.
        return descriptor;
    }

    public static RpcMethodDescriptor<GetPeerInfoRequest, GetPeerInfoResponse> peerInfoMethodGetter() {
        // Same double-checked pattern as watchConnectMethodGetter, for the unary GetPeerInfo call.
        // Neither default-instance read is wrapped here, so a failure there surfaces as thrown
        // rather than as IllegalMonitorStateException.
        RpcMethodDescriptor<GetPeerInfoRequest, GetPeerInfoResponse> descriptor = TrackerMethods.getPeerInfoMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                descriptor = TrackerMethods.getPeerInfoMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    builder.type = RpcMethodDescriptor.CallType.UNARY;
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "GetPeerInfo");
                    builder.sampledToLocalTracing = true;
                    GetPeerInfoRequest request = GetPeerInfoRequest.DEFAULT_INSTANCE;
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    GetPeerInfoResponse response = GetPeerInfoResponse.DEFAULT_INSTANCE;
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<GetPeerInfoRequest, GetPeerInfoResponse> created = builder.build();
                    TrackerMethods.getPeerInfoMethod = created;
                    descriptor = created;
                }
            }
        }
        return descriptor;
    }

    public static RpcMethodDescriptor<ReleasePeerInfoRequest, ReleasePeerInfoResponse> releasePeerInfoMethodGetter() {
        // Same pattern for the unary ReleasePeerInfo call. Only the response default-instance read
        // is wrapped.
        RpcMethodDescriptor<ReleasePeerInfoRequest, ReleasePeerInfoResponse> descriptor = TrackerMethods.releasePeerInfoMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                descriptor = TrackerMethods.releasePeerInfoMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    builder.type = RpcMethodDescriptor.CallType.UNARY;
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "ReleasePeerInfo");
                    builder.sampledToLocalTracing = true;
                    ReleasePeerInfoRequest request = ReleasePeerInfoRequest.DEFAULT_INSTANCE;
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    ReleasePeerInfoResponse response;
                    try {
                        response = ReleasePeerInfoResponse.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<ReleasePeerInfoRequest, ReleasePeerInfoResponse> created = builder.build();
                    TrackerMethods.releasePeerInfoMethod = created;
                    descriptor = created;
                }
            }
        }
        return descriptor;
    }

    public static RpcMethodDescriptor<HeartbeatRequest, HeartbeatResponse> heartbeatMethodGetter() {
        // Same pattern for the unary Heartbeat call. Both default-instance reads are wrapped.
        RpcMethodDescriptor<HeartbeatRequest, HeartbeatResponse> descriptor = TrackerMethods.heartbeatMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                descriptor = TrackerMethods.heartbeatMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    builder.type = RpcMethodDescriptor.CallType.UNARY;
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "Heartbeat");
                    builder.sampledToLocalTracing = true;
                    HeartbeatRequest request;
                    try {
                        request = HeartbeatRequest.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    HeartbeatResponse response;
                    try {
                        response = HeartbeatResponse.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<HeartbeatRequest, HeartbeatResponse> created = builder.build();
                    TrackerMethods.heartbeatMethod = created;
                    descriptor = created;
                }
            }
        }
        return descriptor;
    }

    public static RpcMethodDescriptor<ReportRequest, ReportResponse> reportMethodGetter() {
        // Same pattern for the unary Report call. Only the response default-instance read is
        // wrapped.
        RpcMethodDescriptor<ReportRequest, ReportResponse> descriptor = TrackerMethods.reportMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                descriptor = TrackerMethods.reportMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    builder.type = RpcMethodDescriptor.CallType.UNARY;
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "Report");
                    builder.sampledToLocalTracing = true;
                    ReportRequest request = ReportRequest.DEFAULT_INSTANCE;
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    ReportResponse response;
                    try {
                        response = ReportResponse.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<ReportRequest, ReportResponse> created = builder.build();
                    TrackerMethods.reportMethod = created;
                    descriptor = created;
                }
            }
        }
        return descriptor;
    }

    public static RpcMethodDescriptor<WatchHotPushRequest, WatchHotPushResponse> watchHotPushMethodGetter() {
        // Same pattern for WatchHotPush, the only server-streaming call besides WatchConnect. Only
        // the request default-instance read is wrapped.
        RpcMethodDescriptor<WatchHotPushRequest, WatchHotPushResponse> descriptor = TrackerMethods.watchHotPushMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                descriptor = TrackerMethods.watchHotPushMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    builder.type = RpcMethodDescriptor.CallType.SERVER_STREAMING;
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "WatchHotPush");
                    builder.sampledToLocalTracing = true;
                    WatchHotPushRequest request;
                    try {
                        request = WatchHotPushRequest.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    WatchHotPushResponse response = WatchHotPushResponse.DEFAULT_INSTANCE;
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<WatchHotPushRequest, WatchHotPushResponse> created = builder.build();
                    TrackerMethods.watchHotPushMethod = created;
                    descriptor = created;
                }
            }
        }
        return descriptor;
    }

    public static RpcMethodDescriptor<LogoutRequest, LogoutResponse> logoutMethodGetter() {
        // Same pattern for the unary Logout call. Both default-instance reads are wrapped.
        RpcMethodDescriptor<LogoutRequest, LogoutResponse> descriptor = TrackerMethods.logoutMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                descriptor = TrackerMethods.logoutMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    builder.type = RpcMethodDescriptor.CallType.UNARY;
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "Logout");
                    builder.sampledToLocalTracing = true;
                    LogoutRequest request;
                    try {
                        request = LogoutRequest.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    LogoutResponse response;
                    try {
                        response = LogoutResponse.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<LogoutRequest, LogoutResponse> created = builder.build();
                    TrackerMethods.logoutMethod = created;
                    descriptor = created;
                }
            }
        }
        return descriptor;
    }

    public static RpcMethodDescriptor<LoginRequest, LoginResponse> loginMethodGetter() {
        // Same pattern for the unary Login call. Both default-instance reads are wrapped.
        RpcMethodDescriptor<LoginRequest, LoginResponse> descriptor = TrackerMethods.loginMethod;
        if(descriptor == null) {
            synchronized(TrackerMethods.class) {
                descriptor = TrackerMethods.loginMethod;
                if(descriptor == null) {
                    RpcMethodDescriptor.Builder builder = RpcMethodDescriptor.newBuilder();
                    builder.type = RpcMethodDescriptor.CallType.UNARY;
                    builder.fullMethodName = RpcMethodDescriptor.generateFullMethodName("bilibili.p2p.b3.tracker.v1.Register", "Login");
                    builder.sampledToLocalTracing = true;
                    LoginRequest request;
                    try {
                        request = LoginRequest.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    ProtoExtensionRegistry registry = ProtoMarshallers.extensionRegistry;
                    builder.requestMarshaller = new ProtoMarshallers.MessageMarshaller<>(request);
                    LoginResponse response;
                    try {
                        response = LoginResponse.DEFAULT_INSTANCE;
                    } catch(Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    builder.responseMarshaller = new ProtoMarshallers.MessageMarshaller<>(response);
                    RpcMethodDescriptor<LoginRequest, LoginResponse> created = builder.build();
                    TrackerMethods.loginMethod = created;
                    descriptor = created;
                }
            }
        }
        return descriptor;
    }
}
