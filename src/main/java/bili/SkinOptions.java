package bili;

/**
 * Options of the skin loader, given once at init (NoOpImpl takes the defaults).
 */
public interface SkinOptions {
}
