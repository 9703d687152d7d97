package bili;

/**
 * The app's skin configuration that MainApplication gives the skin loader at start.
 */
public class SkinResourceProvider implements SkinConfig {
}
