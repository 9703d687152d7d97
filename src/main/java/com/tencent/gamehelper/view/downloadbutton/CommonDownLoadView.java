/*
 * Shows a game recommendation card with a banner, icon, title, subtitle and download button, and
 * reports clicks and exposure through an ItemEventListener. bindRecItem stores the item and
 * listener, fills the views, binds the button and may start the download automatically. Clicks on
 * the card and on the button dispatch the listener's click parameters through ButtonRegistry.
 * Button clicks also report a CLICK event to the SDK when a channel report builder exists.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.GameActivityInfo;
import bili.ButtonRegistry;
import bili.ChannelHandler;
import bili.IdRes3;
import bili.ImageViewLoader;
import bili.LayoutIds4;
import bili.MmkvPrefs;
import com.tencent.bible.utils.NetworkUtil;
import bili.ViewUtil;
import bili.ExposureListener;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApi;

import org.json.JSONObject;

public class CommonDownLoadView extends CommonRecView {
    private GameActivityInfo item;
    private ChannelInfoBuilder reportBuilder;
    private ItemEventListener itemListener;

    /**
     * Callbacks supplied by the host: click and visibility notifications, plus the JSON parameters
     * dispatched on clicks. createChannelInfo comes from the ChannelHandler base.
     */
    public static abstract class ItemEventListener extends ChannelHandler {

        public abstract void onItemClick(@NonNull GameActivityInfo item);
        public abstract void onItemVisible(@NonNull GameActivityInfo item);
        public abstract JSONObject getClickParams(@NonNull GameActivityInfo item);
    }

    private ImageView bannerView;
    protected ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ZTDownloadButton downloadButton;

    public CommonDownLoadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommonDownLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonDownLoadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommonDownLoadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public void bindRecItem(GameActivityInfo item, ItemEventListener listener) {
        // A null item hides the card and leaves the previous item and listener in place.
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        itemListener = listener;
        this.item = item;

        // With a null listener, the report builder from an earlier binding is kept.
        if (listener != null) {
            reportBuilder = listener.createChannelInfo(item);
        }

        setVisibility(VISIBLE);
        ImageViewLoader.loadInto(item.gameIcon, bannerView);
        loadIcon(item);
        titleView.setText(item.gameName);
        subtitleView.setText(item.descTotal);
        downloadButton.bind(item, listener);
        autoStartDownload();
    }

    /**
     * Starts the download without user action at most once per game. It first rules out, in order,
     * a missing download URL, an app already installed, a task already existing for the URL, and
     * no network.
     */
    protected void autoStartDownload() {
        if (this.item != null && !TextUtils.isEmpty(this.item.androidDownload)) {
            if (ViewUtil.isInstalled(this.item.androidPkg)) {
                // 已安装
                return;
            }

            if (ZTSDKApi.getTaskByDownloadURL(this.item.androidDownload) != null) {
                // 已开始下载
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                // 无网络
                return;
            }

            // 自动开始游戏下载
            String key = String.format("hasStartDownLoad_%1d", this.item.gameId);
            // The flag is stored per game id, for example key hasStartDownLoad_42 for game 42. It
            // is committed only after an automatic start, so later binds skip it.
            if (MmkvPrefs.getDefault().getBooleanOr(key, false)) {
                // 已开始过
                return;
            }

            int state = downloadButton.getLastState();
            // Requires a reserved item (isReserve 1) whose downloadTime has passed by currentTime,
            // and a button in state 0.
            if (this.item.isReserve == 1 && this.item.currentTime > this.item.downloadTime && state == 0) {
                downloadButton.handleClick();
                MmkvPrefs.getDefault().putBooleanCommit(key, true);
            }
        }
    }

    protected void loadIcon(GameActivityInfo item) {
        if (item == null) {
            return;
        }

        // Overridable hook so subclasses can load a different image into the icon view.
        ImageViewLoader.loadInto(item.sPic, iconView);
    }

    @LayoutRes
    protected int getLayoutId() {
        return LayoutIds4.COMMON_DOWNLOAD;
    }

    public void initView(Context context) {
        // Inflating with a non-null root attaches the layout to this view, so the child lookups
        // below find its views.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        iconView = findViewById(IdRes3.ICON);
        bannerView = findViewById(IdRes3.BANNER);
        titleView = findViewById(IdRes3.TITLE);
        subtitleView = findViewById(IdRes3.SUBTITLE);
        downloadButton = findViewById(IdRes3.DOWNLOAD_BUTTON);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null || itemListener == null) {
                    return;
                }
                itemListener.onItemClick(item);
                ButtonRegistry.dispatch(getContext(), itemListener.getClickParams(item));
            }
        });

        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null || itemListener == null) {
                    return;
                }

                int state = downloadButton.getLastState();
                // States 1, 2, 3 and 6 only dispatch the click parameters. State 0 dispatches and
                // then triggers the button's own action. Any other state only triggers the action.
                if (state == 1 || state == 2 || state == 3 || state == 6) {
                    ButtonRegistry.dispatch(getContext(), itemListener.getClickParams(item));
                } else if (state == 0) {
                    ButtonRegistry.dispatch(getContext(), itemListener.getClickParams(item));
                    downloadButton.handleClick();
                } else {
                    downloadButton.handleClick();
                }

                //上报CLICK
                if (reportBuilder == null) {
                    return;
                }

                // Reuses the builder stored at bind time with actionType set to CLICK; nothing is
                // reported when no builder was created.
                ZTSDKApi.reportClickEvent(reportBuilder
                        .actionType("CLICK")
                        .build(), null);
            }
        });

        // Exposure callbacks from the base view forward visibility to the listener once both an
        // item and a listener are bound; hiding is only logged.
        setExposureListener(new ExposureListener() {
            @Override
            public void onShow() {
                Log.d("CommonDownLoadView", "CommonButtonView visible------->>>>>");
                if (itemListener != null && item != null) {
                    itemListener.onItemVisible(item);
                }
            }

            @Override
            public void onHide() {
                Log.d("CommonDownLoadView", "CommonButtonView hide------->>>>>");
            }
        });
    }
}
