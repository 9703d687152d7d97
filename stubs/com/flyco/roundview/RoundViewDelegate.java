// Stand-in for flyco's RoundViewDelegate (com.flyco.roundview), which no registry serves: draws
// its view's background in the view's background color with rounded corners. The app calls it
// under shortened names, with radii in dp: g(r) rounds every corner, h(r) the two bottom ones,
// i(r) the top left and j(r) the top right.
package com.flyco.roundview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final int color;
    private float topLeft;
    private float topRight;
    private float bottomRight;
    private float bottomLeft;

    public RoundViewDelegate(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    public void g(int radius) {
        topLeft = topRight = bottomRight = bottomLeft = px(radius);
        update();
    }

    public void h(int radius) {
        bottomLeft = bottomRight = px(radius);
        update();
    }

    public void i(int radius) {
        topLeft = px(radius);
        update();
    }

    public void j(int radius) {
        topRight = px(radius);
        update();
    }

    private float px(int dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    private void update() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }
}
