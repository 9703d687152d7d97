package bili;

/**
 * Marks what takes the current skin: SkinLoader keeps its listeners and, after the skin changes,
 * has each one that is a view draw itself again from the new resources.
 */
public interface SkinListener {
}
