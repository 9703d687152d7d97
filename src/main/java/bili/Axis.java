/*
 * Four-value enum: all axes together, or one of X, Y or Z.
 */
package bili;

public enum Axis {
    AxisAll,
    AxisX,
    AxisY,
    AxisZ
}
