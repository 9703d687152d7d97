/*
 * Avatar header widget that binds a CommonHeaderItem to an inflated layout holding an avatar
 * image, a border image drawn from a URL, a sex icon and a corner image. bindData loads the avatar
 * and stores the item on the avatar view when it may be clicked. It then runs refreshAvatar, which
 * calls bindAvatar, and after that updateSexIcon and, for gather games, the corner image.
 * bindAvatar leaves a Boolean tag on the sex icon that updateSexIcon reads to decide whether the
 * icon may show, so the sex icon must be updated after the border. A click on the avatar reads the
 * stored item and routes it through jumpToItem, using the context saved by bindData.
 */
package com.tencent.gamehelper.view.commonheader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bili.ActivityJumper;
import bili.HeaderItemBinder;
import bili.ConfigConstants;
import bili.ConfigHolder;
import bili.EventTracker;
import bili.HomePageRouter;
import bili.IdRes3;
import bili.ImageLoader;
import bili.BitmapLoadListener;
import bili.ImageViewLoader;
import bili.LayoutIds4;
import bili.NumberUtil;
import bili.PlatformAccountInfo;
import bili.StringRes;
import bili.ViewUtil;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.WGImageLoader;

public class ComAvatarViewGroup extends RelativeLayout implements HeaderItemBinder, View.OnClickListener {
   protected ImageView borderView;
   protected ImageView avatarView; //头像
   protected ImageView sexIconView;
   protected ImageView cornerView;
   protected Context context;
   /**
    * Sizes that refreshAvatar passes to bindAvatar; a borderWidth of 0 means the avatar is never
    * shrunk for the border.
    */
   protected int borderWidth = 0;
   /**
    * Set by setAvatarSize; bindAvatar subtracts borderWidth from these two values when it shrinks
    * the avatar.
    */
   protected int avatarWidth = 0;
   protected int avatarHeight = 0;
   /**
    * Set by setSexIconMargin; bindAvatar halves it into both the right and bottom margins of the
    * sex icon.
    */
   protected int bottomMargin = 0;
   /**
    * When set, onAvatarClick replaces reportClick in onClick.
    */
   private AvatarClickCallback clickCallback;


   public ComAvatarViewGroup(Context context) {
      this(context, null);
   }


   public ComAvatarViewGroup(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }


   public ComAvatarViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // getLayoutId can be overridden, so a subclass's layout is inflated here and attached, and
      // initViews then finds its ids in that layout.
      LayoutInflater.from(context).inflate(getLayoutId(), this, true);
      initViews();
   }

   /**
    * Routes a header item. jumpType 1 opens an activity, but only from an Activity context. Any
    * other type needs a current role unless the game is a gather game; it then opens the role page
    * when userId is at most 0, or the home page at item.toTab otherwise.
    */
   public static void jumpToItem(Context context, CommonHeaderItem item) {
      if (item == null) return;
      // An Application context is rejected before any page is opened.
      if (context instanceof Application) {
         TLog.d("ComAvatarViewGroup", "not accept applicationContext");
         return;
      }

      PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
      // The caller's id falls back to 0 when no platform account info exists.
      long fromUserId = accountInfo != null ? NumberUtil.parseLongOrZero(accountInfo.userId) : 0;
      if (item.jumpType == 1) {
         if (context instanceof Activity) {
            ActivityJumper.openActivity((Activity) context, fromUserId, item.userId, 0, item.jumpType);
         }
      } else {
         Role role = AccountMgr.getInstance().getCurrentRole();
         // Without a role, outside gather games, a toast is shown and no page opens.
         if (!GameManager.isGatherGame() && role == null) {
            TGTToast.showToast(context, StringRes.ROLE_REQUIRED_HINT, Toast.LENGTH_SHORT);
            return;
         }
         if (item.userId <= 0) {
            // In this branch userId is at most 0, so the conditional always passes 0.
            HomePageRouter.startRoleAttr(context, item.roleId, item.userId > 0 ? item.userId : 0, item.roleName, item.avatar, item.newOriginalRoleId);
         } else {
            long roleId = item.roleId;
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // The role id is dropped when the item's game id is unknown, no current game exists,
            // or (outside NZIP) the games differ; e.g. item game 20, current game 10 gives roleId
            // 0.
            if (item.gameId <= 0 || gameItem == null || (!GameManager.isNZIP() && item.gameId != gameItem.f_gameId)) {
               roleId = 0;
            }
            HomePageRouter.startHomePageWithTab(context, item.userId, roleId, item.toTab);
         }
      }
   }

   private void reportClick(int businessId) {
      // Only business id 1 reports; onClick calls this only when no click callback is set.
      if (businessId == 1) {
         EventTracker.report(600, 23417);
      }
   }

   public int getLayoutId() {
      return LayoutIds4.AVATAR_GROUP_LAYOUT;
   }


   protected void initViews() {
      avatarView = (ImageView) findViewById(IdRes3.AVATAR_VIEW);
      avatarView.setOnClickListener(this);
      borderView = (ImageView) findViewById(IdRes3.BORDER_VIEW);
      sexIconView = (ImageView) findViewById(IdRes3.SEX_ICON_VIEW);
      cornerView = (ImageView) findViewById(IdRes3.CORNER_VIEW);
   }

   public static void setAvatar(ImageView avatarView, ImageView bgView, ImageView sexIcon, String avatar, ComAvatarViewGroup comAvatarViewGroup) {
      // With borderWidth 0, bindAvatar only fits the background to the avatar width and leaves the
      // avatar and sex icon sizes alone.
      bindAvatar(bgView, avatarView, sexIcon, avatar, comAvatarViewGroup, 0, 0, 0, 0);
   }

   /**
    * Receives the border height that bindAvatar computes; it does nothing here.
    */
   public void onHeightChanged(int height) {

   }

   /**
    * 更新周围装饰的边框宽度。
    */
   public void setBorderWidth(int borderWidth) {
      // Takes effect at the next refreshAvatar, not on views already laid out.
      this.borderWidth = borderWidth;
   }

   /**
    * @param bgView        装饰的View
    * @param avatarView    头像View
    * @param sexIconView   性别图标view
    * @param avatar        图片地址
    * @param borderWidth   加载的时候，会考虑装饰的边框宽度
    * @param avatarWidth   头像的宽度，请务必传入，否则边框宽度不能正确
    * @param avatarHeight  头像的高度，请务必传入，否则边框高度不能正确
    * @param bottomMargin  性别图标的底部边距
    * @param comAvatarViewGroup 头像组件
    */
   public static void bindAvatar(final ImageView bgView, final ImageView avatarView,
                                 final ImageView sexIconView, final String avatar,
                                 final ComAvatarViewGroup comAvatarViewGroup, final int borderWidth,
                                 final int avatarWidth, final int avatarHeight, final int bottomMargin) {
      // Both the background and avatar views are required; nothing changes otherwise.
      if (avatarView == null || bgView == null) {
         return;
      }

      // The sex value comes from the "sex" entry that ViewUtil.parseParams returns for the avatar
      // string; a missing or non-numeric value counts as 0.
      final String sexString = ViewUtil.parseParams(avatar).get("sex");
      int sex = 0;
      try {
         sex = sexString != null ? Integer.parseInt(sexString) : 0;
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }
      // Only sex 1 lets the sex icon stay visible once the bitmap arrives.
      final boolean showSexIcon = (sex == 1);

      // The border stays hidden until its bitmap loads, while the sex icon is shown and tagged
      // true in the meantime.
      bgView.setVisibility(View.GONE);
      if (sexIconView != null) {
         sexIconView.setVisibility(View.VISIBLE);
         sexIconView.setTag(true);
      }

      if (avatar != null && !TextUtils.isEmpty(avatar)) {
         // The view is tagged with the URL so that a callback for an earlier URL can be told apart
         // and dropped.
         ImageLoader.setViewTag(bgView, avatar);
         ImageViewLoader.loadBitmapWithCallback(avatar, new BitmapLoadListener(bgView) {
            @Override
            public void onLoadingComplete(final String url, View view, final Bitmap bmp) {
               final boolean showSex = showSexIcon;
               String tagObject = ImageLoader.getViewTag(bgView);

               // A stale URL, an empty URL or a missing bitmap leaves the views as they are.
               if (url == null || TextUtils.isEmpty(url) || tagObject == null || !TextUtils.equals(url, tagObject) || bmp == null) {
                  return;
               }
               int curWidth = bmp.getWidth();
               int curHeight = bmp.getHeight();
               ViewGroup.LayoutParams params = bgView.getLayoutParams();
               ViewGroup.LayoutParams avatarParams = avatarView.getLayoutParams();
               if (params == null) {
                  return;
               }
               if (avatarView != null && avatarView.getLayoutParams() != null) {
                  params.width = avatarView.getLayoutParams().width;
                  // The border takes the avatar's width and keeps the bitmap's aspect ratio: width
                  // 100 and a 200x240 bitmap give height 120.
                  params.height = curHeight * params.width / curWidth;

                  // 按边框宽度缩小头像，并调整性别图标的边距
                  if (avatarParams != null && borderWidth != 0) {
                     // The avatar shrinks by borderWidth: avatarWidth 100 and borderWidth 12 give
                     // 88.
                     avatarParams.width = avatarWidth - borderWidth;
                     avatarParams.height = avatarHeight - borderWidth;
                     avatarView.setLayoutParams(avatarParams);

                     RelativeLayout.LayoutParams sexLayoutParams = (RelativeLayout.LayoutParams) sexIconView.getLayoutParams();
                     // bottomMargin 20 puts 10 on both the right and bottom margins.
                     sexLayoutParams.rightMargin = bottomMargin / 2;
                     sexLayoutParams.bottomMargin = bottomMargin / 2;
                     sexIconView.setLayoutParams(sexLayoutParams);
                  }
               } else {
                  // Reached only when the avatar has no layout params, so the border keeps its own
                  // width and takes only the bitmap's height ratio.
                  params.height = curHeight * params.width / curWidth;
               }

               if (comAvatarViewGroup != null) {
                  comAvatarViewGroup.onHeightChanged(params.height);
               }

               bgView.setLayoutParams(params);
               bgView.setImageBitmap(bmp);
               bgView.setVisibility(View.VISIBLE);
               if (sexIconView != null) {
                  // The Boolean tag records the result so that a later updateSexIcon keeps the
                  // icon hidden when sex was not 1.
                  if (showSex) {
                     sexIconView.setVisibility(View.VISIBLE);
                     sexIconView.setTag(true);
                  } else {
                     sexIconView.setVisibility(View.GONE);
                     sexIconView.setTag(false);
                  }
               }
            }
         });
      } else {
         // With no URL the border stays hidden.
         bgView.setVisibility(View.GONE);
      }
   }

   public static void setAvatarWithFrame(final ImageView avatarView, final ImageView borderView, final String avatar) {
      // As the callers pass them: the first view shows the frame image at its own width, the
      // second is the sex icon.
      setAvatar(avatarView, avatarView, borderView, avatar, null);
   }

   public static void setPlainAvatar(ImageView avatarView, String avatar) {
      // With no sex icon view and a border width of 0, only the image and its aspect-ratio height
      // are set.
      setAvatarWithFrame(avatarView, null, avatar);
   }

   private void loadAvatar(String avatar) {
      if (avatarView == null) return;
      avatarView.setVisibility(View.VISIBLE);
      // Loads through ConfigHolder.primaryConfig and shows the view even before the image arrives.
      ImageViewLoader.loadWithOptions(avatar, avatarView, ConfigHolder.primaryConfig);
   }


   public void updateSexIcon(int sex) {
      if (sexIconView == null){
         return;
      }else{
         Object showBlueSex = sexIconView.getTag();
         // A false tag left by bindAvatar hides the icon whatever sex is passed.
         if(showBlueSex!=null && showBlueSex instanceof Boolean &&
                 !(boolean) showBlueSex){
            sexIconView.setVisibility(GONE);
            return;
         }
      }

      // 1 sets the male background, 2 the female one, and any other value hides the icon.
      if (sex == 1) {
         sexIconView.setVisibility(View.VISIBLE);
         sexIconView.setBackgroundResource(ConfigConstants.SEX_MALE_RES);
      } else if (sex == 2) {
         sexIconView.setVisibility(View.VISIBLE);
         sexIconView.setBackgroundResource(ConfigConstants.SEX_FEMALE_RES);
      } else {
         sexIconView.setVisibility(GONE);
      }
   }

   /** The header's callers name the binding bind. */
   public void bind(Context context, CommonHeaderItem item) {
      bindData(context, item);
   }

   @Override
   public void bindData(Context context, CommonHeaderItem item) {
      // A null context or item leaves the views untouched.
      if (context == null || item == null) return;

      loadAvatar(item.avatar);

      if(avatarView!=null) {
         // onClick ignores the avatar unless this tag holds a CommonHeaderItem, so a null tag
         // makes it inert.
         if (item.isAvatarClickable) {
            avatarView.setTag(IdRes3.TAG_ITEM, item);
         } else {
            avatarView.setTag(IdRes3.TAG_ITEM, null);
         }
      }


      // Kept for onClick, which passes it to jumpToItem.
      this.context = context;
      // item.border is the URL that bindAvatar loads into the border view.
      refreshAvatar(item.border, this);
      // Runs after refreshAvatar so that the tag set there applies.
      updateSexIcon(item.sex);

      if(GameManager.getInstance().isGatherGame()){
         // When a path is given, the corner image hides the sex icon that updateSexIcon may have
         // just shown.
         loadCornerImage(item.fromRoleCorner);
      }
   }

   public void setAvatarCornerRadius(int radius) {
      // Only a CircleImageView takes a radius; other avatar views ignore the call.
      if (avatarView instanceof CircleImageView) {
         ((CircleImageView) avatarView).setCornerRadius(radius);
      }
   }

   public void setAvatarClickListener(OnClickListener listener) {
      // Replacing the listener removes this view's onClick, so the jump and reports no longer run.
      setAvatarClickListenerWithTag(listener, null);
   }

   public void setAvatarClickListenerWithTag(OnClickListener listener, Object tag) {
      if (avatarView == null) return;
      avatarView.setOnClickListener(listener);
      // A null tag leaves any earlier TAG_CLICK_OBJECT in place.
      if (tag != null) {
         avatarView.setTag(IdRes3.TAG_CLICK_OBJECT, tag);
      }
   }

   public void setBadgeVisibility(int visibility) {
      // Acts on the border image view.
      if (borderView == null) return;
      borderView.setVisibility(visibility);
   }

   public void setFrameVisibility(int visibility) {
      // Acts on the corner image view.
      if (cornerView == null) return;
      cornerView.setVisibility(visibility);
   }

   public void setAllClickable(boolean clickable) {
      setClickable(clickable);
      borderView.setClickable(clickable);
      avatarView.setClickable(clickable);
      sexIconView.setClickable(clickable);
   }

   public void enableAvatarClick(boolean enable) {
      if (avatarView == null) return;
      if (enable) {
         // Restores this view as listener so that onClick handles the avatar again.
         avatarView.setOnClickListener(this);
      } else {
         avatarView.setOnClickListener(null);
      }
   }

   /**
    * 更新头像的尺寸、并且按比例更新边框的尺寸。
    *
    * @param width  更新的像素宽
    * @param height 更新的像素高
    */
   public void setAvatarSize(int width, int height) {
      if (avatarView == null) return;
      ViewGroup.LayoutParams params = avatarView.getLayoutParams();
      if (params == null) return;

      if (borderView != null && borderView.getLayoutParams() != null) {
         // The border is scaled by new width over the old layout width, using that one ratio for
         // both sides: 100 to 150 gives 1.5, so a 120x130 border becomes 180x195.
         double ratio = width * 1.0 / params.width;
         ViewGroup.LayoutParams borderParams = borderView.getLayoutParams();
         borderParams.width = (int) (borderParams.width * ratio);
         borderParams.height = (int) (borderParams.height * ratio);
         borderView.setLayoutParams(borderParams);
      }

      params.width = width;
      params.height = height;
      // Stored for refreshAvatar, which passes them to bindAvatar for the border shrink.
      avatarWidth = width;
      avatarHeight = height;
      avatarView.setLayoutParams(params);
   }

   public void setOnClickCallback(AvatarClickCallback callback) {
      this.clickCallback = callback;
   }

   @Override
   public void onClick(View v) {
      int vid = v.getId();
      // Only the avatar view is handled, and only when bindData stored an item on it.
      if (vid == IdRes3.AVATAR_VIEW) {
         Object object = v.getTag(IdRes3.TAG_ITEM);
         if (object == null || !(object instanceof CommonHeaderItem)) return;
         CommonHeaderItem headerItem = (CommonHeaderItem) object;
         ComAvatarViewGroup.jumpToItem(context, headerItem);

         // A set callback replaces reportClick; the report below is sent in either case.
         if (clickCallback != null) {
            clickCallback.onAvatarClick();
         } else {
            reportClick(headerItem.businessId);
         }

         EventTracker.report(600, 23407);
      }
   }

   public void setSexIconResource(int resource) {
      if (sexIconView == null) return;
      // Sets the image, while updateSexIcon sets the background resource.
      sexIconView.setImageResource(resource);
   }

   public void setSexIconMargin(int right, int bottom) {
      if (sexIconView == null) return;
      LayoutParams layoutParams = (LayoutParams) sexIconView.getLayoutParams();
      if (layoutParams == null) return;
      layoutParams.bottomMargin = bottom;
      layoutParams.rightMargin = right;
      sexIconView.setLayoutParams(layoutParams);
      // Stored so that the next refreshAvatar with a border width halves it into the margins.
      bottomMargin = bottom;
   }

   public void setSexIconSize(int width, int height) {
      if (sexIconView == null) return;
      ViewGroup.LayoutParams params = sexIconView.getLayoutParams();
      // Layout params are reapplied only when the size actually changes.
      if (params != null && (params.height != height || params.width != width)) {
         params.width = width;
         params.height = height;
         sexIconView.setLayoutParams(params);
      }
   }


   public void setSexIconVisibility(int visibility) {
      if (sexIconView == null) return;
      sexIconView.setVisibility(visibility);
   }

   public void refreshAvatar(String borderRes, ComAvatarViewGroup comAvatarViewGroup) {
      // Uses the current field values, so setters called beforehand shape the result.
      bindAvatar(borderView, avatarView, sexIconView, borderRes, comAvatarViewGroup, borderWidth, avatarWidth, avatarHeight, bottomMargin);
   }

   public void loadCornerImage(String imagePath) {
      if (cornerView == null) {
         return;
      }

      // Both views are needed; a non-empty path shows the corner and hides the sex icon, and an
      // empty one hides only the corner.
      if (cornerView != null && sexIconView != null) {
         if (!TextUtils.isEmpty(imagePath)) {
            WGImageLoader.displayUrl(imagePath, cornerView);
            cornerView.setVisibility(VISIBLE);
            sexIconView.setVisibility(GONE);
         } else {
            cornerView.setVisibility(GONE);
         }
      }
   }

   /**
    * Set through setOnClickCallback; onClick calls it after jumpToItem instead of reportClick.
    */
   public interface AvatarClickCallback {
      void onAvatarClick();
   }
}
