/*
 * Marker interface for views that carry a mark, with a delegate that does the work. The host view
 * creates the delegate and forwards dispatchDraw, onLayout and onTouchEvent to it. The delegate
 * places the drawable at one of nine gravity positions plus an extra offset, draws it in a
 * translated canvas, and turns a press and release inside it into a click callback. Changing the
 * drawable or gravity marks the bounds dirty so the next draw recomputes them.
 */
package com.tencent.bible.widgets.markable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public interface Markable {

    class MarkableDelegate implements Markable {
        private Context context;
        private View view;
        /**
         * Passed to the click listener in place of the delegate when set.
         */
        private Markable owner;
        private Drawable drawable;
        /**
         * Together with markWhenSelected, this decides isMarked.
         */
        private boolean marked = false;
        private boolean markWhenSelected = false;
        /**
         * offsetX/offsetY come from gravity in updateBounds; the extra pair comes from setOffset
         * and is added at draw and hit-test time.
         */
        private int offsetX, offsetY;
        private int extraOffsetX, extraOffsetY;
        // Mark position: 1 center, 2 top-left, 3 top-right, 4 bottom-right, 5 bottom-left,
        // 6 center-left, 7 center-right, 8 top-center, 9 bottom-center.
        private int gravity = 1;
        /**
         * A value of zero or less means the drawable's intrinsic size is used.
         */
        private int drawableWidthOverride = -1;
        private int drawableHeightOverride = -1;
        /**
         * Set when the drawable or gravity changes, so draw recomputes placement without waiting
         * for a new layout.
         */
        private boolean boundsDirty = false;
        /**
         * True from an ACTION_DOWN inside the mark until the matching up or cancel.
         */
        private boolean pressed = false;
        private MarkClickListener clickListener;

        public MarkableDelegate(View view) {
            this(view, null);
        }

        public MarkableDelegate(View view, AttributeSet attrs) {
            this.view = view;
            this.context = view.getContext();
            // A host view that is Markable becomes the owner reported to click listeners.
            if (view instanceof Markable) {
                setOwner((Markable) view);
            }
        }

        private int getDrawableWidth() {
            return drawableWidthOverride <= 0 ? drawable.getIntrinsicWidth() : drawableWidthOverride;
        }

        private int getDrawableHeight() {
            return drawableHeightOverride <= 0 ? drawable.getIntrinsicHeight() : drawableHeightOverride;
        }

        private int getTotalOffsetX() {
            return offsetX + extraOffsetX;
        }

        private int getTotalOffsetY() {
            return offsetY + extraOffsetY;
        }

        private boolean isMarkVisible() {
            return isMarked() && drawable != null;
        }

        /**
         * Hit test in the view's coordinates against the mark's rectangle, with all four edges
         * inclusive. It only passes when the mark is visible and a click listener is set, so a
         * mark without a listener never consumes touches.
         */
        private boolean isTouchInside(MotionEvent event) {
            if (isMarkVisible() && clickListener != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int dX = getTotalOffsetX();
                int dY = getTotalOffsetY();
                return x >= dX && x <= dX + getDrawableWidth() && y >= dY && y <= dY + getDrawableHeight();
            }
            return false;
        }

        private void notifyClick() {
            if (clickListener != null) {
                // Reports the owner view when there is one, otherwise the delegate itself.
                clickListener.onMarkClick(owner == null ? this : owner);
            }
        }

        public void draw(Canvas canvas) {
            // Recomputing here lets a new drawable or gravity take effect on the next frame.
            if (boundsDirty) {
                updateBounds();
                boundsDirty = false;
            }
            if (isMarkVisible()) {
                int dX = getTotalOffsetX();
                int dY = getTotalOffsetY();
                // The canvas is translated only while the mark draws and is restored afterwards.
                int saveCount = canvas.save();
                if (dX != 0 || dY != 0) {
                    canvas.translate(dX, dY);
                }
                drawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }

        /**
         * A mark is shown if it is set explicitly, or if markWhenSelected is on and the view is
         * selected.
         */
        public boolean isMarked() {
            return marked || (markWhenSelected && view.isSelected());
        }

        public boolean onTouchMark(MotionEvent event) {
            int action = event.getAction();
            // A down inside the mark is consumed so the host keeps receiving the gesture. An up
            // inside fires the click only if the down also landed inside.
            if (isTouchInside(event)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                    return true;
                } else if (action == MotionEvent.ACTION_UP && pressed) {
                    notifyClick();
                    pressed = false;
                    return true;
                }
            }
            // An up or cancel anywhere clears the press, so a later up inside cannot click without
            // a new down.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pressed = false;
            }
            return false;
        }

        public void setMarkDrawable(Drawable drawable) {
            // Setting the same drawable again does nothing; a new one forces a bounds recompute
            // and redraw.
            if (this.drawable == drawable) {
                return;
            }
            this.drawable = drawable;
            this.boundsDirty = true;
            view.invalidate();
        }

        protected void setOwner(Markable owner) {
            this.owner = owner;
        }

        public void setOffset(int x, int y) {
            // The extra offset is applied at draw time, so no bounds recompute is needed, only a
            // redraw.
            if (extraOffsetX == x && extraOffsetY == y) {
                return;
            }
            extraOffsetX = x;
            extraOffsetY = y;
            view.invalidate();
        }

        public void setGravity(int gravity) {
            if (this.gravity == gravity) {
                return;
            }
            this.gravity = gravity;
            this.boundsDirty = true;
            view.invalidate();
        }

        public void setMarked(boolean mark) {
            if (this.marked == mark) {
                return;
            }
            this.marked = mark;
            view.invalidate();
        }

        public void updateBounds() {
            if (drawable == null) {
                return;
            }
            // The view's full width and height are the area the mark is placed in.
            int markSize = view.getWidth();
            int markHeight = view.getHeight();

            int drawableWidth = getDrawableWidth();
            int drawableHeight = getDrawableHeight();
            offsetX = computeHorizontalOffset(markSize, drawableWidth, gravity);
            offsetY = computeVerticalOffset(markHeight, drawableHeight, gravity);
            // Bounds stay at the origin, and draw moves the mark into place by translating the
            // canvas.
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        }


        /**
         * Gravities 2, 5 and 6 place the mark at the left, 3, 4 and 7 at the right, and all others
         * are centred. For a 100-pixel view and a 20-pixel mark, that gives 0, 80 and 40.
         */
        private static int computeHorizontalOffset(int totalWidth, int drawableWidth, int gravity) {
            switch (gravity) {
                case 2:
                case 5:
                case 6:
                    break;
                case 3:
                case 4:
                case 7:
                    return totalWidth - drawableWidth;
                default:
                    return (totalWidth - drawableWidth) / 2;
            }
            return 0;
        }

        /**
         * Gravities 2, 3 and 8 place the mark at the top, 4, 5 and 9 at the bottom, and all others
         * are centred. For a 60-pixel height and a 20-pixel mark, that gives 0, 40 and 20.
         */
        private static int computeVerticalOffset(int totalHeight, int drawableHeight, int gravity) {
            switch (gravity) {
                case 2:
                case 3:
                case 8:
                    return 0;
                case 4:
                case 5:
                case 9:
                    return totalHeight - drawableHeight;
                default:
                    return (totalHeight - drawableHeight) / 2;
            }
        }
    }

    interface MarkClickListener {
        void onMarkClick(Markable markable);
    }
}
