package bili;

/**
 * The app's side of the skin loader, given at init: the helper factory the skin widgets reach
 * through SkinViewHelper (SkinResourceProvider).
 */
public interface SkinConfig {
}
