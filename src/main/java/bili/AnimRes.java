package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource animation ids of the app, taken from its generated R class.
 */
public final class AnimRes {
    public static final int bannerIn = R.anim.bannerIn;
    public static final int bannerOut = R.anim.bannerOut;
    public static final int enter = R.anim.enter;
    public static final int enterAnim = R.anim.enterAnim;
    public static final int exit = R.anim.exit;
    public static final int exitAnim = R.anim.exitAnim;
    public static final int finish_enter = R.anim.finish_enter;
    public static final int finish_exit = R.anim.finish_exit;
    public static final int guideTips = R.anim.guideTips;
    public static final int hideAnim = R.anim.hideAnim;
    public static final int hideMaskAnim = R.anim.hideMaskAnim;
    public static final int hide_anim = R.anim.hide_anim;
    public static final int showAnim = R.anim.showAnim;
    public static final int showMaskAnim = R.anim.showMaskAnim;
    public static final int show_anim = R.anim.show_anim;
    public static final int tipEnter = R.anim.tipEnter;
    public static final int tipExit = R.anim.tipExit;
    public static final int tip_hide = R.anim.tip_hide;
    public static final int tip_in = R.anim.tip_in;
    public static final int tip_out = R.anim.tip_out;
    public static final int tip_show = R.anim.tip_show;
}
