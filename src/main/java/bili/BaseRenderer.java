/*
 * Declares the contract for a renderer bound to TextElement items, covering binding data, layout,
 * playback state, seeking, selection, colours, options and index lookup. resize is the only method
 * with a body and the only one that writes the shared width, height and scaledHeight fields.
 */
package bili;

public abstract class BaseRenderer {

  /**
   * Derived from height and scale during resize, so it is stale if scale changes without a later
   * resize.
   */
  public int scaledHeight;
  /**
   * Defaults to 1.0, so until it changes, scaledHeight equals height after each resize.
   */
  public float scale = 1.0F;
  public int width, height;

  public abstract void bind(TextElement textElement, Object data, float width, float height, boolean invalidate);

  public abstract Object getValue();

  public abstract void attach(TextElement textElement);

  public abstract float getRatio();

  public abstract boolean isPlaying();

  public abstract float getSpeed();

  public abstract boolean isReady();

  public abstract int getCount();

  public abstract int getProgress();

  public abstract float getPosition();

  public abstract void reset();

  public abstract void layout(int left, int top, int right, int bottom, int mode);

  public abstract int getTotalCount();

  public abstract void setCurrent(int index);

  public abstract void setColors(int index, float[] colors);

  public abstract void setRate(float rate);

  public abstract void setMode(int mode);

  public abstract void setVisible(TextElement textElement, boolean visible);

  public abstract void setPaused(boolean paused);

  public abstract void seekTo(float position, int start, float end);

  public abstract void setData(Object data);

  public abstract void setDataWithOffset(Object data, float offset);

  public abstract int indexOf(int start, int end);

  public void resize(int width, int height) {
    this.width = width;
    this.height = height;
    // The cast truncates toward zero: height 101 with scale 0.5 gives 50.5, stored as 50.
    scaledHeight = (int) (height * scale);
  }

  public abstract int findIndex(TextElement item);

  public abstract void setEnabled(boolean enabled);

  public abstract int getLength();

  public abstract void setScale(float scale);

  public abstract void setSelected(TextElement textElement, boolean selected);

  public abstract void setOptions(RendererOptions options);

  public abstract int getIndex();

  public abstract RendererOptions getOptions();

  public abstract int getState();
}
