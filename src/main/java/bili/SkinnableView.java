package bili;

/**
 * A view that SkinThemeManager re-skins when the theme of its page changes: applySkin reads its
 * themed attributes again.
 */
public interface SkinnableView {
    void applySkin();
}
