package com.tencent.gamehelper.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding of the authorization game row: its six text views, in the order the subclass
 * passes them from its mapped bindings array.
 */
public abstract class AuthorizationGameItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView authGameThirdText;

    @NonNull
    public final TextView authGameSecondText;

    @NonNull
    public final TextView authGameFourthText;

    @NonNull
    public final TextView authGameFifthText;

    @NonNull
    public final TextView authGameSixthText;

    @NonNull
    public final TextView authGameFirstText;

    protected AuthorizationGameItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView authGameThirdText, TextView authGameSecondText, TextView authGameFourthText,
            TextView authGameFifthText, TextView authGameSixthText, TextView authGameFirstText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authGameThirdText = authGameThirdText;
        this.authGameSecondText = authGameSecondText;
        this.authGameFourthText = authGameFourthText;
        this.authGameFifthText = authGameFifthText;
        this.authGameSixthText = authGameSixthText;
        this.authGameFirstText = authGameFirstText;
    }
}
