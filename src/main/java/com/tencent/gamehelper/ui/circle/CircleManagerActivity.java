package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.BitmapBlur;
import bili.CircleModifyScene;
import bili.DensityUtil;
import bili.CircleSettingScene;
import bili.DownloadCallback;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LeaveCircleScene;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.SceneCenter;

import butterknife.ButterKnife;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.chat.CircleAdminSettingActivity;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A circle's management page, opened from the circle page's manage button with the circle id
 * (CIRCLE_MANAGER_KEY), its game (CIRCLE_MANAGER_GAMEID) and its shown id
 * (CIRCLE_SHOWID_MANAGER_KEY). It loads the circle's settings (/circle/setting) and shows them;
 * the owner and admins change the description and the join method (/circle/modify), open the
 * member and admin lists; every member sees the QR code and can leave the circle
 * (/circle/leave). A change is reported back with RESULT_OK so the circle page reloads its head.
 */
public class CircleManagerActivity extends BaseActivity implements View.OnClickListener {

    /** Join methods by the circle's verifyType, in the order the choice list shows them. */
    public static final Map<Integer, String> enterWayNames = new LinkedHashMap<>();

    static {
        enterWayNames.put(0, "允许任何人加入");
        enterWayNames.put(1, "需要验证");
        enterWayNames.put(2, "不允许任何人加入");
    }

    private static final int REQUEST_EDIT_DESC = 1;
    private static final int REQUEST_ENTER_WAY = 2;
    private static final int REQUEST_ADMIN = 3;

    protected View mBlurBG;
    protected View mBack;
    protected View mMore;
    protected CircleImageView mAvatar;
    protected TextView mName;
    protected TextView mDescription;
    protected TextView mEdit;
    protected TextView mCicleid;
    protected TextView mOwnerName;
    protected ImageView mOwnerAvatar;
    protected View mMangerFrame;
    protected TextView mSetMemberText;
    protected LinearLayout mMemberList;
    protected LinearLayout mEnterFrame;
    protected TextView mEnterText;
    protected ImageView mEnterArrow;
    protected CheckBox mBlock;
    protected Button mShare;
    protected View mQRcodeView;
    protected View mQuitView;
    protected View mManagerOpView;
    protected ImageView mMembereImageview;
    protected ImageView mBarcodeImageview;

    private CircleManagerData circleData = new CircleManagerData();
    private boolean isAdmin;
    private boolean isOwner;
    private String qrUrl;

    /**
     * The circle data a management page edits; CircleModifyScene sends it and posts it with
     * ON_STG_CIRCLE_DATA_CHANGE once the server took it.
     */
    public static class CircleManagerData {
        public long mCircleId;
        public int circlegameid;
        public String mCircleName;
        public String mAvatar;
        public String mCircleDescription;
        public double mLongitude;
        public double mLatitude;
        public String mLocation;
        public int mEnterWay;
    }

    /**
     * Shows the circle's icon in avatar and a blurred copy of it as bg's background. An empty url
     * leaves both as they are.
     */
    public static void loadBlurredBackground(String url, final ImageView avatar, final View bg) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (avatar != null) {
            ImageViewLoader.load(url, avatar);
        }
        if (bg == null) {
            return;
        }
        ImageLoader.loadBitmap(url, new DownloadCallback<Bitmap>() {
            @Override
            public void onSuccess(String imageUrl, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                final Bitmap blurred = BitmapBlur.stackBlur(bitmap.copy(Bitmap.Config.ARGB_8888, true), 36, true);
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bg.setBackground(new BitmapDrawable(bg.getResources(), blurred));
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_manager);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        circleData.mCircleId = intent.getLongExtra("CIRCLE_MANAGER_KEY", 0L);
        circleData.circlegameid = intent.getIntExtra("CIRCLE_MANAGER_GAMEID", 0);
        String showId = intent.getStringExtra("CIRCLE_SHOWID_MANAGER_KEY");
        if (!TextUtils.isEmpty(showId)) {
            mCicleid.setText("ID: " + showId);
        }

        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mEnterFrame.setOnClickListener(this);
        mMangerFrame.setOnClickListener(this);
        mManagerOpView.setOnClickListener(this);
        mQRcodeView.setOnClickListener(this);
        mQuitView.setOnClickListener(this);
        // Hidden until the settings say the viewer manages the circle.
        mEnterArrow.setVisibility(View.GONE);
        mEdit.setVisibility(View.GONE);
        mManagerOpView.setVisibility(View.GONE);

        loadSettings();
    }

    private void loadSettings() {
        CircleSettingScene scene = new CircleSettingScene(circleData.mCircleId, circleData.circlegameid);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject json, Object extra) {
                if (result != 0 || returnCode != 0 || json == null) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast(msg);
                        }
                    });
                    return;
                }
                final JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return;
                }
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed_()) {
                            bindSettings(data);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Keys as the circle scenes use them: name, icon, desc, location with longitude and latitude,
     * verifyType, showId; the viewer's rights in isOwner and isAdmin, the owner in owner, members
     * in memberList, the QR code's address in qrCode.
     */
    private void bindSettings(JSONObject data) {
        circleData.mCircleName = data.optString("name");
        circleData.mAvatar = data.optString("icon");
        circleData.mCircleDescription = data.optString("desc");
        circleData.mLocation = data.optString("location");
        circleData.mLongitude = data.optDouble("longitude", 0);
        circleData.mLatitude = data.optDouble("latitude", 0);
        circleData.mEnterWay = data.optInt("verifyType");
        isOwner = data.optInt("isOwner") == 1;
        isAdmin = isOwner || data.optInt("isAdmin") == 1;
        qrUrl = data.optString("qrCode");

        loadBlurredBackground(circleData.mAvatar, mAvatar, mBlurBG);
        mName.setText(circleData.mCircleName);
        mDescription.setText(circleData.mCircleDescription);
        String showId = data.optString("showId");
        if (!TextUtils.isEmpty(showId)) {
            mCicleid.setText("ID: " + showId);
        }
        JSONObject owner = data.optJSONObject("owner");
        if (owner != null) {
            mOwnerName.setText(owner.optString("nickname"));
            ImageViewLoader.load(owner.optString("avatar"), mOwnerAvatar);
        }
        mEnterText.setText(enterWayNames.get(circleData.mEnterWay));
        mEdit.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        mEnterArrow.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        mManagerOpView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        mSetMemberText.setText(data.optString("userNum"));
        mBarcodeImageview.setVisibility(TextUtils.isEmpty(qrUrl) ? View.GONE : View.VISIBLE);

        mMemberList.removeAllViews();
        JSONArray members = data.optJSONArray("memberList");
        int size = DensityUtil.dp2px(this, 30.0f);
        for (int i = 0; members != null && i < members.length() && i < 5; i++) {
            JSONObject member = members.optJSONObject(i);
            if (member == null) {
                continue;
            }
            CircleImageView avatar = new CircleImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            mMemberList.addView(avatar, params);
            ImageViewLoader.load(member.optString("avatar"), avatar);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mEdit) {
            Intent intent = new Intent(this, CircleEditActivity.class);
            intent.putExtra("text", circleData.mCircleDescription);
            intent.putExtra("descMaxWc", "请输入圈子介绍");
            startActivityForResult(intent, REQUEST_EDIT_DESC);
        } else if (v == mEnterFrame) {
            if (!isAdmin) {
                return;
            }
            Intent intent = new Intent(this, CircleEnterWayActivity.class);
            intent.putExtra("CIRCLE_CURRENT_SELECT", circleData.mEnterWay);
            startActivityForResult(intent, REQUEST_ENTER_WAY);
        } else if (v == mMangerFrame) {
            ChatMembersActivity.start(this, circleData.mCircleId, 2, isAdmin, true, circleData.circlegameid);
        } else if (v == mManagerOpView) {
            CircleAdminSettingActivity.start(this, circleData.mCircleId, circleData.circlegameid, REQUEST_ADMIN);
        } else if (v == mQRcodeView) {
            CircleQRCodeActivity.launch(this, qrUrl);
        } else if (v == mQuitView) {
            confirmQuit();
        }
    }

    private void confirmQuit() {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setRichContent("确定退出该圈子吗？");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                long userId = MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
                LeaveCircleScene scene = new LeaveCircleScene(circleData.mCircleId, userId, true);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int result, int returnCode, String msg, JSONObject json, Object extra) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result == 0 && returnCode == 0) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    TGTToast.showToast(msg);
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendInBackground(scene);
            }
        });
        dialog.show(getSupportFragmentManager(), "circle_quit");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EDIT_DESC && data != null) {
            circleData.mCircleDescription = data.getStringExtra("text");
            mDescription.setText(circleData.mCircleDescription);
            modify(1003);
        } else if (requestCode == REQUEST_ENTER_WAY && data != null) {
            circleData.mEnterWay = data.getIntExtra("CIRCLE_CURRENT_SELECT", circleData.mEnterWay);
            mEnterText.setText(enterWayNames.get(circleData.mEnterWay));
            modify(1005);
        } else if (requestCode == REQUEST_ADMIN) {
            loadSettings();
        }
    }

    /** Sends one field group of the circle data (CircleModifyScene's codes 1001 to 1005). */
    private void modify(int field) {
        CircleModifyScene scene = new CircleModifyScene(circleData, field);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject json, Object extra) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0 && returnCode == 0) {
                            setResult(Activity.RESULT_OK);
                        } else {
                            TGTToast.showToast(msg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }
}
