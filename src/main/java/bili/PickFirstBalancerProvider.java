/*
 * Supplies the "pick_first" policy: always available, priority 5, and each newLoadBalancer call
 * wraps the given helper in a new PickFirstLoadBalancer.
 */
package bili;

/**
 * A Provider for the PickFirstLoadBalancer.
 */
public final class PickFirstBalancerProvider extends LoadBalancerProvider {

    public static final int FIRST_INDEX = 0;

    @Override
    public LoadBalancer newLoadBalancer(LoadBalancer.Helper helper) {
        return new PickFirstLoadBalancer(helper);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getPolicyName() {
        return "pick_first";
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
