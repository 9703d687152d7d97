/*
 * Passes kind and props to ItemBase and keeps args as the public data payload.
 */
package bili;

public final class ExtraDataItem extends ItemBase {
    public final Object data;

    public ExtraDataItem(Value.Kind paramKind, Object args, int kind, Object props) {
        super(kind, props);
        data = args;
    }
}
