/*
 * Drawable that forwards drawing, sizing, state, level, alpha, filter and visibility to an inner
 * drawable held in a WrapperState, and relays the inner drawable's invalidate and schedule
 * requests as its own by registering itself as its callback. Subclasses must install a state with
 * setWrapperState before use, since most methods dereference it without a check. The state also
 * serves as the ConstantState, so copies built from it get their own clone of the inner drawable.
 */
package bili;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class WrapperDrawable extends Drawable implements Drawable.Callback {

	/**
	 * Holds the wrapped drawable plus a cached answer to whether it has a ConstantState.
	 */
	protected abstract static class WrapperState extends ConstantState {
		public Drawable drawable;
		private boolean ready;
		private boolean checked;
		int changingConfigs;

		/**
		 * Clones the other state's inner drawable through its ConstantState, using res when given;
		 * a null other or inner drawable leaves drawable null and the cache unset.
		 */
		protected WrapperState(WrapperState other, WrapperDrawable owner, Resources res) {
			if (other != null && other.drawable != null) {
				Drawable d;
				if (res != null)
					d = other.drawable.getConstantState().newDrawable(res);
				else
					d = other.drawable.getConstantState().newDrawable();
				drawable = d;

				if (d != null) {
					d.setCallback(owner);
					ready = true;
					checked = true;
				}
			}
		}

		/**
		 * The drawable must not be null, since its callback is set at once.
		 */
		protected WrapperState(Drawable drawable, WrapperDrawable owner) {
			this.drawable = drawable;
			this.drawable.setCallback(owner);
		}

		boolean hasConstantState() {
			// Asked lazily and cached, so the inner drawable is queried once.
			if (!checked) {
				ready = drawable.getConstantState() != null;
				checked = true;
			}
			return ready;
		}

		@Override
		public int getChangingConfigurations() {
			return changingConfigs;
		}
	}

	private boolean mutated;
	private WrapperState wrapperState;

	public Drawable getWrappedDrawable() {
		return wrapperState.drawable;
	}

	protected void setWrapperState(WrapperState state) {
		wrapperState = state;
	}

	public void applyToView(ImageView view) {
		final Drawable drawable = getWrappedDrawable();
		// Only a nested WrapperDrawable receives the view; any other inner drawable is left as it
		// is.
		if (drawable != null && drawable instanceof WrapperDrawable)
			((WrapperDrawable) drawable).applyToView(view);
	}

	@Override
	public void draw(Canvas canvas) {
		wrapperState.drawable.draw(canvas);
	}

	@Override
	public int getChangingConfigurations() {
		return super.getChangingConfigurations() | wrapperState.changingConfigs | wrapperState.drawable.getChangingConfigurations();
	}

	@Override
	public ConstantState getConstantState() {
		if (wrapperState.hasConstantState()) {
			// Stores the combined configuration mask so copies built from the state report it.
			wrapperState.changingConfigs = getChangingConfigurations();
			return wrapperState;
		}
		return null;
	}

	@Override
	public int getIntrinsicHeight() {
		return wrapperState.drawable.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return wrapperState.drawable.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return (wrapperState.drawable != null ? wrapperState.drawable.getMinimumHeight() : 0);
	}

	@Override
	public int getMinimumWidth() {
		return (wrapperState.drawable != null ? wrapperState.drawable.getMinimumWidth() : 0);
	}

	@Override
	public int getOpacity() {
		return wrapperState.drawable.getOpacity();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return wrapperState.drawable.getPadding(padding);
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public boolean isStateful() {
		return wrapperState.drawable.isStateful();
	}

	@Override
	public Drawable mutate() {
		// Runs once, and only when the base mutate returned this, so the inner drawable is mutated
		// at most once.
		if (!mutated && super.mutate() == this) {
			wrapperState.drawable.mutate();
			mutated = true;
		}
		return this;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		wrapperState.drawable.setBounds(bounds);
	}

	@Override
	protected boolean onLevelChange(int level) {
		wrapperState.drawable.setLevel(level);
		invalidateSelf();
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean changed = wrapperState.drawable.setState(state);
		// Bounds are pushed to the inner drawable again after every state change.
		onBoundsChange(getBounds());
		return changed;
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void setAlpha(int alpha) {
		wrapperState.drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		wrapperState.drawable.setColorFilter(cf);
	}

	@Override
	public void setDither(boolean dither) {
		wrapperState.drawable.setDither(dither);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		// Returns the base class's change flag, not the inner drawable's.
		boolean changed = super.setVisible(visible, restart);
		wrapperState.drawable.setVisible(visible, restart);
		return changed;
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
