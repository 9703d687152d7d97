package bili;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.digitalsystem.DNFDigitalSystemView;

import org.json.JSONObject;

/**
 * The DNF side menu's level card: a DNFDigitalSystemView put in the menu's header, filled from
 * DnfLevelInfoScene for the current role on attach and on every onResume. A tap opens the card's
 * jumpUrl. release drops the card, so answers that come later are ignored.
 */
public class DnfHelper {
    private DNFDigitalSystemView levelView;
    private Fragment fragment;

    public void attach(View root, Fragment fragment) {
        View header = root.findViewById(ViewIds3.De);
        if (!(header instanceof ViewGroup)) {
            return;
        }
        this.fragment = fragment;
        levelView = new DNFDigitalSystemView(root.getContext());
        levelView.setOnClickListener(v -> {
            Object jumpUrl = v.getTag();
            if (jumpUrl instanceof String && !((String) jumpUrl).isEmpty()) {
                Router.open(v.getContext(), (String) jumpUrl);
            }
        });
        ((ViewGroup) header).addView(levelView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        load();
    }

    public void onResume() {
        load();
    }

    public void release() {
        if (levelView != null && levelView.getParent() instanceof ViewGroup) {
            ((ViewGroup) levelView.getParent()).removeView(levelView);
        }
        levelView = null;
        fragment = null;
    }

    private void load() {
        if (levelView == null) {
            return;
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        DnfLevelInfoScene scene = new DnfLevelInfoScene(role != null ? role.f_roleId : 0L);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int netId, int errCode, String errMsg, JSONObject json, Object extra) {
                if (netId != 0 || errCode != 0 || json == null) {
                    return;
                }
                final LevelInfo info = LevelInfo.parse(json.optJSONObject("data"));
                if (info == null || fragment == null || fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(() -> {
                    if (levelView != null) {
                        levelView.bind(info);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }
}
