package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource animation ids of the app, taken from its generated R class.
 */
public final class AnimIds {
    public static final int a = R.anim.a;
    public static final int c = R.anim.c;
    public static final int d = R.anim.d;
    public static final int e = R.anim.e;
    public static final int finishEnter = R.anim.finishEnter;
    public static final int finishExit = R.anim.finishExit;
    public static final int scaleInAnim = R.anim.scaleInAnim;
    public static final int signInGuideButtonAnim = R.anim.signInGuideButtonAnim;
}
