/*
 * Builds the moment input panel for a fragment. The constructor inflates the layout, puts a
 * message badge in the content area, adds an optional suggestion header, and keeps the action
 * container for later. setButtonVisible rebuilds that container with or without a publish button.
 * The button's click checks phone binding and role binding before opening the moment submit
 * screen.
 */
package bili;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;

public class MomentInputPanel {
    private Activity activity = null;
    private Fragment fragment;
    private ContextWrapper contextWrapper;
    private View rootView;
    protected String pageKey;
    private ViewGroup headerContainer;
    private ViewGroup contentContainer;
    private LinearLayout actionContainer;

    public MomentInputPanel(Fragment fragment, ContextWrapper contextWrapper, String pageKey) {
        this.fragment = fragment;
        this.contextWrapper = contextWrapper;
        this.pageKey = pageKey;

        // The activity from getActivity() supplies the inflater and later intents, so the fragment
        // must be attached when the panel is built.
        activity = fragment.getActivity();
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_moment_input_panel, null);

        contentContainer = rootView.findViewById(R.id.desc_container);
        View messageBadge = new MessageRemindBadge(this.fragment, this.contextWrapper).getView();
        contentContainer.addView(messageBadge);

        headerContainer = (ViewGroup) rootView.findViewById(R.id.header_container);
        View headerView = new SuggestHeaderFactory(activity).createViewFromJson(pageKey, this.contextWrapper);
        // The header factory may return null for this pageKey, and then the header area stays
        // empty.
        if(headerView != null){
            headerContainer.addView(headerView);
        }

        actionContainer = rootView.findViewById(R.id.action_container);
    }

    private View createPublishButton() {
        View publishButton = LayoutInflater.from(activity).inflate(R.layout.layout_post_btn_view, null);
        publishButton.setLayoutParams(new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View targetView = publishButton.findViewById(R.id.post_view);
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPublishClicked();
            }
        });
        return publishButton;
    }

    private void onPublishClicked() {
        // The click ends here when checkPhoneBind returns true. The submit screen opens only when
        // a current game exists and its role binding check passes.
        if (NetworkUtil2.checkPhoneBind(activity)) {
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null && RoleBindingHelper.isBindRole(gameItem.f_gameId, activity)) {
            Intent i = new Intent(activity, SubmitMomentActivity.class);
            fragment.startActivity(i);
        }
    }

    public View getView() {
        return rootView;
    }

    public void setButtonVisible(boolean visible) {
        // Removing the old views first keeps repeated calls from stacking buttons, and each true
        // call inflates a fresh publish button.
        actionContainer.removeAllViews();
        if (visible) {
            actionContainer.addView(createPublishButton());
        }
    }
}
