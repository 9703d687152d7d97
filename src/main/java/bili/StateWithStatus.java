/*
 * Immutable pair of a ServiceState and an ErrorInfo, both required to be non-null. forNonError
 * pairs any state except TRANSIENT_FAILURE with ErrorInfo.OK. Equality and the hash use both
 * parts. toString shows only the state when the status is OK, and state(status) otherwise.
 */
package bili;

public final class StateWithStatus {
    public final ErrorInfo status;
    public final ServiceState state;

    public StateWithStatus(ServiceState state, ErrorInfo status) {
        this.state = BiliUtils.checkNotNullWithMessage(state, "state is null");
        this.status = BiliUtils.checkNotNullWithMessage(status, "status is null");
    }

    public static StateWithStatus forNonError(ServiceState state) {
        BiliUtils.requireArgumentWithMessage(state != ServiceState.TRANSIENT_FAILURE, "state is TRANSIENT_ERROR. Use forError() instead");
        return new StateWithStatus(state, ErrorInfo.OK);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StateWithStatus)) {
            return false;
        }
        StateWithStatus that = (StateWithStatus) other;
        if (!this.state.equals(that.state)) {
            return false;
        }
        if (this.status.equals(that.status)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The XOR of both hashes keeps hashCode consistent with equals, which compares both
        // fields.
        return this.state.hashCode() ^ this.status.hashCode();
    }

    @Override
    public String toString() {
        if (this.status.isOk()) {
            return this.state.toString();
        }
        return this.state + "(" + this.status + ")";
    }
}
