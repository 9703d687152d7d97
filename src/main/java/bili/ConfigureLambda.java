/*
 * Shared one-argument callback that writes the variable-length integer 1 into the ByteBuf it
 * receives and returns Unit.
 */
package bili;

public final class ConfigureLambda extends Lambda2 implements Callback2 {
  public static final ConfigureLambda INSTANCE = new ConfigureLambda();

  public ConfigureLambda() {
    super(1);
  }

  @Override public Object invoke(Object value) {
    ByteBuf it = (ByteBuf) value;
    BiliUtils.writeVariantInt(it, 1);
    return Unit.INSTANCE;
  }
}
