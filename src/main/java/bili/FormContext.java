package bili;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.ui.moment.SubmitMomentBaseFragment;
import com.tencent.gamehelper.ui.moment.publish.form.FormFunction;

/**
 * What the forms of a long moment share while it is written: the screen and its fragment, the
 * article's limits, the input's callbacks, the forms' move/delete listener, and who publishes
 * (account, game, role).
 */
public class FormContext {
    public FragmentActivity activity;
    public SubmitMomentBaseFragment owner;
    public MomentArticleConfig articleConfig;
    public MomentInputCallback inputCallback;
    public FormFunction.FunctionListener formListener;
    public String accountId;
    public int gameId;
    public long roleId;
}
