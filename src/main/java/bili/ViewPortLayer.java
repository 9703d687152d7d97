/*
 * Holds a view port of the layer-render type. At construction it attaches the controller's
 * renderer to the view, and later it forwards each view-port rect to the controller's bounds,
 * ignoring width and height.
 */
package bili;

import android.graphics.Rect;

public final class ViewPortLayer extends ViewPortHolder {

  public final Controller service;

  public ViewPortLayer(ListenableFrameLayout view, Controller controller) {
    super(view, RenderLayerType.LayerRender.getKey());

    this.service = controller;
    service.attachRenderer(view);
  }

  @Override
  public void applyViewPort(Rect rect, int width, int height) {
    this.service.setBounds(rect);
  }
}
