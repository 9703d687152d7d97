/*
 * Runs the settings panel shown before a live stream starts. It has two tabs, a cover image and
 * close and start buttons. Tab 0 starts with no resolution. Tab 1 shows a panel that picks 900,
 * 1200 or 1600 and passes that value to the listener. The start click checks the network first,
 * then asks the user to confirm when not on Wi-Fi. On tab 1 over Wi-Fi, it calls the listener only
 * if the stored "hasOpenFloatWindow" flag is true. Otherwise it shows a loading dialog, and one
 * second later the main-thread handler replaces it with a dialog that leads to the
 * overlay-permission settings. The click handlers and the two update methods share tabIndex and
 * resolution.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.MmkvPrefs;
import bili.AppContext;
import bili.ConfigHolder;
import bili.ImageLoader;
import bili.ImageViewLoader;
import com.tencent.bible.utils.NetworkUtil;
import bili.ResId;
import bili.ResIds3;
import bili.ResLayout;
import bili.ResStyles;
import bili.ServiceLocator;
import bili.UiStringIds;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.reflect.Field;

/**
 * 选择直播清晰度
 */
public class PublishSettingFragment extends BaseFragment {

    /**
     * Callbacks that the host supplies. The fragment never starts or closes anything itself; it
     * only calls these methods from its button handlers.
     */
    public interface PublishListener {
        void startLive();
        void startLiveWithResolution(int resolution);
        void close();
    }

    /**
     * The click handlers read this when a click happens. While it is null, the start and close
     * buttons do nothing.
     */
    private PublishListener listener;
    /**
     * Only 0 (first tab, plain start) or 1 (second tab, start with a resolution) is ever assigned.
     */
    private int tabIndex = 0;
    /**
     * Click handlers assign only 900, 1200 or 1600. The value survives view recreation, unlike
     * tabIndex.
     */
    private int resolution = 1200;
    private String imageUrl = "";
    /**
     * These four are built lazily on first use and then reused, so each dialog is inflated and
     * configured only once per fragment instance.
     */
    private View loadingView = null;
    private View settingView = null;
    private Dialog loadingDialog = null;
    private Dialog settingDialog = null;
    private ServiceLocator.Placeholder presenter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResLayout.fragmentPublishSetting, null);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The tab is reset each time the view is created, but the chosen resolution is kept, so
        // the icons are redrawn from the stored value.
        tabIndex = 0;
        updateTabState();
        updateResolutionState();
        // imageUrl is read only here, so setImageUrl must be called before the view is created for
        // the cover to appear.
        ImageViewLoader.loadWithOptions(imageUrl, (ImageView) rootView.findViewById(ResId.ivCover), ConfigHolder.primaryConfig);

        rootView.findViewById(ResId.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.close();
                }
            }
        });
        rootView.findViewById(ResId.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Tab 0 path: the same network checks as tab 1, but it ends in startLive() and
                    // never looks at the float-window flag.
                    if (tabIndex == 0) {
                        // With no network at all, only a toast is shown and nothing is started.
                        if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
                            TGTToast.showToast("网络不可用，请检查网络");
                            return;
                        }
                        // On a mobile connection the user must confirm. Only the confirm listener
                        // calls startLive, so the stream starts only after that tap.
                        if (!NetworkUtil.isWifi(AppContext.getInstance().getContext())) {
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setContentVisibility(View.GONE);
                            fragment.setRichContent("当前为非WIFI环境，是否继续进行直播？");
                            fragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    listener.startLive();
                                }
                            });
                            fragment.show(getFragmentManager(), "dialog");

                        } else {
                            listener.startLive();
                        }
                    } else {
                        if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
                            TGTToast.showToast("网络不可用，请检查网络");
                            return;
                        }
                        if (!NetworkUtil.isWifi(AppContext.getInstance().getContext())) {
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setContentVisibility(View.GONE);
                            fragment.setRichContent("当前为非WIFI环境，是否继续进行直播？");
                            fragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    listener.startLiveWithResolution(resolution);
                                }
                            });
                            fragment.show(getFragmentManager(), "dialog");
                        } else {
                            // The stored flag is consulted only on Wi-Fi. On a mobile connection,
                            // confirming starts the stream directly.
                            if (MmkvPrefs.getDefault().getBooleanOr("hasOpenFloatWindow", false)) {
                                listener.startLiveWithResolution(resolution);
                            } else {
                                // The flag is false, so the stream is not started. A loading
                                // dialog appears, and message 0 sent 1000 ms later makes the
                                // handler open the permission dialog.
                                showLoadingDialog();
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }

                        }
                    }
                }
            }
        });
        rootView.findViewById(ResId.tabFirst).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 0;
                updateTabState();
                // Tab 0 needs no resolution, so the picker panel is hidden. The stored resolution
                // is left unchanged.
                rootView.findViewById(ResId.resolutionPanel).setVisibility(View.GONE);
            }
        });
        rootView.findViewById(ResId.tabSecond).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 1;
                updateTabState();
                rootView.findViewById(ResId.resolutionPanel).setVisibility(View.VISIBLE);
                // The panel has just become visible, so its icons are redrawn to match the stored
                // resolution.
                updateResolutionState();
            }
        });

        rootView.findViewById(ResId.resolution900).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution = 900;
                updateResolutionState();
            }
        });
        rootView.findViewById(ResId.resolution1200).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution = 1200;
                updateResolutionState();
            }
        });
        rootView.findViewById(ResId.resolution1600).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution = 1600;
                updateResolutionState();
            }
        });
    }

    public void setListener(PublishListener listener) {
        this.listener = listener;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The guard skips the update when the fragment is detached or has no view. The two tabs are
     * styled as exclusive: whichever matches tabIndex gets the selected background.
     */
    private void updateTabState() {
        if (null != getActivity() && null != getView()) {
            View tab1 = (TextView) getView().findViewById(ResId.tabFirst);
            TextView tab2 = (TextView) getView().findViewById(ResId.tabSecond);
            if (tabIndex == 0) {
                tab1.setBackgroundResource(ResIds3.tabSelectedBg);
                tab2.setBackgroundResource(ResIds3.tabNormalBg);
            } else {
                tab1.setBackgroundResource(ResIds3.tabNormalBg);
                tab2.setBackgroundResource(ResIds3.tabSelectedBg);
            }
        }
    }

    /**
     * Sets all three icons to unchecked first, then checks exactly one. Any value other than 900
     * or 1200 falls to the 1600 icon; for example, 1200 checks only the middle icon.
     */
    private void updateResolutionState() {
        if (null != getActivity() && null != getView()) {
            ImageView resolution1 = (ImageView) getView().findViewById(ResId.ivResolution900);
            ImageView resolution2 = (ImageView) getView().findViewById(ResId.ivResolution1200);
            ImageView resolution3 = (ImageView) getView().findViewById(ResId.ivResolution1600);

            resolution1.setImageResource(ResIds3.resolutionUnchecked);
            resolution2.setImageResource(ResIds3.resolutionUnchecked);
            resolution3.setImageResource(ResIds3.resolutionUnchecked);
            if (resolution == 900) {
                resolution1.setImageResource(ResIds3.resolutionChecked);
            } else if (resolution == 1200) {
                resolution2.setImageResource(ResIds3.resolutionChecked);
            } else {
                resolution3.setImageResource(ResIds3.resolutionChecked);
            }

        }
    }

    /**
     * Calls getActivity() directly, so it is only valid while the fragment is attached. The frame
     * animation is started once, when the view is first inflated.
     */
    private void showLoadingDialog() {
        if (null == loadingView) {
            loadingView = getActivity().getLayoutInflater().inflate(ResLayout.loadingDialog, null);
            ImageView ivLoading = (ImageView) loadingView.findViewById(ResId.ivLoading);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
            animationDrawable.start();
        }
        if (null == loadingDialog) {
            loadingDialog = new Dialog(getContext(), ResStyles.dialogTheme);
            // The dialog cannot be cancelled by the user, so it goes away only when a button in
            // the permission dialog dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(loadingView);
        }
        loadingDialog.show();
    }

    /**
     * Both buttons close the loading dialog, if it is showing, and then this dialog. Only the
     * settings button goes on to open the system settings.
     */
    private void showSettingDialog() {
        if (null == settingView) {
            settingView = getActivity().getLayoutInflater().inflate(ResLayout.permissionDialog, null);
            TextView textView = (TextView) settingView.findViewById(ResId.tvDialogContent);
            textView.setText(UiStringIds.floatWindowPermissionTip);

            Button btnCancel = (Button) settingView.findViewById(ResId.btnDialogCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    settingDialog.dismiss();
                }
            });
            Button btnSetting = (Button) settingView.findViewById(ResId.btnDialogSetting);
            btnSetting.setText("设置");
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    settingDialog.dismiss();
                    openOverlaySettings();
                }
            });
        }
        if (null == settingDialog) {
            settingDialog = new Dialog(getContext(), ResStyles.dialogTheme);
            settingDialog.setContentView(settingView);
            settingDialog.setCancelable(false);

        }
        settingDialog.show();
    }

    /**
     * Bound to the main looper so the dialogs are shown on the UI thread. It reacts only to what
     * == 0, and only while an activity is attached, because showSettingDialog needs one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what && null != getActivity()) {
                showSettingDialog();
            }
        }
    };

    /**
     * Looks up the overlay-permission action on Settings through reflection. The field is static,
     * so the instance passed to get is ignored. If the field is missing or starting the activity
     * fails, it falls back to this app's details screen. A second failure is only logged.
     */
    private void openOverlaySettings() {
        Intent intent = null;
        try {
            Settings settings = new Settings();
            Field ACTION_MANAGE_OVERLAY_PERMISSION = settings.getClass().getField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Object object = ACTION_MANAGE_OVERLAY_PERMISSION.get(settings);
            String ACTION_MANAGE_OVERLAY_PERMISSION_str = (String) object;
            // The "package:" URI points the settings screen at this app rather than at a list of
            // all apps.
            intent = new Intent(ACTION_MANAGE_OVERLAY_PERMISSION_str, Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
