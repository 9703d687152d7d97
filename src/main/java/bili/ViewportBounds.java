/*
 * Mutable holder for an int of flags and start and end x/y coordinates.
 */
package bili;

public final class ViewportBounds {
  public int flags;
  public int startX;
  public int startY;
  public int endX;
  public int endY;
}
