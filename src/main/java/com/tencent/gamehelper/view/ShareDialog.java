/*
 * Shows a bottom dialog with a horizontal row of share targets, each an int share type whose icon,
 * title and action come from PushHandlerRegistry. One of the set*Params methods must be called
 * first: it stores the content to share (link, image URLs or bitmaps) in shareInfo and the
 * filtered type list in mShareTypes, then refreshes the adapter. Tapping an item adds the role and
 * info ids to the content's extras, dispatches it through the registry with the result listener,
 * reports the share when an info id is set and closes the dialog. onShareResult passes activity
 * results either to a helper set statically for all instances, or to the Tencent SDK.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.BitmapShareInfo;
import bili.ConnectionCallback;
import bili.FloatDensityUtil;
import bili.DialogStyles;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.PushHandler;
import bili.PushHandlerRegistry;
import bili.PushMessage;
import bili.QqLoginListener;
import bili.ResIds;
import bili.ResourceIds;
import bili.ShareUIListener;
import bili.SinaShareHelper;
import bili.StatReporter;
import bili.ImageInfo;
import bili.UrlList;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@SuppressLint("InflateParams")
public class ShareDialog extends Dialog {

    private Context mContext;

    /**
     * -1 when the single-argument constructor is used; sent with each share under "__roleId".
     */
    private long mRoleId;

    /**
     * -1 means no info id; report then sends nothing.
     */
    private long mInfoId = -1;

    /**
     * Share types shown, one per adapter position, after filterTypes; null until a set*Params
     * call, so the list starts empty.
     */
    private int[] mShareTypes;

    /**
     * Pixel width of each share item: screen width / 4.5, raised to at least 71dp. For example,
     * 1080px gives 240px; 720px at density 3 gives 160px, below 213px, so 213px is used.
     */
    private float itemWidth;

    private PushMessage shareInfo;

    private ConnectionCallback mUiListener;

    private ShareTypeAdapter mShareAdapter;

    private RecyclerView mGridView;

    /**
     * Static, so one helper set here serves every ShareDialog; when it is null, Weibo results are
     * dropped in onShareResult.
     */
    private static SinaShareHelper sinaShareHelper;

    public static void setSinaShareHelper(SinaShareHelper helper) {
        sinaShareHelper = helper;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResIds.iconId);
            title = itemView.findViewById(ResIds.labelId);
        }
    }

    class ShareTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // An unregistered type gives a null handler; its item keeps the layout's default icon
            // and text but is still clickable.
            PushHandler handler = PushHandlerRegistry.getInstance().getHandler(mShareTypes[position]);
            // The click listener reads this position back from the tag to find the share type.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(mOnShareItemClickListener);
            if (handler != null) {
                holder.icon.setImageResource(handler.icon);
                holder.title.setText(handler.title);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(ResourceIds.shareItemLayout, parent, false);
            // Overrides the inflated width so about four and a half items fit across the screen.
            view.getLayoutParams().width = (int) itemWidth;
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mShareTypes == null ? 0 : mShareTypes.length;
        }
    }

    /**
     * 按当前游戏过滤可用的分享类型，出错时返回原列表
     */
    private int[] filterTypes(int types[]) {
        try {
            // An empty array is returned as is, skipping the game lookups.
            if (types.length == 0) {
                return types;
            }
            List<Integer> temp = new ArrayList<>();
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            boolean bnew = GameManager.getInstance().hasMomentFunction(gameItem);
            for (int type : types) {
                if (bnew) {
                    temp.add(type);
                } else {
                    if (type != 8) {
                        temp.add(type);
                    }
                }
            }
            if (GameIdMapping.platformId == 20004) {
                // Boxing with Integer.valueOf makes remove drop a value, not an index; only the
                // first occurrence of each value goes.
                temp.remove(Integer.valueOf(5));
                temp.remove(Integer.valueOf(7));
            }
            if (GameManager.isNZIP())
                temp.remove(Integer.valueOf(10));
            // The list is copied back into a new int array because mShareTypes is an int[].
            int newtypes[] = new int[temp.size()];
            for (int i = 0; i < temp.size(); i++) {
                newtypes[i] = temp.get(i);
            }
            return newtypes;
        } catch (Exception e) {

        }
        return types;
    }

    public ShareDialog(Context context) {
        this(context, -1);
    }

    public ShareDialog(Context context, long roleId) {
        super(context, DialogStyles.shareDialog);
        setContentView(ResourceIds.shareDialogLayout);
        // Checked after setContentView; any non-Activity context throws, so shareLink callers must
        // pass an activity.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context should be an instance of activity");
        }
        mContext = context;
        mRoleId = roleId;
        initView();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        itemWidth = params.width / 4.5f;
        // The density for the 71dp minimum comes from GameToolsManager's context, not the dialog's
        // context.
        float itemMinWidth = FloatDensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 71f);
        if (itemWidth < itemMinWidth) {
            itemWidth = itemMinWidth;
        }
        getWindow().setAttributes(params);
    }

    private void initView() {
        findViewById(ResIds.titleId).setOnClickListener(mOnClickListener);
        mGridView = findViewById(ResIds.shareListId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mGridView.setLayoutManager(layoutManager);
        mShareAdapter = new ShareTypeAdapter();
        mGridView.setAdapter(mShareAdapter);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResIds.titleId) {
                dismiss();
            }
        }
    };

    /**
     * Items exist only after a set*Params call, and each of those also sets shareInfo, so
     * shareInfo is non-null whenever an item can be clicked.
     */
    private View.OnClickListener mOnShareItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int shareTypeIndex = (int) v.getTag();
            // Extras may be null when the caller passed none; a Bundle is created so the ids below
            // can be added.
            if (shareInfo.extras == null) {
                shareInfo.extras = new Bundle();
            }
            int shareType = mShareTypes[shareTypeIndex];
            // When this registry check returns true for the type, the click does nothing and the
            // dialog stays open.
            if (PushHandlerRegistry.isPushNotificationAllowed(v.getContext(), shareType)) {
                return;
            }
            shareInfo.extras.putLong("__roleId", mRoleId);
            shareInfo.extras.putLong("__infoId", mInfoId);
            // With no listener set through a setter, a default ShareUIListener is created once and
            // kept for later shares and onShareResult.
            if (mUiListener == null)
                mUiListener = new ShareUIListener();
            PushHandlerRegistry.getInstance().dispatch(mContext, shareType, shareInfo, mUiListener);
            report(shareType);
            dismiss();
        }
    };

    /**
     * Shares a link with the fixed types {1,2,3,4,10}, which setWebShareParams still filters. A
     * non-empty cover becomes the only image URL, and the extras get "SHARE_ACTION_SOURSE" set to
     * "shareMomentVideo" or "shareMoment".
     */
    public static void shareLink(Context context, String title, String desc, String cover, String url, boolean isVideo, Bundle extra) {
        int[] shareTypes = new int[]{1, 2, 3, 4, 10};
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(cover)) {
            imageUrls.add(cover);
        }
        if (extra == null) {
            extra = new Bundle();
        }
        if (isVideo) {
            extra.putString("SHARE_ACTION_SOURSE", "shareMomentVideo");
        } else {
            extra.putString("SHARE_ACTION_SOURSE", "shareMoment");
        }
        ShareDialog dlgShare = new ShareDialog(context);
        dlgShare.setWebShareParams(shareTypes, title, desc, url, imageUrls, extra);
        dlgShare.show();

    }

    /**
     * Forward the host activity's result here. An intent whose extras contain
     * "_weibo_resp_errcode" goes only to the static helper, and nothing else handles it. Any other
     * non-null intent goes to the Tencent SDK wrapped in a QqLoginListener.
     */
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        if (data.getExtras() != null) {
            // -1 is the default for a missing key, so it marks an intent that is not a Weibo
            // response.
            int type = data.getExtras().getInt("_weibo_resp_errcode", -1);
            if (type != -1) {
                if (sinaShareHelper != null) {
                    sinaShareHelper.handleResult(data.getExtras(), type, mUiListener);
                }
                return;
            }
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqLoginListener(mUiListener));
    }

    /**
     * This and setShareCallback write the same field, so whichever is called last is the listener
     * used.
     */
    public void setMyShareUIListener(ShareUIListener listener) {
        mUiListener = listener;
    }

    public void setShareCallback(ConnectionCallback callback) {
        mUiListener = callback;
    }

    /**
     * Sends the "540"/"22605" event with the info id and share type, only when setInfoId has set a
     * value other than -1.
     */
    public void report(int shareType) {
        if (mInfoId != -1) {
            Properties properties = new Properties();
            properties.put("infoId", mInfoId);
            properties.put("shareType", shareType);
            StatReporter.report("540", "22605", properties);
        }
    }

    public void setInfoId(long infoId) {
        this.mInfoId = infoId;
    }

    /**
     * Wraps a link share in an ImageInfo, with title, description, URL, images and extras, and
     * shows the filtered types.
     */
    public void setWebShareParams(int shareTypes[], String title, String desc, String url, ArrayList<String> imageUrls, Bundle extra) {
        mShareTypes = filterTypes(shareTypes);
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.title = title;
        imageInfo.subtitle = desc;
        imageInfo.linkUrl = url;
        imageInfo.imageUrls = imageUrls;
        imageInfo.extras = extra;
        shareInfo = imageInfo;
        // The adapter is created in the constructor, so calling this before or after show() both
        // refresh the row.
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }

    public void setImageShareParams(int[] shareTypes, String image, Bundle extra) {
        UrlList urlList = new UrlList(image);
        urlList.extras = extra;
        shareInfo = urlList;
        mShareTypes = filterTypes(shareTypes);
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }

    public void setImageShareParams(int[] shareTypes, ArrayList<String> imageUrls, Bundle extra) {
        UrlList urlList = new UrlList(imageUrls);
        urlList.extras = extra;
        shareInfo = urlList;
        mShareTypes = filterTypes(shareTypes);
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The local shareInfo shadows the field, hence the explicit this.shareInfo assignment.
     */
    public void setBitmapShareParams(int[] shareTypes, ArrayList<Bitmap> imageUrls, Bundle extra) {
        BitmapShareInfo shareInfo = new BitmapShareInfo(imageUrls);
        shareInfo.extras = extra;
        this.shareInfo = shareInfo;
        mShareTypes = filterTypes(shareTypes);
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }
}
