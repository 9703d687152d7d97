// Stand-in for the map SDK's MapView (com.tencent.tencentmap.mapsdk.map), which is not available
// here. There are no map tiles: the view is a plain background on which the markers' views stand
// at their places (see Projection), moved as the camera moves.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.Marker;

public class MapView extends FrameLayout {
    private final TencentMap map;
    private final Projection projection;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF1, 0xEF, 0xE8));
        map = new TencentMap(this);
        projection = new Projection(this);
    }

    public TencentMap getMap() {
        return map;
    }

    public Projection getProjection() {
        return projection;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (Marker marker : map.getMarkers()) {
            View child = marker.getMarkerView();
            if (child == null || child.getParent() != this || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toView(marker.getPosition());
            int x = p.x - Math.round(child.getMeasuredWidth() * marker.getAnchorU());
            int y = p.y - Math.round(child.getMeasuredHeight() * marker.getAnchorV());
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
