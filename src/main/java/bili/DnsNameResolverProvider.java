/*
 * Creates resolvers for targets whose URI scheme is "dns", and always reports itself as enabled
 * with priority 5. newResolver turns the target path into a host name and hands it to a
 * DnsResolver that uses the shared executor and a fresh timer.
 */
package bili;

import java.net.URI;

public final class DnsNameResolverProvider extends SwitchableTask {

    public static final int DEFAULT_PORT = 0;

    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public AddressResolver newResolver(URI targetUri, AddressResolver.Args args) {
        if ("dns".equals(targetUri.getScheme())) {
            String targetPath = CheckUtils.checkNotNullWithMessage(targetUri.getPath(), "targetPath");
            CheckUtils.requireArgumentFormat2(targetPath.startsWith("/"),
                    "the path component (%s) of the target (%s) must start with '/'", targetPath, targetUri);
            // Drops the leading slash checked above, so a path of "/foo" gives the name "foo"; any
            // other scheme returns null instead of a resolver.
            String name = targetPath.substring(1);
            Object resolverState = DnsResolver.DEFAULT_STATE;
            targetUri.getAuthority();
            return new DnsResolver(name, args, NetUtils.SHARED_EXECUTOR, new ResolveTimer(), CheckUtils.isApplicationClassLoadable(DnsNameResolverProvider.class.getClassLoader()));
        } else {
            return null;
        }
    }

    @Override
    public String getScheme() {
        return "dns";
    }
    
    @Override
    public int getPriority() {
        return 5;
    }
    
}
