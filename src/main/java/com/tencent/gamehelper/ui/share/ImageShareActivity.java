/*
 * Shows a saved image file next to a grid of share channels and sends the file to the chosen
 * channel. The static helpers save a Bitmap to a file when needed, then start the activity with
 * extras: the path, the channel list, a title, the bottom-view option, an action value and a
 * module id. onCreate() filters the channel list, builds the grid, and starts a background job
 * that redraws the image and saves it to a new file. Back on the main thread, that job swaps in
 * the new path and sets imagePrepared, and grid clicks wait for that flag. ShareUIListener, used
 * for the QQ channels, posts ON_SHARE_RESULT with flag true, and this activity observes that event
 * to close itself.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ActivityUiUtils;
import bili.AppContext;
import bili.BaseShareListener;
import bili.BitmapUtil;
import bili.ConnectionCallback;
import bili.DeviceInfoHolder;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.EventTracker;
import bili.GameEventListener;
import bili.IdRes;
import bili.IndexHolder;
import bili.LayoutRes;
import bili.MapUtil;
import bili.QqLoginListener;
import bili.SparseCallbackCache;
import bili.StatisticsReporter;
import bili.StringRes;
import bili.StyleableAttrs;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ImageShareActivity extends BaseActivity implements GameEventListener {
    private GridView gridView;
    private Bitmap bitmap;
    private ImageView imageView;
    private ShareTypeAdapter adapter;
    /**
     * Channel codes after onCreate filtering; grid position i stands for shareTypes[i].
     */
    private int[] shareTypes;
    /**
     * The code of the last clicked channel, used by the event and report sent after the click.
     */
    private int shareType;
    /**
     * Starts as the caller's file and is replaced by the processed file's path when the background
     * job finishes.
     */
    private String imagePath;
    //保存状态用的参数
    private Bundle extras = new Bundle();
    //传入的标题参数
    private String title = "";
    private ShareUIListener shareUIListener = new ShareUIListener();
    private ShareCompleteListener shareCompleteListener = new ShareCompleteListener();
    /**
     * When true, the background job appends a bottom view via ShareUtil.appendBottomView instead
     * of flattening the image onto white.
     */
    private boolean addShareBottom = false;
    // Read and written on the main thread only; true once the background job has finished.
    private boolean imagePrepared = false;

    /**
     * Chosen once when the class is initialised. The list used when isNZIP() is false also offers
     * code 10, and the array order is the grid order.
     */
    public static final int[] defaultShareTypes = GameManager.isNZIP() ? new int[]{8, 5, 1, 2, 3, 4} :
            new int[]{8, 5, 1, 2, 3, 4, 10};

    /**
     * Defaults to the battle action; onCreate replaces it with the intent's KEY_ACTION only when
     * that value is positive.
     */
    private int shareAction = ShareUtil.ShareAction.SHARE_ACTION_BATTLE.getValue();
    private String moduleId = "";

    /**
     * Map-based entry point. It reads "context", "title", "bitmap" and an optional
     * "addShareBottom" (false when absent) and passes them to shareBitmapImage, which does nothing
     * for a null bitmap.
     */
    public static void launch(Map params) {
        Context context = (Context) params.get("context");
        String title = (String) params.get("title");
        Bitmap bitmap = (Bitmap) params.get("bitmap");
        boolean addShareBottom = MapUtil.getBoolean(params, "addShareBottom", false);
        shareBitmapImage(context, title, bitmap, addShareBottom);
    }

    private void prepareShareImage() {
        // Without a path nothing is decoded and imagePrepared stays false, so every grid click is
        // ignored for the life of the activity.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decoding, redrawing and saving run on the thread pool. The fields the UI
                    // reads, imagePath and imagePrepared, are written only inside runOnUiThread.
                    Bitmap decoded = BitmapUtil.decodeFile(imagePath, 720, 3500);
                    TLog.d("shareImage", "decodeImage.run: b " + DeviceInfoHolder.dumpMemoryInfo());
                    final Bitmap result;
                    final String processedPath;

                    if (addShareBottom) {
                        Bitmap withBottom = ShareUtil.appendBottomView(AppContext.getInstance().getContext(), decoded);
                        processedPath = ShareUtil.saveBitmap(withBottom);
                        result = withBottom;
                    } else {
                        // RGB_565 has no alpha channel, so the image is drawn over a white fill
                        // and transparent areas come out white in the saved file.
                        result = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(result);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(decoded, 0, 0, new Paint());
                        processedPath = ShareUtil.saveBitmap(result);
                    }
                    TLog.d("shareImage", "decodeImage.run: d " + DeviceInfoHolder.dumpMemoryInfo());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The path and flag are updated even when the activity is already
                            // gone. If saving returned an empty path, the empty-path check in the
                            // click listener keeps ignoring clicks.
                            imagePath = processedPath;
                            imagePrepared = true;
                            if (ActivityUiUtils.isActivityGone(ImageShareActivity.this)) {
                                return;
                            }
                            // A null result shows the same memory-error toast as the
                            // OutOfMemoryError path instead of a preview.
                            if (result != null) {
                                showBitmap(result);
                            } else {
                                TGTToast.showToast("内存不够,显示分享错误！");
                            }
                        }
                    });

                } catch (Throwable t) {
                    // Only OutOfMemoryError shows a toast; any other failure is logged, and
                    // the preview stays empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The original file stays shareable when processing fails.
                            imagePrepared = true;
                        }
                    });
                    if (t instanceof OutOfMemoryError) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUiUtils.isActivityGone(ImageShareActivity.this)) {
                                    return;
                                }
                                TGTToast.showToast("内存不够,显示分享错误！");
                            }
                        });
                    }
                    // Every throwable is logged after the main-thread updates have been queued.
                    TLog.e("ImageShareActivity", "", t);
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        gridView = (GridView) findViewById(IdRes.shareGrid);
        imageView = (ImageView) findViewById(IdRes.sharePreview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        setTitle(title);
    }


    /**
     * 分享图片
     */
    public static void shareBitmap(Context context, String title, Bitmap bitmap) {
        // Same as shareBitmapImage, with no bottom view.
        shareBitmapImage(context, title, bitmap, false);
    }

    /**
     * 分享图片
     */
    public static void shareBitmapImage(Context context, String title, Bitmap bitmap, boolean addShareBottom) {
        if (bitmap == null) {
            return;
        }

        // The bitmap is written to a file first because the activity receives only a path in its
        // intent. An empty path stops here with a toast, and no activity starts.
        String imagePath = ShareUtil.saveBitmap(bitmap);
        if (TextUtils.isEmpty(imagePath)) {
            TGTToast.showToast("生成分享图片失败！");
            return;
        }

        shareImageFile(context, title, imagePath, addShareBottom);
    }

    public static void shareImageFile(Context context, String title, String imagePath, boolean addShareBottom) {
        // Passes defaultShareTypes, action -1 and an empty module id. Because -1 is not positive,
        // onCreate turns it into the battle action.
        startShareActivity(context, title, defaultShareTypes, imagePath, addShareBottom, -1, "");
    }

    public static void startShareActivity(Context context, String title, int[] shareTypes, String imagePath,
                                          boolean addShareBottom, int shareAction, String moduleId) {
        try {
            Intent intent = new Intent(context, ImageShareActivity.class);
            intent.putExtra("IMG_FILE_PATH_DATA", imagePath);
            intent.putExtra("IMAGE_SHARE_TYPES_DATA", shareTypes);
            intent.putExtra("SHARE_TITLE", title);
            intent.putExtra("DATA_ADD_SHARE_BOTTOM", addShareBottom);
            intent.putExtra("KEY_ACTION", shareAction);
            intent.putExtra("KEY_MODULE_ID", moduleId);
            // NEW_TASK is added for every caller, so the activity can be started from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            TGTToast.showToast("分享失败，请重试");
        }
    }

    public void showBitmap(Bitmap bitmap) {
        // Keeps a reference to the shown bitmap as well as setting it on the view.
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Clicks are ignored until a path exists and the background processing has finished.
     * position indexes shareTypes, the same array the
     * adapter shows, so the grid cell and the channel match.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ImageShareActivity activity = ImageShareActivity.this;
            if (TextUtils.isEmpty(imagePath) || !imagePrepared) {
                return;
            }
            // Reads the field once into a local, so every branch shares the same path.
            String imagePath = ImageShareActivity.this.imagePath;
            Bundle bundle = new Bundle();
            SparseCallbackCache.getInstance().setGeneration(shareTypes[position]);
            shareType = shareTypes[position];
            // Codes 1 and 2 go to WeChat session and timeline, and codes 3 and 4 go to QQ with
            // flags 2 and 1. Code 8 sends a one-element list to moments, codes 5, 6 and 7 go to
            // the friend-share helpers with -1, and code 10 goes to Weibo. The QQ branches report
            // through shareUIListener, code 10 takes no listener, and the rest use
            // shareCompleteListener. Code 5 sends no StatisticsReporter event.
            switch (shareTypes[position]) {
                case 2: {//微信朋友圈
                    ShareUtil.getInstance().shareImageToWxTimelineWithListener(imagePath, shareCompleteListener);
                    StatisticsReporter.reportShareToEvent23100(title, "朋友圈");
                    break;
                }
                case 1: {//微信好友
                    ShareUtil.getInstance().shareImageToWxSessionWithListener(imagePath, shareCompleteListener);
                    StatisticsReporter.reportShareToEvent23100(title, "微信好友");
                    break;
                }
                case 3: {//QQ好友
                    ShareUtil.getInstance().shareImageWithFlag(activity, imagePath, 2, shareUIListener);
                    StatisticsReporter.reportShareToEvent23100(title, "QQ好友");
                    break;
                }
                case 4: {//qq空间
                    ShareUtil.getInstance().shareImageWithFlag(activity, imagePath, 1, shareUIListener);
                    StatisticsReporter.reportShareToEvent23100(title, "QQ空间");
                    break;
                }
                case 8: {//游戏圈
                    List<String> imageList = new ArrayList<String>(1);
                    imageList.add(imagePath);
                    ShareUtil.getInstance().shareMomentImages(activity, imageList, bundle, false, shareCompleteListener);
                    StatisticsReporter.reportShareToEvent23100(title, "游戏圈");
                    break;
                }
                case 5: {
                    ShareUtil.getInstance().shareToFriendsType5(activity, imagePath, bundle, -1, shareCompleteListener);
                    break;
                }
                case 6:
                    ShareUtil.getInstance().shareToFriendsType6(activity, imagePath, bundle, -1, shareCompleteListener);
                    StatisticsReporter.reportShareToEvent23100(title, "好友");
                    break;
                case 7:
                    ShareUtil.getInstance().shareToFriendsType7(activity, imagePath, bundle, -1, shareCompleteListener);
                    StatisticsReporter.reportShareToEvent23100(title, "群");
                    break;
                case 10: {
                    ShareUtil.getInstance().shareImageToWeibo(activity, imagePath);
                    StatisticsReporter.reportShareToEvent23100(title, "微博");
                    break;
                }
                default: {
                    break;
                }
            }
            // The event and the tracking report are sent right after dispatch for every accepted
            // click, including unknown codes, without waiting for the channel's result. A null
            // moduleId is sent as an empty string.
            Map<String, Object> map = new HashMap<>();
            map.put("source", shareType);
            map.put("action", ShareUtil.getShareActionName(shareAction));
            map.put("id", moduleId == null ? "" : moduleId);
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_SHARE_SUCCESS, map);

            Properties properties = new Properties();
            properties.put("action", "shareMatch");
            properties.put("shareType", shareType);
            properties.put("id", moduleId != null ? moduleId : "");
            EventTracker.report("540", "22604", properties);
        }
    };

    @Override
    public void eventProc(EventId eventId, Object data) {
        // A result with flag true closes this activity. ShareUIListener.onDisconnected posts
        // exactly such a result.
        if (eventId == EventId.ON_SHARE_RESULT && data instanceof IndexHolder) {
            IndexHolder indexHolder = (IndexHolder) data;
            if (indexHolder.flag) {
                finish();
            }
        }
    }

    static class ShareTypeAdapter extends BaseAdapter {

        private Activity activity;
        private int[] types;


        public ShareTypeAdapter(Activity activity, int[] shareTypes) {
            this.activity = activity;
            types = shareTypes;
        }

        @Override
        public int getCount() {
            // A null channel list shows an empty grid instead of failing.
            return types == null ? 0 : types.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vg;
            ShareItemHolder holder;
            // View-holder pattern: a row is inflated only when no recycled view is given, and the
            // looked-up icon and label are cached in the view's tag.
            if (convertView == null) {
                vg = LayoutInflater.from(activity).inflate(LayoutRes.itemShareType, null);
                holder = new ShareItemHolder();
                holder.icon = (ImageView) vg.findViewById(IdRes.shareItemIcon);
                holder.label = (TextView) vg.findViewById(IdRes.shareItemLabel);
                vg.setTag(holder);
            } else {
                vg = convertView;
                holder = (ShareItemHolder) vg.getTag();
            }

            switch (types[position]) {
                case 1: {//微信好友
                    holder.icon.setImageResource(DrawableIds3.iconShareWechatFriend);
                    holder.label.setText(StringRes.shareWechatFriend);
                    break;
                }
                case 2: {//微信朋友圈
                    holder.icon.setImageResource(DrawableIds3.iconShareWechatMoment);
                    holder.label.setText(StringRes.shareWechatMoment);
                    break;
                }
                case 3: { //QQ好友
                    holder.icon.setImageResource(DrawableIds3.iconShareQQFriend);
                    holder.label.setText(StringRes.shareQQFriend);
                    break;
                }
                case 4: { //qq空间
                    holder.icon.setImageResource(DrawableIds3.iconShareQZone);
                    holder.label.setText(StringRes.shareQZone);
                    break;
                }
                // Codes 5 and 8 register the icon with the skin manager, so the image follows the
                // current theme instead of a fixed drawable.
                case 5: {
                    SkinThemeManager.getInstance().addSkinView(holder.icon, new int[]{StyleableAttrs.shareInAppIcon},
                            SkinSupportType.Src);
                    holder.label.setText(StringRes.shareInApp);
                    break;
                }
                case 8: {//游戏圈
                    SkinThemeManager.getInstance().addSkinView(holder.icon, new int[]{StyleableAttrs.shareGameMomentIcon},
                            SkinSupportType.Src);
                    holder.label.setText(StringRes.shareGameMoment);
                    break;
                }
                case 10:{
                    holder.icon.setImageResource(DrawableIds3.iconShareWeibo);
                    holder.label.setText(StringRes.shareWeibo);
                    break;
                }
                default: {
                    break;
                }
            }
            return vg;

        }

        private static class ShareItemHolder {
            ImageView icon;
            TextView label;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is forwarded to the Tencent SDK with shareUIListener wrapped in
        // QqLoginListener. The listed request and result codes also go through handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqLoginListener(shareUIListener));

        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, new QqLoginListener(shareUIListener));
            }
        }
    }

    public class ShareUIListener implements ConnectionCallback {
        @Override
        public void onMessage(String message) {
            // onMessage and onConnected only write a log line.
            TLog.e("ImageShareActivity", "MyUIListener onError");
        }

        @Override
        public void onConnected() {
            TLog.d("ImageShareActivity", "MyUIListener onCancel");
        }

        @Override
        public void onDisconnected() {
            // Flag true with index 3 reaches every ON_SHARE_RESULT observer, including this
            // activity's eventProc, which then finishes.
            IndexHolder holder = new IndexHolder();
            holder.flag = true;
            holder.index = 3;
            EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_RESULT, holder);
            TGTToast.showToast("分享成功");
        }
    }

    public class ShareCompleteListener extends BaseShareListener {

        @Override
        public void onComplete() {
            // Shows the success toast, but unlike ShareUIListener it posts no ON_SHARE_RESULT, so
            // the screen stays open.
            TGTToast.showToast("分享成功");
            TLog.d("ImageShareActivity", "MyShareUIListener onComplete, source=" + shareAction);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityImageShare);
        // Registered before any share can start and removed again in onDestroy.
        EventCenter.getInstance().registerObserver(EventId.ON_SHARE_RESULT, this);
        Intent intent = getIntent();
        if (intent != null) {
            // The array is rebuilt in order, keeping the first occurrence of each supported code;
            // for example, {8, 5, 5, 6, 1} becomes {8, 5, 1}.
            shareTypes = intent.getExtras().getIntArray("IMAGE_SHARE_TYPES_DATA");
            if (shareTypes != null) {
                List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < shareTypes.length; i++) {
                    int type = shareTypes[i];
                    // 只保留支持的分享类型，并去重
                    if (type == 1 ||
                            type == 2 ||
                            type == 3 ||
                            type == 4 ||
                            type == 5 ||
                            type == 8 ||
                            type == 10) {
                        if (!list.contains(type)) {
                            list.add(type);
                        }
                    }
                }
                int[] findShareTypes = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    findShareTypes[i] = list.get(i);
                }
                shareTypes = findShareTypes;
            }
            imagePath = intent.getExtras().getString("IMG_FILE_PATH_DATA");
            title = intent.getExtras().getString("SHARE_TITLE");
            addShareBottom = intent.getExtras().getBoolean("DATA_ADD_SHARE_BOTTOM", false);
            // An absent or non-positive KEY_ACTION, such as the -1 from shareImageFile, falls back
            // to the battle action.
            shareAction = intent.getIntExtra("KEY_ACTION", 0);
            shareAction = shareAction > 0 ? shareAction :
                    ShareUtil.ShareAction.SHARE_ACTION_BATTLE.getValue();
            moduleId = intent.getStringExtra("KEY_MODULE_ID");
        }
        // The adapter and the click listener index the same filtered array, so grid positions and
        // channel codes line up.
        adapter = new ShareTypeAdapter(this, shareTypes);
        initViews();
        // Processing starts only after initViews(), because its completion calls showBitmap on
        // imageView.
        prepareShareImage();
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().removeObserver(EventId.ON_SHARE_RESULT, this);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so restored values replace those read from the intent. The
        // "BattleDetailActivity" key must match the one onSaveInstanceState writes.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            extras = savedInstanceState.getBundle("BattleDetailActivity");
            if (extras != null) {
                shareTypes = extras.getIntArray("IMAGE_SHARE_TYPES_DATA");
                imagePath = extras.getString("IMG_FILE_PATH_DATA");
                title = extras.getString("SHARE_TITLE");
                addShareBottom = extras.getBoolean("DATA_ADD_SHARE_BOTTOM", false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The same extras bundle is refilled on every save and nested under the key that
        // onRestoreInstanceState reads back. imagePrepared is not saved, so a recreated activity
        // runs the background job again from onCreate.
        extras.putIntArray("IMAGE_SHARE_TYPES_DATA", shareTypes);
        extras.putString("IMG_FILE_PATH_DATA", imagePath);
        extras.putString("SHARE_TITLE", title);
        extras.putBoolean("DATA_ADD_SHARE_BOTTOM", addShareBottom);
        savedInstanceState.putBundle("BattleDetailActivity", extras);
    }
}
