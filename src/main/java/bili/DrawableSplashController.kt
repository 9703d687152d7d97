/*
 * Implements Flutter's SplashScreen with a DrawableSplashScreenView that shows either a drawable
 * or a solid background color. The drawable and color can be set before or after createSplashView,
 * and the setters update the live view if one exists. transitionToFlutter fades the view out, then
 * runs the completion callback. When clearOnTransition is set, it also releases the view and the
 * drawable. Transition memory and state saving are delegated to FlutterSplashCompat.
 */
package bili

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import io.flutter.embedding.android.DrawableSplashScreen
import io.flutter.embedding.android.SplashScreen

/**
 * 开屏视图：显示图片或背景色，切换到 Flutter 时淡出。
 */
open class DrawableSplashController : SplashScreen {
    private var splashView: DrawableSplashScreen.DrawableSplashScreenView? = null
    private var backgroundColor: Int? = null
    private var splashDrawable: Drawable? = null
    /**
     * While true, setSplashDrawable ignores new drawables and createSplashView falls back to the
     * background color.
     */
    private var drawableLocked: Boolean = false
    private val scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY
    val duration: Int = 100
    private val fadeDurationMillis: Long = 500
    /**
     * When true, the view and drawable are released after the fade ends, is cancelled or is
     * skipped.
     */
    var clearOnTransition: Boolean = true
        private set
    var retained: Boolean = false
        private set

    fun setClearSplashOnFirstFrame(clear: Boolean) {
        clearOnTransition = clear
    }

    fun retainSplashOnFirstFrame(retain: Boolean) {
        retained = retain
    }

    fun isConfigLocked(): Boolean = drawableLocked

    fun getBackgroundColor(): Int? = backgroundColor

    fun getSplashDrawable(): Drawable? = splashDrawable

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
        splashView?.setBackgroundColor(color)
    }

    fun setSplashDrawable(drawable: Drawable) {
        if (drawableLocked) {
            return
        }
        splashDrawable = drawable
        splashView?.let {
            it.setSplashDrawable(drawable, scaleType)
            // Once a drawable is shown the view background becomes transparent; backgroundColor
            // keeps its value for later views.
            it.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun clearSplash() {
        // After this, transitionToFlutter finds no view and completes at once.
        splashView?.setSplashDrawable(null, scaleType)
        splashDrawable = null
        splashView = null
    }

    override fun createSplashView(context: Context, savedInstance: Bundle?): View {
        splashView = DrawableSplashScreen.DrawableSplashScreenView(context).also { view ->
            splashDrawable?.takeIf { !drawableLocked }?.let {
                view.setSplashDrawable(it, scaleType)
            } ?: run {
                view.setBackgroundColor(backgroundColor ?: Color.TRANSPARENT)
            }
        }
        return splashView!!
    }

    override fun transitionToFlutter(onTransitionComplete: Runnable) {
        val currentView = splashView
        // No view exists, either never created or already cleared, so the callback runs
        // immediately without animation.
        if (currentView == null) {
            onTransitionComplete.run()
            if (clearOnTransition) {
                clearSplash()
            }
            return
        }

        // Fades alpha from its current value to 0 over 500 ms; the listener finishes the
        // transition.
        currentView.animate()
            .alpha(0f)
            .setDuration(fadeDurationMillis)
            .setListener(SplashTransitionListener(onTransitionComplete, this))
    }

    override fun doesSplashViewRememberItsTransition(): Boolean {
        return FlutterSplashCompat.isSplashRetained(this)
    }

    override fun saveSplashScreenState(): Bundle? {
        return FlutterSplashCompat.getSplashArguments(this)
    }

    private class SplashTransitionListener(
        private val onComplete: Runnable,
        private val controller: DrawableSplashController,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit
        /**
         * Cancellation is handled like completion, so the callback still runs if the fade is
         * interrupted.
         */
        override fun onAnimationCancel(animation: Animator) {
            onComplete.run()
            if (controller.clearOnTransition) {
                controller.clearSplash()
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            onComplete.run()
            if (controller.clearOnTransition) {
                controller.clearSplash()
            }
        }

        override fun onAnimationRepeat(animation: Animator) = Unit
    }
}
