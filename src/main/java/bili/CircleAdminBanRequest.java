package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.ChatMangeDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A circle admin's action on a member over one of their moments: mute them in the circle or kick
 * them out of it. The server's reasons (and, for a mute, its durations) are fetched first, then
 * the punish dialog lets the admin pick them and sends the action.
 */
public class CircleAdminBanRequest {
    private final Context context;
    /** Shown in the dialog when there is no view to draw (a Flutter page's item). */
    private Bitmap screenshot;

    public CircleAdminBanRequest(Context context) {
        this.context = context;
    }

    /**
     * The action that type names, as the punish dialog's modes do: 4 mutes (as forbid), 3 kicks
     * out (as kickOut); other types do nothing. The dialog shows view drawn, else screenshot.
     */
    public void banUser(View view, Bitmap screenshot, long gameId, long circleId, long userId, long momentId, int type) {
        this.screenshot = screenshot;
        if (type == 4) {
            forbid(view, gameId, circleId, userId, momentId);
        } else if (type == 3) {
            kickOut(view, gameId, circleId, userId, momentId);
        }
    }

    /**
     * Mute: the dialog sends ForbidCircleMomentScene.
     */
    public void forbid(View view, long gameId, long circleId, long userId, long momentId) {
        request(view, 4, 1, gameId, circleId, userId, momentId);
    }

    /**
     * Kick out: the dialog sends LeaveCircleScene.
     */
    public void kickOut(View view, long gameId, long circleId, long userId, long momentId) {
        request(view, 3, 2, gameId, circleId, userId, momentId);
    }

    private void request(final View view, final int mode, int settingType, final long gameId, final long circleId,
                         final long userId, final long momentId) {
        LegacyNetScene scene = new ForbiddenSettingRequest(userId, settingType, (int) gameId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject response, Object extra) {
                if (errCode != 0 || subCode != 0) {
                    TGTToast.showToast(errMsg);
                    return;
                }
                JSONObject data = response != null ? response.optJSONObject("data") : null;
                if (data == null) {
                    return;
                }
                showDialog(view, mode, parsePairs(data.optJSONArray("reasonTypes")),
                        mode == 4 ? parsePairs(data.optJSONArray("times")) : null, gameId, circleId, userId, momentId);
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Each entry is an [id, description] pair.
     */
    private static List<String[]> parsePairs(JSONArray array) {
        List<String[]> pairs = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONArray pair = array.optJSONArray(i);
                if (pair != null) {
                    pairs.add(new String[]{pair.optString(0), pair.optString(1)});
                }
            }
        }
        return pairs;
    }

    /**
     * Shown only when the context is a FragmentActivity.
     */
    private void showDialog(View view, int mode, List<String[]> reasons, List<String[]> times, long gameId,
                            long circleId, long userId, long momentId) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        ChatMangeDialogFragment dialog = new ChatMangeDialogFragment();
        dialog.setTitle(mode == 4 ? "圈内禁言" : "踢出圈子");
        dialog.setReasons(reasons);
        dialog.setOptions(times);
        if (view != null) {
            dialog.captureView(view);
        } else if (screenshot != null) {
            dialog.setScreenshot(screenshot, context);
        }
        dialog.setHost(activity, context);
        dialog.setMode(mode);
        dialog.setFromId(circleId);
        dialog.setToId(gameId);
        dialog.setGroupId(userId);
        dialog.setExtraId(momentId);
        try {
            dialog.show(activity.getSupportFragmentManager(), "punishDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
