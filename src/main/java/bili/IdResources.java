package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource view ids of the app, taken from its generated R class.
 */
public final class IdResources {
    public static final int bindGuideText = R.id.bindGuideText;
    public static final int changeTelBtn = R.id.changeTelBtn;
    public static final int doBindBtn = R.id.doBindBtn;
    public static final int doNextBtn = R.id.doNextBtn;
    public static final int requestVerifyCodeBtn = R.id.requestVerifyCodeBtn;
    public static final int telInput = R.id.telInput;
    public static final int telNumText = R.id.telNumText;
    public static final int unbindTelBtn = R.id.unbindTelBtn;
    public static final int verifyCodeInput = R.id.verifyCodeInput;
}
