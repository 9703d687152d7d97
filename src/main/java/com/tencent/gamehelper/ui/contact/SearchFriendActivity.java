/*
 * Looks up another user by a typed id and opens that user's home page. The search button trims the
 * input and rejects empty text with a toast; otherwise it calls searchUser, which shows progress
 * and sends a request built by the NetSceneFactory in the background. SearchCallback and
 * SearchResultRunnable then handle the reply and call openProfile.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import bili.HomePageRouter;
import bili.IdRes4;
import bili.MiscUtils;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.ServiceLocator;
import bili.ToastUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.LegacyNetScene;

public class SearchFriendActivity extends BaseActivity {
    /**
     * Package-private so SearchResultRunnable can clear it after a result.
     */
    EditText inputEditText;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds4.searchFriendActivity);
        initViews();
    }

    private void initViews() {
        setTitle("添加好友");
        this.inputEditText = (EditText) findViewById(IdRes4.userIdInput);
        this.searchButton = (Button) findViewById(IdRes4.searchButton);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = SearchFriendActivity.this.inputEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    SearchFriendActivity.this.searchUser(trim);
                } else {
                    ToastUtil.makeText(SearchFriendActivity.this, "输入不能为空！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void searchUser(String str) {
        ServiceLocator.NetSceneFactory netSceneFactory = ServiceLocator.getNetSceneFactory();
        // Without a factory nothing is sent and no progress is shown.
        if (netSceneFactory != null) {
            showProgress("正在查找...");
            LegacyNetScene scene = netSceneFactory.createRequest(MiscUtils.parseLongNoLeadingZero(str), "inputUserId");
            // The raw input string goes with the callback, for use when the reply carries no user
            // id.
            scene.setCallback(new SearchCallback(this, str));
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    final void openProfile(String str) {
        long parseLongOrZero = MiscUtils.parseLongOrZero(str);
        // A parsed value of 0 is passed on as -1.
        HomePageRouter.startHomePage(this, parseLongOrZero == 0 ? -1L : parseLongOrZero);
    }
}
