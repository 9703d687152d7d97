/*
 * Animator listener that inherits every callback as an empty no-op.
 */
package com.tencent.common.ui;

import android.animation.AnimatorListenerAdapter;

class EmptyAnimatorListener extends AnimatorListenerAdapter {

}
