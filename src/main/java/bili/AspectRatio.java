/*
 * Six aspect-ratio modes that carry nothing beyond their names and order.
 */
package bili;

public enum AspectRatio {

  RATIO_ADJUST_CONTENT,

  RATIO_ADJUST_SCREEN,

  RATIO_4_3_INSIDE,

  RATIO_16_9_INSIDE,

  RATIO_CENTER_CROP,

  RATIO_FULL_SCREEN;

  AspectRatio() {

  }
}
