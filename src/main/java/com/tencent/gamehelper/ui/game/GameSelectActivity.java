/*
 * Shows every known game in a grid to pick from and returns RESULT_OK once at least one is
 * selected. onCreate inflates the layout, and setupViews builds a GameSelectAdapter over the games
 * list. loadGames then fills that list from GameManager and, if the currently active game is in
 * it, submits that game to the server through AddGamesScene. When the server replies,
 * submitSelection sets the result and finishes the activity, but no sooner than 1.5 seconds after
 * the activity object was created, using a main-thread handler for the wait.
 */
package com.tencent.gamehelper.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import bili.GameSelectAdapter;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.AddGamesScene;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameSelectActivity extends BaseActivity {
    private GridView gridView;
    private GameSelectAdapter gameAdapter;
    private List<GameItem> games = new ArrayList<>();
    /**
     * Set when the activity object is constructed, not when a request is sent. The 1.5 s minimum
     * in submitSelection counts from this moment.
     */
    private long  startTime = System.currentTimeMillis();
    /**
     * Bound to the main looper, so the delayed finish runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The activity finishes whatever the server answers, with RESULT_CANCELED on failure and
     * RESULT_OK on success.
     */
    private  void submitSelection(ArrayList<Integer> gameId){
        showProgress("请稍候……");
        LegacyNetScene scene = new AddGamesScene(gameId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errCode, final int subCode, String errMsg, JSONObject response, Object userData) {
                Runnable r = new Runnable() {
                    public void run() {
                        hideProgress();
                        if (errCode != 0 || subCode != 0) {
                            // Alert the user
                            setResult(RESULT_CANCELED);

                        } else {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                };
                // Example: a reply 400 ms after startTime waits a further 1100 ms, while a reply
                // at 2000 ms runs at once through runOnUiThread.
                long period = System.currentTimeMillis() - startTime;
                if(period >=1500){
                    runOnUiThread(r);
                }else {
                    handler.postDelayed(r,1500 - period);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void selectCurrentGame() {
        // Nothing is submitted if the list is empty or the current game id is 0. Each item whose
        // id matches starts its own single-id submission.
        if (games != null && !games.isEmpty() && GameToolsManager.getInstance().getGameId() != 0) {
            for (GameItem item : games) {
                if (GameToolsManager.getInstance().getGameId() == item.f_gameId) {
                    // 将当前游戏提交到后台
                    ArrayList<Integer> gameId =new ArrayList<>();
                    gameId.add(item.f_gameId);
                    submitSelection(gameId);
                }
            }
        }
    }

    private void setupViews() {
        setTitle("选择游戏");
        gridView = ((GridView) findViewById(ViewIds3.ri));
        // The adapter holds games by reference, so loadGames can fill the list afterwards and then
        // notify.
        gameAdapter = new GameSelectAdapter(this, games);
        gridView.setAdapter(gameAdapter);

        TextView functionView = (TextView) findViewById(ViewIds3.A7);
        functionView.setVisibility(View.VISIBLE);
        functionView.setText("完成");
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected count comes from the adapter. With nothing selected, a toast is
                // shown and the activity stays open.
                if (gameAdapter.getSelectedCount() <= 0) {
                    GameSelectActivity.this.showToast("至少要选中一款游戏");
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // loadGames runs last because it calls notifyDataSetChanged on gameAdapter, which must
        // exist by then.
        loadGames();
    }

    private void loadGames() {
        // addAll appends to whatever games already holds.
        games.addAll(GameManager.getInstance().getAllGameByOrder());
        gameAdapter.notifyDataSetChanged();
        selectCurrentGame();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen. RESULT_OK is set first only when a game is selected;
        // otherwise the existing result stands. If the superclass call throws, finish() is called
        // directly so the screen still closes.
        if (gameAdapter.getSelectedCount() <= 0) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        } else {
            setResult(RESULT_OK);
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.R2);
        setupViews();
    }
}
