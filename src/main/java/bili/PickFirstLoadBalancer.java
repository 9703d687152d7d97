/*
 * Implements pick-first load balancing: one subchannel is created over all resolved addresses and
 * every successful pick routes to it. Later address updates are pushed into that same subchannel,
 * its state changes are turned into pickers published through the helper, and a name resolution
 * error shuts it down so the next resolution creates a fresh one. currentSubchannel is the only
 * state, and it is touched only through these callbacks.
 */
package bili;

import java.util.List;

public final class PickFirstLoadBalancer extends LoadBalancer {
    public final Helper helper;

    public LoadBalancer.Subchannel currentSubchannel;

    public PickFirstLoadBalancer(Helper helper) {
        this.helper = BiliUtils.checkNotNullWithMessage(helper, "helper");
    }

    @Override
    public void handleResolvedAddresses(ResolvedAddresses resolvedAddresses) {
        List<EquivalentAddressGroup> servers = resolvedAddresses.addresses;
        // The first resolution creates the subchannel, publishes CONNECTING with a picker already
        // aimed at it, and only then requests a connection.
        if (currentSubchannel == null) {
            currentSubchannel = helper.createSubchannel(servers, Attributes.EMPTY);
            helper.updateBalancingState(ServiceState.CONNECTING,
                    new FixedResultPicker(PickResult.withSubchannel(currentSubchannel)));
            currentSubchannel.requestConnection();
        } else {
            // Later resolutions replace the addresses in place instead of creating a second
            // subchannel.
            helper.updateSubchannelAddresses(currentSubchannel, servers);
        }
    }

    @Override
    public void handleSubchannelState(LoadBalancer.Subchannel subchannel,
                                      StateWithStatus stateInfo) {
        ServiceState currentState = stateInfo.state;
        // Ignores updates from any subchannel other than the current one, and SHUTDOWN itself, so
        // a replaced subchannel cannot overwrite the published picker.
        if (subchannel != currentSubchannel || currentState == ServiceState.SHUTDOWN) {
            return;
        }

        LoadBalancer.SubchannelPicker picker;
        // Picks by the state's declaration order.
        switch (currentState.ordinal()) {
            // Ordinal 0 gives no result, 1 routes to the subchannel, 2 fails with the state's
            // status, 3 asks for reconnection on each pick; any higher ordinal throws.
            case 0:
                picker = new FixedResultPicker(PickResult.NO_RESULT);
                break;
            case 1:
                picker = new FixedResultPicker(PickResult.withSubchannel(subchannel));
                break;
            case 2:
                picker = new FixedResultPicker(PickResult.withError(stateInfo.status));
                break;
            case 3:
                picker = new ShutdownSubchannelPicker(subchannel);
                break;
            default:
                throw new IllegalArgumentException("Unsupported state:" + currentState);
        }
        helper.updateBalancingState(currentState, picker);
    }

    @Override
    public void handleNameResolutionError(ErrorInfo error) {
        // Clearing the field makes the next handleResolvedAddresses call create a new subchannel
        // and request a connection.
        if (currentSubchannel != null) {
            currentSubchannel.shutdown();
            currentSubchannel = null;
        }
        helper.updateBalancingState(ServiceState.TRANSIENT_FAILURE,
                new FixedResultPicker(PickResult.withError(error)));
    }

    @Override
    public void shutdown() {
        if (currentSubchannel != null) {
            currentSubchannel.shutdown();
        }
    }

    /**
     * Each pick asks the subchannel to connect and returns no result, so picks keep triggering
     * connection attempts until a new state replaces this picker.
     */
    public static final class ShutdownSubchannelPicker extends SubchannelPicker {
        public final LoadBalancer.Subchannel subchannel;

        public ShutdownSubchannelPicker(LoadBalancer.Subchannel subchannel) {
            this.subchannel = BiliUtils.checkNotNullWithMessage(subchannel, "subchannel");
        }

        @Override
        public LoadBalancer.PickResult pickSubchannel(LoadBalancer.PickSubchannelArgs args) {
            subchannel.requestConnection();
            return LoadBalancer.PickResult.NO_RESULT;
        }
    }

    /**
     * Returns the same stored result for every pick, whatever the arguments.
     */
    public static final class FixedResultPicker extends LoadBalancer.SubchannelPicker {
        public final LoadBalancer.PickResult result;

        public FixedResultPicker(LoadBalancer.PickResult result) {
            this.result = BiliUtils.checkNotNullWithMessage(result, "result");
        }

        @Override
        public LoadBalancer.PickResult pickSubchannel(LoadBalancer.PickSubchannelArgs args) {
            return result;
        }
    }
}
