/*
 * Contract for a media player that also serves as a TaskCallback. It offers queries for playback
 * state, position, duration, quality, buffered percentage and volume, and controls for play,
 * pause, stop, prepare, seek, speed and mode. Listener types are attached through set methods or
 * paired add/remove methods. loadResource hands the player a MediaResource together with an
 * autoplay flag and a ResourceCallback.
 */
package bili;

import tv.danmaku.model.MediaResource;

public interface PlayerControl extends TaskCallback {
  int getState();

  void setSubtitleOptions(MediaResourceResolver options);

  DebugTag getTrack(String trackType);

  void setAudioOptions(BufferingListener options);

  void addPlayerListener(RenderStartListener listener);

  void addStateListener(ProgressCallback statusListener);

  int getCurrentPosition();

  int getCurrentQuality();

  int getDuration();

  /**
   * Varargs, so callers may pass zero or more positions with the listener.
   */
  void setPlaylistItems(PlayerStateListener playerListener, int... position);

  void loadResource(MediaResource mediaResource, boolean autoplay, ResourceCallback resourceCallback);

  void setPlayerCallback(PlayerCallback callback);

  void pause();

  void play();

  void stop();

  void removeAudioOptions(BufferingListener listener);

  void removePlayerListener(RenderStartListener listener);

  void prepare();

  void setSpeed(float speed);

  void setMode(int mode);

  float getBufferedPercent();

  void setPlaylistItem(PlayerStateListener playerListener);

  void setVideoListener(VideoListener listener);

  void removeStateListener(ProgressCallback statusListener);

  void setErrorListener(MediaSink errorListener);

  void setRenderListener(MediaSink renderListener);

  MediaResource getMediaResource();

  ResourceCallback.ResourceConfig getPlayerConfig();

  void setDecoder(ComponentLifecycle orientationListener);

  void seekTo(int miliSeconds);

  /**
   * Takes separate left and right channel values, while getVolume reports one float.
   */
  void setVolume(float leftVolume, float rightVolume);

  float getVolume();

  void release();

  void removeVideoListener(VideoListener listener);
}
