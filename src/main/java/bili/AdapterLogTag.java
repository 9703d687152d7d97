package bili;

/**
 * Names the log tag of the view-type adapters (BaseViewTypeAdapter2 logs under this class's
 * simple name).
 */
public final class AdapterLogTag {
    private AdapterLogTag() {
    }
}
