/*
 * Provides load balancers under the policy name "round_robin". It has priority 5 and always
 * reports itself available. Each balancer it builds is a new RoundRobinPicker on the given helper.
 */
package bili;

public final class RoundRobinLoadBalancerProvider extends LoadBalancerProvider {

  public static final int ZERO;

  static {
    ZERO = 0;
  }

  static final int DEFAULT_PRIORITY = 5;

  @Override
  public LoadBalancer newLoadBalancer(LoadBalancer.LoadBalancerHelper helper) {
    return new RoundRobinPicker(helper);
  }

  @Override
  public int getPriority() {
      return DEFAULT_PRIORITY;
  }

  @Override
  public String getPolicyName() {
    return "round_robin";
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
