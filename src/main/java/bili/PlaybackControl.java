/*
 * Declares the play and pause calls that a playback component exposes.
 */
package bili;

public interface PlaybackControl {
  void play();

  void pause();
}
