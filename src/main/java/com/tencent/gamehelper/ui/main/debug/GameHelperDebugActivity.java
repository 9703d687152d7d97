/*
 * A developer debug screen that builds its tool list at runtime. It offers a URL box that opens
 * pages in the in-app web view, an editor for an extra header string stored in MmkvPrefs, checkbox
 * rows bound to boolean preference keys, and buttons for crash tests, network checks, a
 * reservation reset request and fixed navigation targets. onCreate wires the views already in the
 * layout first, then appends rows through addButton and addCheckBoxRow, which both inflate into
 * the same buttonLayout container in call order. Picking a file starts a chooser with request code
 * 1000. onActivityResult then resolves the returned Uri to a filesystem path, and copyToTempApk
 * duplicates that file next to itself.
 */
package com.tencent.gamehelper.ui.main.debug;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.MmkvPrefs;
import bili.Router;
import bili.GameAuthNavigator;
import bili.HashUtils;
import bili.HelperUtils;
import bili.IdRes;
import bili.LayoutRes;
import bili.RequestResultListener;
import bili.NetSceneQueue;
import bili.ProtocolRequest;

import butterknife.ButterKnife;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.ui.gamelauncher.mna.NetworkCheckFragment;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;
import com.tencent.gamehelper.ui.setting.HostSwitchActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameHelperDebugActivity extends BaseActivity {
    private static final String TAG = "GameHelperDebugActivity";
    protected EditText urlInput;
    protected TextView urlJumpView;
    protected EditText headerInput;
    protected Button headerSaveButton;

    /**
     * The caller's Activity is used as the context, so the launch stays in the caller's task and
     * needs no new-task flag.
     */
    public static final void start(Activity activity) {
        activity.startActivity(new Intent(activity, GameHelperDebugActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.fragment_helper_debug);
        ButterKnife.bind(this);
        setTitle("助手功能调试");
        urlInput = findViewById(IdRes.url_content_edit);
        urlJumpView = findViewById(IdRes.jump_to_web_view);
        urlJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlInput.getText().toString();
                if (url.startsWith("http")) {
                    WebViewActivity.openUrlOnly(GameHelperDebugActivity.this, url.trim());
                } else if (url.startsWith("www")) {
                    url = "http://" + url.trim();
                    WebViewActivity.openUrlOnly(GameHelperDebugActivity.this, url.trim());
                } else {
                    TGTToast.showToast("URL不合法");
                }
            }
        });
        View urlLayout = findViewById(IdRes.url_input_edit_clear);
        urlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlInput.setText("");
            }
        });

        View pickApkLayout = findViewById(IdRes.pick_local_apk);
        pickApkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type is accepted, but only openable content is offered. The result
                // arrives in onActivityResult under request code 1000, which must match the check
                // there.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1000);
            }
        });
        findViewById(IdRes.open_private_helpers).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        findViewById(IdRes.open_host_switch).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HostSwitchActivity.start(GameHelperDebugActivity.this);
                    }
                });
        initHeaderEditor();
        // This row uses its own listener, so toggling also calls into QbSdk rather than only
        // saving the flag. Its initial state is still read from the "enableSystemWebView" key by
        // addCheckBoxRow.
        addCheckBoxRow("※ 是否切换到系统WebView内核", "enableSystemWebView",
                (compoundButton, b) -> setSystemWebViewEnabled(compoundButton, b));
        addPrefCheckBox("总是在动态-推荐中显示推荐的圈子和人", "moment_recommend_always_show_circle_users");
        addPrefCheckBox("※ 总是在启动时显示CF的专区引导动画", "cf_game_guide_show");
        addButton("测试md5算法", "计算MD5", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hashing runs on ThreadPool, off the UI thread. The fixed 50-character digit
                // string is hashed and the result is only logged, as "length=50 md5:...".
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer bf = new StringBuffer();
                        bf.append("12345678901234567890123456789012345678901234567890");

                        String md5 = HashUtils.md5Hex(bf.toString());
                        TLog.d(TAG, "GameHelperDebugActivity.onClick: length=" + bf.length() + " md5:" + md5);
                    }
                });
            }
        });
        addButton("抛出一个Native崩溃", "抛出Native崩溃", view -> GameHelperDebugActivity.testNativeCrash(view));
        addButton("抛出一个Java崩溃", "抛出Java崩溃", view -> GameHelperDebugActivity.testJavaCrash(view));
        addButton("打开网络检测页面", "网络检测", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentContainerActivity.startFragment(GameHelperDebugActivity.this, "网络检测", NetworkCheckFragment.class, new Bundle(), 0);
            }
        });
        addButton("手游预约状态重置", "重置预约", view -> resetReservation(view));
        addButton("掌火游戏数据授权", "跳转", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three game ids are passed to GameAuthNavigator in this fixed order.
                List<Integer> gameIds = new ArrayList<>();
                gameIds.add(10011);
                gameIds.add(20003);
                gameIds.add(10038);
                GameAuthNavigator.authorizeGames(view.getContext(), gameIds);
            }
        });
        addButton("Flutter动态详情页", "跳转", view -> openMomentDetail(view));
    }

    /**
     * Inflates with attachToRoot false and then adds the row explicitly, so each call appends one
     * row to the end of buttonLayout. Rows therefore appear in the order onCreate calls this.
     */
    private Button addButton(String title, String btnText, View.OnClickListener listener) {
        LinearLayout layout = findViewById(IdRes.buttonLayout);
        View item = LayoutInflater.from(this).inflate(LayoutRes.item_layout_with_button, layout, false);
        TextView title1 = item.findViewById(IdRes.title_text_view);
        title1.setText(title);
        Button button = item.findViewById(IdRes.button);
        button.setText(btnText);
        button.setOnClickListener(listener);
        layout.addView(item);
        return button;
    }

    /**
     * Every toggle commits the new state under key. The starting state comes from the same key in
     * addCheckBoxRow, defaulting to false when the key is absent.
     */
    private CheckBox addPrefCheckBox(String title, final String key) {
        return addCheckBoxRow(title, key, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MmkvPrefs.getDefault().putBooleanCommit(key, isChecked);
            }
        });
    }

    private CheckBox addCheckBoxRow(String title, String key, CompoundButton.OnCheckedChangeListener listener) {
        LinearLayout layout = findViewById(IdRes.buttonLayout);
        View item = LayoutInflater.from(this).inflate(LayoutRes.item_layout_with_checkbox, layout, false);
        TextView title_view = item.findViewById(IdRes.title_text_view);
        title_view.setText(title);
        CheckBox checkBox = item.findViewById(IdRes.check_box);
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire the listener and write the preference back.
        checkBox.setChecked(MmkvPrefs.getDefault().getBooleanOr(key, false));
        checkBox.setOnCheckedChangeListener(listener);
        layout.addView(item);
        return checkBox;
    }

    private void initHeaderEditor() {
        headerInput = this.findViewById(IdRes.extra_header_edit);
        headerSaveButton = findViewById(IdRes.push_token_save);
        // An absent "STAG_EXTRA_HEADER" entry shows as an empty box.
        final String headerText = MmkvPrefs.getDefault().getStringOr("STAG_EXTRA_HEADER", "");
        headerInput.setText(headerText);
        headerSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = headerInput.getText().toString();
                // Empty text is not saved, so pressing save on a blank box keeps the previously
                // stored header. Only the clear button removes the key.
                if (!TextUtils.isEmpty(text)) {
                    MmkvPrefs.getDefault().putStringCommit("STAG_EXTRA_HEADER", text);
                }
            }
        });
        View clearButton = findViewById(IdRes.extra_header_edit_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the box and removes the stored key in one step, so the two stay
                // consistent.
                headerInput.setText("");
                MmkvPrefs.getDefault().removeCommit("STAG_EXTRA_HEADER");
            }
        });
    }

    /**
     * Static so it can serve as the lambda target for the checkbox row. Unchecking only stores
     * false; QbSdk.forceSysWebView is called solely when enabling.
     */
    private static void setSystemWebViewEnabled(CompoundButton compoundButton, boolean b) {
        MmkvPrefs.getDefault().putBooleanCommit("enableSystemWebView", b);
        if (b) {
            QbSdk.forceSysWebView();
        }
    }

    /**
     * The View parameter is unused. It exists so the method matches the click-listener signature
     * used by the method-reference lambda.
     */
    private static void testNativeCrash(View v) {
        CrashReport.testNativeCrash();
    }

    private static void testJavaCrash(View v) {
        CrashReport.testJavaCrash();
    }

    private void resetReservation(View view) {
        // Concatenating with an empty string turns the numeric user id into the string form the
        // request parameter takes.
        String userId = "" + AccountMgr.getInstance().getMyselfUserId();
        ProtocolRequest.RequestBuilder requestBuilder = new ProtocolRequest.RequestBuilder();
        // The listener is handed to the builder through send before build() creates the request.
        // NetSceneQueue then dispatches that request in the background, and the outcome is
        // reported only by a toast.
        requestBuilder.path("/game/setdnfmobileptinfo")
                .param("userId", userId)
                .param("oper", "unpre")
                .send(new RequestResultListener() {
                    @Override
                    public void onRequestFailed(String taskId, com.tencent.gamehelper.netscene.base.ProtocolRequest protocolRequest,
                                                ProtocolResponse protocolResponse) {
                        TGTToast.showToast("重置失败");
                    }

                    @Override
                    public void onRequestSucessed(String taskId, com.tencent.gamehelper.netscene.base.ProtocolRequest protocolRequest,
                                                  ProtocolResponse protocolResponse) {
                        TGTToast.showToast("重置成功，请重启");
                    }
                });
        NetSceneQueue.getInstance().sendInBackground(requestBuilder.build());
    }

    private void openMomentDetail(View view) {
        String.format(Locale.getDefault(), "momentDetail?gameId=%1d&momentId=%2d", 1001, 28839);
        // Opens a fixed route for feed 28839 in game 1001 through Router.
        Router.open(this, "cfpage://moment_detail?feedId=28839&feedGameId=1001");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 1000 is handled; cancelled or unrelated results
        // are ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String filePath = getPathFromUri(uri);
            TLog.d(TAG, "GameHelperDebugActivity.onActivityResult: path=" + filePath);
            copyToTempApk(filePath);
        }
    }

    /**
     * A null path, such as one getPathFromUri could not resolve, returns without copying. Errors
     * during open, read or write are only printed, not reported to the user.
     */
    public void copyToTempApk(String filePath) {
        if (filePath == null) {
            return;
        }
        // The suffix is appended to the full original name, so "/sdcard/a.apk" becomes
        // "/sdcard/a.apk.tmp.apk" in the same directory.
        File tmpFile = new File(filePath + ".tmp.apk");
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(filePath);
            output = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[4096];
            int n = 0;
            // Copies in 4096-byte chunks and writes only the n bytes actually read. For example, a
            // 10000-byte file is copied as 4096, 4096 and 1808 bytes before read returns -1.
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the path cannot be resolved. This covers schemes other than "content" and
     * "file", a query that yields no rows, and any exception during the query.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        // For content URIs, the path is read from the MediaStore DATA column of the first returned
        // row.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                // If queryContent returns null, the next call throws, and that is caught below,
                // leaving path null. The last argument is a tag string passed along with the
                // query.
                cursor =
                        HelperUtils.queryContent(getContentResolver(), uri, projection, null, null, null,
                                "com.tencent.gamehelper.ui.main.debug.GameHelperDebugActivity.getPath");
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // For file URIs, the path comes straight from the Uri with no lookup.
            path = uri.getPath();
        }
        return path;
    }
}
