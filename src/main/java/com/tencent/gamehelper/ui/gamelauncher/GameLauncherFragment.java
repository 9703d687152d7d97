/*
 * Shows a launcher screen for one game, set up by fragment arguments: a launch button, a network
 * QoS toggle and an entry to a network-check screen. The launch button opens the game through its
 * URI scheme when one is given, otherwise through the package's launcher activity. When the
 * package is not installed it offers the download page instead. The QoS toggle drives QosManager
 * and keeps a static accelerating flag; together with QosManager.isAccelerating(), this flag
 * decides what updateQosState draws. QosStateEvent results arrive through qosListener, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.tencent.gamehelper.ui.gamelauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.ButtonRegistry;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.TypedEventListener;
import bili.FrameAnimator;
import bili.LayoutIds;
import bili.QosManager;
import bili.QosStateEvent;
import bili.HelperUtils;
import bili.StatReporter;
import bili.StringRes;
import bili.ViewIds3;
import bili.ViewUtil;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.gamelauncher.mna.NetworkCheckFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

public class GameLauncherFragment extends BaseContentFragment {
    private View rootView;
    private int gameId;
    private String packageName;
    private String downloadPage;
    private FrameAnimator imageLoader;
    private Role role;
    private TextView statusText;
    private ImageView statusIcon;
    private String scheme;
    private View launchButton;

    /**
     * Events may arrive off the main thread, so the update is posted to the UI thread and dropped
     * once the activity is gone. Each event clears accelerating and redraws with isFirst true.
     * That re-enables statusText after a start tap disabled it, and it resets the icon.
     */
    private TypedEventListener<QosStateEvent> qosListener = new TypedEventListener<QosStateEvent>() {
        @Override
        public void onEvent(final QosStateEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityGone()) {
                        accelerating = false;
                        updateQosState(true);
                        TGTToast.showDebugToast(MainApplication.getInstance(), event.getMessage());
                    }
                }
            });
        }
    };

    private void initViews() {
        launchButton = rootView.findViewById(ViewIds3.launchButtonId);
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported on every tap, before any check can return.
                StatReporter.reportEvent("7100",
                        "70901", null);
                // A null or empty package name shows a toast and stops; with no attached activity
                // the tap is ignored.
                if (TextUtils.isEmpty(packageName)) {
                    TGTToast.showToast("找不到游戏");
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                boolean isInstalled = ViewUtil.isAppInstalled(packageName);
                if (isInstalled) {
                    // A non-empty scheme is used before the package: the URI is opened with
                    // ACTION_VIEW in a new task. If it fails to start, for example because no
                    // activity matches, a toast is shown.
                    if (!TextUtils.isEmpty(scheme)) {
                        Uri uri = Uri.parse(scheme);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TGTToast.showToast("没有匹配的APP，请下载安装");
                        }
                    } else {
                        PackageManager packageManager = getActivity().getPackageManager();
                        try {
                            // Resolves the package's MAIN/LAUNCHER activity and starts the first
                            // match explicitly by component. If none resolves, nothing is started
                            // and no toast is shown.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setPackage(packageName);
                            List<ResolveInfo> apps = HelperUtils.queryIntentActivities(packageManager, intent, 0, "com.tencent.gamehelper.ui.gamelauncher.GameLauncherFragment$2.onClick");
                            if (apps.size() > 0) {
                                ResolveInfo info = apps.get(0);
                                ActivityInfo activityInfo = info.activityInfo;
                                // Shadows the field; this is the package of the resolved activity.
                                String packageName = activityInfo.packageName;
                                String activityName = activityInfo.name;
                                intent.setComponent(new ComponentName(packageName, activityName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TGTToast.showToast("没有匹配的APP，请下载安装");
                        }
                    }
                } else {
                    // When the game is not installed and a download page is set, the user confirms
                    // in a dialog before ButtonRegistry opens the page; with no page, only a toast
                    // is shown.
                    if (!TextUtils.isEmpty(downloadPage)) {
                        final CustomDialogFragment dialog = new CustomDialogFragment();
                        dialog.setContent("提示");
                        dialog.setRichContent("请先安装游戏");
                        dialog.setConfirmText("前往安装");
                        dialog.setCancelText("取消");
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ButtonRegistry.openUrl(getActivity(), downloadPage);
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "download_game_check_dialog");
                    } else {
                        TGTToast.showToast("没有匹配的APP，请下载安装");
                    }
                }
            }
        });


        RoleManager.getInstance();
        role = RoleManager.getLastUsedRole(gameId, "Message-FriendContact");
        statusText = (TextView) rootView.findViewById(ViewIds3.qosButtonId);
        statusIcon = (ImageView) rootView.findViewById(ViewIds3.qosIconId);
        // The first draw uses isFirst true, which sets the static icon and enables statusText.
        updateQosState(true);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QosManager manager = QosManager.INSTANCE;
                // Counts as on when QosManager reports acceleration or the static flag is set. The
                // flag is shared by every instance, so a start made from an earlier instance of
                // this fragment also counts.
                if (manager.isAccelerating() || accelerating) {
                    statusText.setEnabled(true);
                    manager.stopAccelerating();
                    if (imageLoader == null) {
                        imageLoader = new FrameAnimator();
                    }
                    // FrameAnimator is created on first use and then reused. updateQosState is
                    // passed false so it does not overwrite the icon the animation is drawing.
                    imageLoader.start(DrawableIds3.qosStopAnim, statusIcon);
                    accelerating = false;
                    updateQosState(false);
                    StatReporter.reportEvent("7100",
                            "70908", null);
                } else {
                    // statusText stays disabled until qosListener receives a QosStateEvent and
                    // redraws with isFirst true.
                    statusText.setEnabled(false);
                    manager.startAccelerating();
                    if (imageLoader == null) {
                        imageLoader = new FrameAnimator();
                    }
                    imageLoader.start(DrawableIds3.qosStartAnim, statusIcon);
                    accelerating = true;
                    StatReporter.reportEvent("7100",
                            "70903", null);
                    updateQosState(false);
                }
            }
        });
        QosManager.INSTANCE.init();
        rootView.findViewById(ViewIds3.networkCheckId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NetworkCheckFragment inside FragmentContainerActivity with an empty
                // Bundle.
                FragmentContainerActivity.startFragment(getContext(),
                        "网络检测", NetworkCheckFragment.class, new Bundle(), 0);
            }
        });
    }

    /**
     * Redraws statusText as on when QosManager.isAccelerating() or accelerating is true. With
     * isFirst true it also enables the button and sets a static icon; with false it leaves the
     * icon to the running FrameAnimator.
     */
    private void updateQosState(boolean isFirst) {
        TLog.d(mTag, "QosState:" + QosManager.INSTANCE.getQosState() + "(保障成功是1)");
        if (isFirst) {
            statusText.setEnabled(true);
        }
        if (QosManager.INSTANCE.isAccelerating() || accelerating) {
            statusText.setText(StringRes.qosOpened);
            statusText.setTextColor(0xFFF3A43B);
            statusText.setBackgroundResource(DrawableIds3.qosOpenedBg);
            if (isFirst) {
                statusIcon.setImageResource(DrawableIds3.qosIconOpened);
            }
        } else {
            statusText.setText(StringRes.qosLaunch);
            statusText.setTextColor(0xFF1A140F);
            statusText.setBackgroundResource(DrawableIds3.qosLaunchBg);
            if (isFirst) {
                statusIcon.setImageResource(DrawableIds3.qosIconNormal);
            }
        }
    }


    @Override
    public void loadContent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These defaults apply only when arguments exist but a key is missing. With no
            // arguments, gameId stays 0 and the strings stay null, which the launch checks treat
            // like empty.
            gameId = getArguments().getInt("LAUNCHER_GAME_ID", 20014);
            packageName = getArguments().getString("LAUNCHER_GAME_PKG", "");
            downloadPage = getArguments().getString("LAUNCHER_GAME_DOWNLOAD_PAGE", "");
            scheme = getArguments().getString("LAUNCHER_GAME_SCHEME", "");
        }

        // Paired with the unregister in onDestroy, so the listener lives for the fragment's whole
        // lifetime, not just its view's; it guards itself with isActivityGone.
        EventCenter.getInstance().registerForClass(QosStateEvent.class, qosListener);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView must be set before initViews, which finds every view through it.
        rootView = inflater.inflate(LayoutIds.gameLauncherLayoutId, container, false);
        initViews();
        setupData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setupData() {
    }

    /**
     * Static, so the flag outlives this fragment and is shared by every instance. A start tap sets
     * it; a stop tap and each QosStateEvent clear it.
     */
    private static boolean accelerating;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate and ends event delivery to this fragment.
        EventCenter.getInstance().unregisterForClass(QosStateEvent.class, qosListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
