/*
 * Shows image chat messages in GIF-capable views and opens a full-screen preview of a
 * conversation's images. Both bind methods parse the message's link JSON into ChatImageData. They
 * fit the view size between max and min dimension resources, then load from a GIF source, a remote
 * URL or a local file. The view tag ResId.imageUrlTag records which source a view was last bound
 * to, so a recycled view is only reset to the placeholder when that source changes. onImageTapped
 * either opens showPreview directly or first shows a mobile-data dialog whose two choices load the
 * image, store the auto-load preference and then open the preview.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.MmkvPrefs;
import bili.ChatImageData;
import bili.ChatImageUploader;
import bili.DialogHelper;
import bili.FileHelper;
import bili.GifImageHelper;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.ImagePreviewLauncher;
import bili.DownloadCallback;
import bili.ImageUtils;
import bili.MsgFilter;
import bili.MsgParser;
import bili.ResIds3;
import bili.ResId;
import bili.TabDimenIds;
import kotlin.Unit;
import bili.UiStringIds;

import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.mars.xlog.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ChatImageHelper {

    /**
     * Returns null and hides imageBG when the message has no link JSON; otherwise it returns the
     * parsed data so the caller can pass it to onImageTapped. The image is loaded only on Wi-Fi
     * (net type 10), when the auto-load preference is on, or when the message already carries
     * "display"=true; in every other case the view gets a square placeholder size and no load
     * starts.
     */
    static ChatImageData bindImageMessage(MsgInfo info, GifImageView imageView, View imageBG,
                                ImageLoadOptions options, ProgressBar pb) {
        final Context context = imageView.getContext();
        JSONObject jsonObj = MsgFilter.getLinkJson(info);
        if (jsonObj == null) {
            imageBG.setVisibility(View.GONE);
            return null;
        }
        imageBG.setVisibility(View.VISIBLE);
        final ChatImageData imgData = new ChatImageData(jsonObj);

        // Shared by every load below: the progress bar is hidden on both success and failure, and
        // a successful image switches from CENTER_INSIDE to CENTER_CROP.
        DownloadCallback<Bitmap> adapter = new DownloadCallback<Bitmap>() {
            @Override
            public void onFailure(String url, Exception e) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pb.setVisibility(View.GONE);
            }
            @Override
            public void onStart(String url) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Runs only on the first load of a message. It writes "display" back into the
                // first inner array of f_emojiLinks at index 3 and saves the message, so later
                // binds take the load branch at the Wi-Fi check even off Wi-Fi.
                try {
                    // remember that this image has been displayed once
                    JSONObject jsonObj = MsgFilter.getLinkJson(info);
                    if (!jsonObj.has("display")) {
                        jsonObj.put("display", true);
                        String emojiLinks = info.f_emojiLinks;
                        JSONArray jsonArray = new JSONArray(emojiLinks);
                        jsonArray.optJSONArray(0).put(3, jsonObj.toString());
                        info.f_emojiLinks = jsonArray.toString();
                        MsgStorage.getInstance().update(info, false);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }

            @Override
            public void onProgress(String url, float progress) {
            }
        };
        int wifiState = NetTools.getInstance().getNetType();
        boolean useSetting = MmkvPrefs.getDefault().getBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        if (wifiState == 10 || useSetting
                || jsonObj.optBoolean("display")) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int dimen30 = (int) context.getResources().getDimension(TabDimenIds.imageMaxHeight);
            int dimen180 = (int) context.getResources().getDimension(TabDimenIds.imageMaxWidth);
            int minWidth = (int) context.getResources().getDimension(TabDimenIds.imageMinWidth);
            int minHeight = (int) context.getResources().getDimension(TabDimenIds.imageMinHeight);

            // The source size is width and height times imgData.scale, truncated to int.
            int orgWidth = (int) (imgData.width * imgData.scale);
            params.width = orgWidth;
            int orgHeight = (int) (imgData.height * imgData.scale);
            params.height = orgHeight;
            float scale = 1;
            // Downscaling uses the smaller of the two factors, so the aspect ratio is kept.
            // Example with a max of 200x150: a 400x100 image gives scaleW 0.5 and scaleH 1, so
            // scale is 0.5 and the view becomes 200x50. Min bounds are not checked after
            // downscaling.
            if (orgWidth > dimen180 || orgHeight > dimen30) {
                float scaleW = (orgWidth > dimen180 ? (dimen180 * 1.0F) / orgWidth : 1);
                float scaleH = (orgHeight > dimen30 ? (dimen30 * 1.0F) / orgHeight : 1);
                scale = (scaleW > scaleH ? scaleH : scaleW );
                params.width = (int) (params.width * scale);
                params.height = (int) (params.height * scale);
            } else if (orgWidth < minWidth || orgHeight < minHeight) {
                if (orgWidth < minWidth) {
                    params.width = minWidth;
                }
                if (orgHeight < minHeight) {
                    params.height = minHeight;
                }
            }
            imageView.setLayoutParams(params);
            pb.setVisibility(View.VISIBLE);
            if ("gif".equals(imgData.type)) {
                GifImageHelper.displayGifWithSize(imgData.originalUrl, imageView, adapter, 35, 14);
            } else if (!TextUtils.isEmpty(imgData.imageUrl)) {
                ImageViewLoader.loadWithOptionsAndListener(imgData.imageUrl, imageView, options, adapter);
            } else if (!TextUtils.isEmpty(imgData.localPath)) {
                String localPath = imgData.localPath;
                if (!localPath.startsWith("file://")) {
                    localPath = "file://" + localPath;
                }

                ImageViewLoader.loadWithOptionsAndListener(localPath, imageView, options, adapter);
            }
        } else {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int viewDimen = (int) context.getResources().getDimension(TabDimenIds.imagePlaceholderSize);
            params.width = viewDimen;
            params.height = viewDimen;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            pb.setVisibility(View.GONE);
        }
        return imgData;
    }

    /**
     * Binds an image that may still be uploading. A remote imageUrl takes priority; with only a
     * local path, the local file is shown and, while f_status is not 2, upload progress is shown
     * and an upload is started. Unlike bindImageMessage, there is no network check here.
     */
    public static void bindImageWithProgress(final MsgInfo info, View imageBG, final GifImageView imageView,
                                             final TextView progressTV,  final ProgressBar viewPB,
                                             ImageLoadOptions options) {
        // Enables the view only after a successful load; failure, start and progress are ignored.
        DownloadCallback<Bitmap> loadImageListener = new DownloadCallback<Bitmap>() {
            @Override
            public void onFailure(String url, Exception e) {
            }

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                imageView.setEnabled(true);
            }

            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(String url, float progress) {
            }
        };

        final Context context = imageView.getContext();
        final JSONObject jsonObj = MsgFilter.getLinkJson(info);
        if (jsonObj == null) {
            imageBG.setVisibility(View.GONE);
            return;
        }
        final ChatImageData imgData = new ChatImageData(jsonObj);
        // An image with neither a remote URL nor a local path has nothing to show, so the whole
        // bubble is hidden.
        if (TextUtils.isEmpty(imgData.imageUrl) && TextUtils.isEmpty(imgData.localPath)) {
            imageBG.setVisibility(View.GONE);
            return;
        }

        imageBG.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Same fitting as in bindImageMessage, but the bounds stay float, so comparisons use
        // unrounded pixel sizes and only the min assignments truncate.
        float dimen30 = context.getResources().getDimension(TabDimenIds.imageMaxHeight);
        float dimen180 = context.getResources().getDimension(TabDimenIds.imageMaxWidth);
        float minWidth = context.getResources().getDimension(TabDimenIds.imageMinWidth);
        float minHeight = context.getResources().getDimension(TabDimenIds.imageMinHeight);

        int orgWidth = (int) (imgData.width * imgData.scale);
        params.width = orgWidth;
        int orgHeight = (int) (imgData.height * imgData.scale);
        params.height = orgHeight;

        float scale = 1;
        if (orgWidth > dimen180 || orgHeight > dimen30) {
            float scaleW = (orgWidth > dimen180 ? (dimen180 * 1.0F) / orgWidth : 1);
            float scaleH = (orgHeight > dimen30 ? (dimen30 * 1.0F) / orgHeight : 1);
            scale = (scaleW > scaleH ? scaleH : scaleW );
            params.width = (int) (params.width * scale);
            params.height = (int) (params.height * scale);
        } else if (orgWidth < minWidth || orgHeight < minHeight) {
            if (orgWidth < minWidth) {
                params.width = (int) minWidth;
            }
            if (orgHeight < minHeight) {
                params.height = (int) minHeight;
            }
        }
        imageView.setLayoutParams(params);

        final String url = imgData.imageUrl;

        if (!TextUtils.isEmpty(url)) {
            Object boundImageUrl = imageView.getTag(ResId.imageUrlTag);
            // If the view is still tagged with the local path, the local copy shown during upload
            // is kept and no remote load starts.
            if (boundImageUrl != null && boundImageUrl .equals(imgData.localPath)) {
                viewPB.setVisibility(View.GONE);
                progressTV.setVisibility(View.GONE);
                imageView.setTag(ResId.imageUrlTag, imgData.localPath);
            } else {
                viewPB.setVisibility(View.GONE);
                progressTV.setVisibility(View.GONE);
                // The placeholder is set only when the view was bound to a different source, so
                // rebinding the same URL keeps the current bitmap and does not flicker.
                if (!imgData.imageUrl.equals(boundImageUrl)) {
                    imageView.setImageResource(ResIds3.imagePlaceholder);
                }
                imageView.setTag(ResId.imageUrlTag, imgData.imageUrl);
                if ("gif".equals(imgData.type)) {
                    GifImageHelper.displayGifWithSize(imgData.originalUrl, imageView, loadImageListener, 35, 13);

                } else {
                    ImageViewLoader.loadWithOptionsAndListener(url, imageView, options, loadImageListener);
                }
            }
        } else {
            // Status 2 skips the progress UI and the upload. For any other status, the progress
            // bar is sized to the image, shows the JSON "progress" value (0 when absent) as a
            // percent, and uploadChatImage is called again on each bind.
            if (info.f_status != 2) {
                ViewGroup.LayoutParams lp = viewPB.getLayoutParams();
                lp.width = params.width;
                lp.height = params.height;
                viewPB.setLayoutParams(lp);
                int progress = jsonObj.optInt("progress");
                viewPB.setProgress(progress);
                viewPB.setVisibility(View.VISIBLE);
                progressTV.setText(progress + "%");
                progressTV.setVisibility(View.VISIBLE);
                ChatImageUploader.uploadChatImage(info, imgData.localPath);
            }
            String localPath = imgData.localPath;
            if (!localPath.startsWith("file://")) {
                localPath = "file://" + imgData.localPath;
            }

            if (!imgData.localPath.equals(imageView.getTag(ResId.imageUrlTag))) {
                imageView.setImageResource(ResIds3.imagePlaceholder);
            }
            imageView.setTag(ResId.imageUrlTag, imgData.localPath);

            // The GIF check reads the file header instead of imgData.type. A missing file leaves
            // type empty, so the non-GIF loader is used.
            String type = "";
            try {
                type = ImageUtils.detectImageType(new FileInputStream(imgData.localPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if ("gif".equals(type)) {
                GifImageHelper.displayGifWithSize(localPath, imageView, loadImageListener, 35, 13);

            } else {
                ImageViewLoader.loadWithOptionsAndListener(localPath, imageView, options, loadImageListener);
            }
        }
    }

    /**
     * Ignores the clicked view and opens the preview with the same arguments that were captured
     * when the listener was set.
     */
    private static void onPreviewClicked(ImageView imageView, MsgInfo info, View imageBG, OfficialAccountsItem officialAccountsItem, AppContact frientItem, Role currentRole, AppContact myContact, Contact toContact, RoleFriendShip rolefriendItem, View v) {
        showPreview(imageView.getContext(),info,imageBG,officialAccountsItem,frientItem,currentRole,myContact,toContact,rolefriendItem);
    }

    /**
     * The "load once" dialog choice. It opens the preview, loads a GIF from imageUrl
     * (loadImageAlways uses originalUrl), and stores false for the auto-load flag. Returns null to
     * satisfy the Unit return type.
     */
    private static Unit loadImageOnce(Context context, MsgInfo info, View imageBG, OfficialAccountsItem officialAccountsItem, AppContact frientItem, Role currentRole, AppContact myContact, Contact toContact, RoleFriendShip rolefriendItem, ChatImageData imgData, GifImageView imageView, DownloadCallback<Bitmap> adapter, ImageLoadOptions options, View v) {
        showPreview(context,info,imageBG,officialAccountsItem,frientItem,currentRole,myContact,toContact,rolefriendItem);
        if("gif".equals(imgData.type)){
            GifImageHelper.displayGif(imgData.imageUrl,imageView,adapter, 35);
        }else{
            ImageViewLoader.loadWithOptionsAndListener(imgData.imageUrl, imageView, options, adapter);
        }
        MmkvPrefs.getDefault().putBooleanCommit("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", false);
        TGTToast.showToast(context.getString(UiStringIds.imageLoadingToast));
        return null;
    }

    /**
     * The "always auto-load" dialog choice. It matches loadImageOnce except that it loads GIFs
     * from originalUrl and stores true. After that, onImageTapped skips the dialog and
     * bindImageMessage loads images automatically off Wi-Fi.
     */
    private static Unit loadImageAlways(Context context, MsgInfo info, View imageBG, OfficialAccountsItem officialAccountsItem, AppContact frientItem, Role currentRole, AppContact myContact, Contact toContact, RoleFriendShip rolefriendItem, ChatImageData imgData, GifImageView imageView,DownloadCallback<Bitmap> adapter, ImageLoadOptions options, View v) {
        showPreview(context,info,imageBG,officialAccountsItem,frientItem,currentRole,myContact,toContact,rolefriendItem);
        if("gif".equals(imgData.type)){
            GifImageHelper.displayGif(imgData.originalUrl,imageView,adapter, 35);
        }else{
            ImageViewLoader.loadWithOptionsAndListener(imgData.imageUrl, imageView, options, adapter);
        }
        MmkvPrefs.getDefault().putBooleanCommit("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", true);
        TGTToast.showToast(context.getString(UiStringIds.imageLoadingToast));
        return null;
    }

    /**
     * Requires an Integer greater than 0 in imageBG's loadedMsgSizeTag and otherwise returns
     * without opening anything. That count and the optional hostTag (0 when absent or not an
     * Integer) choose and size the message query. If info is null or its type matches no branch,
     * msgInfoList stays null and no preview opens.
     */
    private static void showPreview(Context context, MsgInfo info, View imageBG,
        OfficialAccountsItem officialAccountsItem, AppContact frientItem, Role currentRole,
        AppContact myContact, Contact toContact, RoleFriendShip rolefriendItem) {
        final Object loadedMsgSize = imageBG.getTag(ResId.loadedMsgSizeTag);
        if (loadedMsgSize == null || !(loadedMsgSize instanceof Integer)) {
            return;
        }
        int size = (Integer) loadedMsgSize;

        Object tag = imageBG.getTag(ResId.hostTag);
        int hostTag = 0;
        if (tag != null && (tag instanceof Integer)) {
            hostTag = (int) tag;
        }
        if (size <= 0) {
            return;
        }
        Log.d("NetImgDisplayHelper", "previewImage loadeddMsgSize:" + size + ", hostTag:" + tag);
        List<MsgInfo> msgInfoList=null;
        // Type 0 with a positive group id queries group messages through rolefriendItem. Friend
        // types 9 and 10 split on hostTag, and a null rolefriendItem opens nothing.
        if(info!=null && info.f_msgType==0 && info.f_groupId>0){
            if(rolefriendItem!=null){
                if (rolefriendItem.f_type == 9 || rolefriendItem.f_type == 10 ) {
                    if (hostTag == 0) {
                        msgInfoList = MsgParser.queryPlainHostMessages(rolefriendItem, size, 0, 11);
                    } else {
                        msgInfoList = MsgParser.queryHostedMessages(rolefriendItem, size, 0, 11);
                    }
                } else {
                    msgInfoList = MsgParser.queryMessagesByType(rolefriendItem, size, 0, 11);
                }
            }
        }else {
            // Types 0 (without a group), 1, 4 and 5 query through the contact objects; type 3
            // needs both the user's own contact and the official account, or it returns.
            if((info!=null && (info.f_msgType==0 || info.f_msgType==1 || info.f_msgType==4 || info.f_msgType==5))){
                msgInfoList = MsgParser.queryTypedMessages(frientItem,currentRole,myContact,toContact,size,0,11);
            }else if(info!=null && info.f_msgType==3){
                AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
                if(mySelfContact==null){
                    return;
                }
                if(officialAccountsItem==null){
                    return;
                }
                msgInfoList = MsgParser.queryPrivateMsgHistory(mySelfContact, officialAccountsItem.f_accountId, size, 0,11);
            }
        }
        if(msgInfoList!=null && msgInfoList.size()>0) {
            // The query result is reversed before the preview list is built, so the preview order
            // is the reverse of the query order.
            Collections.reverse(msgInfoList);
            ArrayList<ImgUri> list = new ArrayList<ImgUri>();
            int imgCount = 0;
            int initialPosition = 0;
            // info is non-null here because every branch that fills msgInfoList checks it first.
            // Messages without link JSON or without any image source are skipped.
            for (int i = 0; i < msgInfoList.size(); i++) {
                MsgInfo imgMsgInfo = msgInfoList.get(i);
                JSONObject jsonObj = MsgFilter.getLinkJson(imgMsgInfo);
                if(jsonObj == null) {
                    continue;
                }
                ChatImageData imgData = new ChatImageData(jsonObj);
                if (!TextUtils.isEmpty(imgData.imageUrl) || !TextUtils.isEmpty(imgData.originalUrl) || !TextUtils.isEmpty(imgData.localPath)) {
                    String link = imgData.originalUrl;
                    // An existing local file is preferred over originalUrl for the full-size link;
                    // imageUrl is always passed as the thumbnail.
                    if (!TextUtils.isEmpty(imgData.localPath) && FileHelper.fileExists(imgData.localPath)) {
                        link = "file://" + imgData.localPath;
                    }
                    list.add(new ImgUri("" + i, imgData.imageUrl, link, 0));
                    // initialPosition counts only added images, so it matches the ImgUri's index
                    // in list. Example: if messages 0 and 2 hold images and message 2 was tapped,
                    // the preview starts at 1. If the tapped message is not found, it starts at 0.
                    if (info.f_msgId == imgMsgInfo.f_msgId) {
                        initialPosition = imgCount;
                    }
                    imgCount++;
                }
            }
            ImagePreviewLauncher.launch(context, initialPosition, false, list);
        }
    }

    /**
     * Replaces any click listener already on the view. Taps always open the preview, whatever the
     * network state.
     */
    public static void setPreviewClickListener(final ImageView imageView, MsgInfo info, final View imageBG, OfficialAccountsItem officialAccountsItem,
                                               final AppContact frientItem, final Role currentRole, final AppContact myContact, final Contact toContact,
                                                final RoleFriendShip rolefriendItem) {

        imageView.setOnClickListener(v-> ChatImageHelper.onPreviewClicked(imageView, info, imageBG, officialAccountsItem, frientItem, currentRole, myContact, toContact, rolefriendItem, v));
    }

    /**
     * On Wi-Fi, or when the auto-load preference is true, the preview opens directly. Otherwise a
     * confirm dialog is shown: its first button runs loadImageOnce and its second runs
     * loadImageAlways, and both of them also open the preview.
     */
    static void onImageTapped(GifImageView imageView,
                              MsgInfo info,
                              ChatImageData imgData,
                              View imageBG,
                              OfficialAccountsItem officialAccountsItem,
                              AppContact frientItem,
                              Role currentRole,
                              AppContact myContact,
                              Contact toContact,
                              RoleFriendShip rolefriendItem,
                              ImageLoadOptions options,
                              DownloadCallback<Bitmap> adapter) {
        final Context context = imageView.getContext();

        MmkvPrefs.getDefault().contains("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        boolean isAutoLoadImage = MmkvPrefs.getDefault().getBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        int wifiState = NetTools.getInstance().getNetType();
        Log.d("NetImgDisplayHelper","clickImage hasAutoLoadKey:false, isAutoLoadImage:" + isAutoLoadImage + ",  networkType:" + wifiState);

        boolean isWifi = wifiState == 10;
        // 无论wifi还是数据，都可操作预览。
        if (isWifi == false && isAutoLoadImage == false) {
            String content = context.getString(UiStringIds.mobileNetworkLoadPrompt);

            DialogHelper.showConfirmDialog(context, null, content, "手动加载", "非Wifi下自动加载", v -> ChatImageHelper.loadImageOnce(context,info,imageBG,officialAccountsItem,frientItem,currentRole,myContact,toContact,rolefriendItem,imgData,imageView,adapter,options,v), v -> ChatImageHelper.loadImageAlways(context,info,imageBG,officialAccountsItem,frientItem,currentRole,myContact,toContact,rolefriendItem,imgData,imageView,adapter,options,v));
        } else {
            showPreview(context,info,imageBG,officialAccountsItem,frientItem,currentRole,myContact,toContact,rolefriendItem);
        }
    }
}
