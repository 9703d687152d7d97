/*
 * Holds a static helper that launches a game package from this app, and a fragment that only
 * inflates its guide layout. launchGame sets a shared flag, builds the launch intent, tags it with
 * the caller's package name and starts it, and reports any failure with a long toast.
 */
package com.tencent.gamehelper.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bili.FloatWindow;
import bili.LayoutIds;
import bili.HelperUtils;
import bili.SplashAdCache;
import bili.StringRes;
import bili.ToastUtil;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

public class BattleInfoGuideFragment extends BaseContentFragment implements View.OnClickListener
{
    private final static String TAG = "BattleInfoGuideFragment";

    private Button confirmButton = null;
    private ImageView guideImageOne = null;
    private ImageView guideImageTwo = null;
    private ImageView guideImageThree = null;
    private CheckBox checkBoxOne = null;
    private CheckBox checkBoxTwo = null;
    private Dialog firstDialog = null;
    private View firstDialogView = null;
    private Dialog secondDialog = null;
    private View secondDialogView = null;
    private RelativeLayout guideLayout = null;
    private FloatWindow guideController = null;
    private ArrayList<ImgUri> imageUris = new ArrayList<>();

    public static void launchGame(Context context,String packageName)
    {
        try
        {
            // Written before the launch is tried, so the flag stays set even when the launch
            // throws.
            SplashAdCache.getInstance().putBoolean("isOpenFunction", true);
            Intent inx = HelperUtils.getLaunchIntent(context.getPackageManager(), packageName, "com.tencent.gamehelper.ui.window.BattleInfoGuideFragment.launchGame");
            // Carries this app's package name to the launched app under startFrom.
            inx.putExtra("startFrom", context.getPackageName());
            context.startActivity(inx);
            Log.i(TAG,"Launch game: " + packageName);

            List<Role> roles = RoleManager.getInstance().getRolesByGameId(20001);
            if (roles != null && roles.size() > 0)
            {
                long[] array = new long[roles.size()];
                for (int i = 0; i < roles.size(); i++)
                {
                    array[i] = roles.get(i).f_roleId;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception in the block ends here with a toast and a warning log, including a
            // null launch intent or a failed startActivity.
            ToastUtil.makeText(context, StringRes.launchGameFailed, Toast.LENGTH_LONG).show();
            Log.w(TAG, "Launch game has exception: " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes of the layout root are not applied
        // against the container.
        return inflater.inflate(LayoutIds.fragmentBattleInfoGuide, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onClick(View v) {

    }
}
