package bili;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;

/**
 * Header of a moment list: a banner with the page's suggestion (suggest JSON, as SuggestHeaderFactory
 * reads it) and an entry to post a moment, shown while the list is empty.
 */
public class MomentHeader {
    private static final int REQUEST_POST = 0x4d48;

    private final Fragment fragment;
    private LinearLayout rootView;
    private FrameLayout bannerLayout;
    private FrameLayout postEntryContainer;

    public MomentHeader(Fragment fragment, ContextWrapper contextWrapper, String suggest) {
        this.fragment = fragment;
        Activity activity = fragment.getActivity();
        rootView = new LinearLayout(activity);
        rootView.setId(IdRes2.header_content);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // A list header: ListView lays its headers out with AbsListView's params.
        rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerLayout = new FrameLayout(activity);
        View suggestView = new SuggestHeaderFactory(activity).createViewFromJson(suggest, contextWrapper);
        if (suggestView != null) {
            bannerLayout.addView(suggestView);
        }
        rootView.addView(bannerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        postEntryContainer = new FrameLayout(activity);
        rootView.addView(postEntryContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Null once released. */
    public View getRootView() {
        return rootView;
    }

    public View getBannerLayout() {
        return bannerLayout;
    }

    /**
     * A header is a row of the list: clicks on its background stay in the header and do not reach
     * the list's item click.
     */
    public void bindBackgroundClick() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setPostEntryVisible(boolean visible) {
        if (postEntryContainer == null) {
            return;
        }
        postEntryContainer.removeAllViews();
        if (visible) {
            View entry = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_post_btn_view, postEntryContainer, false);
            entry.findViewById(R.id.post_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPostClicked();
                }
            });
            postEntryContainer.addView(entry);
        }
    }

    private void onPostClicked() {
        Activity activity = fragment.getActivity();
        if (activity == null || NetworkUtil2.checkPhoneBind(activity)) {
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null && RoleBindingHelper.isBindRole(gameItem.f_gameId, activity)) {
            fragment.startActivityForResult(new Intent(activity, SubmitMomentActivity.class), REQUEST_POST);
        }
    }

    /** A moment posted from the entry fills the list, so the entry goes. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
            setPostEntryVisible(false);
        }
    }

    public void release() {
        if (rootView != null) {
            rootView.setOnClickListener(null);
            rootView.removeAllViews();
        }
        rootView = null;
        bannerLayout = null;
        postEntryContainer = null;
    }
}
