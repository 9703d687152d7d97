/*
 * Loads and shows one role's card in a list. initView binds the list to an adapter backed by
 * commentList, then loadRoleComment requests the card for the role id from the intent and the
 * current game id, appending the JSON reply text to the list on the UI thread. Tapping a row
 * parses that stored text back into JSON and passes it, with the row's displayed name, to
 * RoleCardReporter. commentList is shared by the network callback, the adapter and the click
 * listener, so list positions and adapter positions always match.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.LayoutIds;
import bili.NetEndListener;
import bili.RoleCardAdapter;
import bili.RoleCardRequest;
import bili.RoleCardReporter;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentRoleCardActivity extends BaseActivity {

    private long roleId;
    private int gameId;
    private ProgressBar progressBar;
    private RoleCardAdapter adapter;
    /**
     * Written only by the network callback and read by the adapter and item clicks; each entry is
     * one reply serialized as JSON text.
     */
    private List<String> commentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layout_comment_card_detail);
        initView();
        // initView finishes without an adapter when there is no current game
        if (adapter == null) {
            return;
        }
        loadRoleComment();
    }

    private void initView(){
        ListView listView = findViewById(ViewIds3.list_view);
        progressBar = findViewById(ViewIds3.progress_bar);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if(gameItem == null){
            finish();
            return;
        }
        gameId = gameItem.f_gameId;
        adapter = new RoleCardAdapter(getApplicationContext(), gameId, commentList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void loadRoleComment(){
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("roleName"));
        // A missing roleId extra yields -1, which is still sent in the request.
        roleId = intent.getLongExtra("roleId", -1L);
        // Rows become selectable only when RoleManager does not hold this role id.
        if(!RoleManager.getInstance().containsRole(roleId)){
            adapter.setSelectable(true);
        }
        LegacyNetScene scene = new RoleCardRequest(gameId, roleId, 3, false);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject jsonObject, Object object) {
                // The list change and the adapter notification are posted to the UI thread
                // together, so the adapter never sees the list change on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // A failed request (nonzero errType or errCode) only hides the progress
                        // bar with no message; the toast appears only for a successful reply that
                        // carries no JSON body.
                        if(errType == 0 && errCode == 0){
                            if(jsonObject != null){
                                // One entry is added per reply, so repeated loads would add more
                                // rows instead of replacing the first.
                                commentList.add(jsonObject.toString());
                                adapter.notifyDataSetChanged();
                            }else{
                                showToast(errMsg + "");
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Any failure, such as an out-of-range position or stored text that no longer parses,
            // is printed and ignored so a tap never crashes the activity.
            try{

                String cardDetail = commentList.get(position);
                View nameView = view.findViewById(ViewIds3.tv_role_card_item_name);
                String roleName = "";
                // The name falls back to an empty string when the row has no name TextView.
                if(nameView != null && nameView instanceof TextView){
                    roleName = ((TextView)nameView).getText().toString();
                }
                JSONObject jsonObject = new JSONObject(cardDetail);
                RoleCardReporter.sendRoleCardMessage(jsonObject, roleName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
