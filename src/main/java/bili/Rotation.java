/*
 * Four orientations, declared as Up, Down, Left, Right, so their ordinals do not follow degree
 * order.
 */
package bili;

public enum Rotation {
  /**
   * 0 degrees.
   */
  Up(0),
  /**
   * 180 degrees.
   */
  Down(180),
  /**
   * 90 degrees.
   */
  Left(90),
  /**
   * 270 degrees.
   */
  Right(270),;

  Rotation(int degree) {
  }
}
