/*
 * Abstract holder type whose subclasses supply a RequestFactory channel.
 */
package bili;

public abstract class AbstractChannelHolder extends ChannelHolders.Holder {

    public abstract RequestFactory getChannel();
}
