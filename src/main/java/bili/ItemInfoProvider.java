package bili;

public abstract class ItemInfoProvider {
    public abstract String getTitle();

    /**
     * Optional override. The default is null, so callers must handle a missing event id.
     */
    public String getEventId() {
        return null;
    }

    public abstract String getSubtitle();

    /**
     * Optional override, like getEventId: an extra value such as a request key, or null.
     */
    public String getExtra() {
        return null;
    }
}
