package com.tencent.gamehelper.ui.account;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nz.R;

/**
 * The role management screen of one game ("current_gameId"; without it, the current game): it
 * shows the game's vest roles (VestRoleFragment), which read the chosen game from selectedGameId.
 */
public class RoleManageActivity extends BaseActivity {
    public static int selectedGameId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedGameId = getIntent().getIntExtra("current_gameId", 0);
        setContentView(R.layout.activity_content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new VestRoleFragment()).commitAllowingStateLoss();
        }
    }
}
