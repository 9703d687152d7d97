/*
 * Base for chat bubbles styled by server-sent style maps; subclasses supply the layout and the
 * side. refreshExtInfo resets the bubble, then applies the global style from f_globalStyle
 * (background image, background colour, width). It decides avatar and nickname display from the
 * infoType in f_style and styles the main text. It then parses an optional tail message, which
 * gets the same treatment through applyTextStyle. Style maps from MsgFilter.parseCountMap pair a
 * key with an integer index that is passed to ChatItemStyle getters.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.TextFormatter;
import bili.CommonHeaderFactory;
import bili.NinePatchBackgroundTarget;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.MsgFilter;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MsgParser;
import bili.RoundRectDrawable;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class RemoteChatItemView extends ChatItemView {

  private Context context;

  public RemoteChatItemView(Context context) {
    super(context);
    this.context = context;
  }

  private void resetEmojiStyle(TextView textView) {
    if (textView instanceof EmojiTextView) {
      ((EmojiTextView) textView).setAspectRatio(0, 0);
    }
  }

  /**
   * Resets the view to the index-0 defaults for underline, size, colour, padding and alignment.
   * Each entry of the message's f_style map then overrides one property. A background is set when
   * the map asks for one; otherwise the default index-0 background image is loaded.
   */
  private void applyTextStyle(TextView mTextView, MsgInfo msgInfo, boolean isSubRow) {
    resetEmojiStyle(mTextView);
    mTextView.setPaintFlags(mTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChatItemStyle.get().getFontSize(0, 0));
    mTextView.setTextColor(Color.parseColor(ChatItemStyle.get().getFontColor(0, 0)));
    // Keys are compared with ChatItemStyle.getSimpleName(...), not literal names; the integer
    // value picks the variant passed to each getter.
    HashMap<String, Integer> map = MsgFilter.parseCountMap(msgInfo.f_style);
    mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    laparams.gravity = Gravity.CENTER_VERTICAL;
    int padding = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), ChatItemStyle.get().getPadding(0, 0));
    // Vertical padding is fixed at 6dp; only horizontal padding can be styled.
    int verticalPadding = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 6.0F);
    String align = ChatItemStyle.get().getAlign(0, 0, isRightAligned());
    // Set when the map supplies a background or background colour; if still false after the loop,
    // the default background image is applied.
    boolean alreadyDrawn = false;
    for (Map.Entry<String, Integer> entry : map.entrySet()) {
      String k = entry.getKey();
      Integer v = entry.getValue();
      if (ChatItemStyle.get().getSimpleName("background").equals(k)) {
        alreadyDrawn = true;
        String url = ChatItemStyle.get().getBackground(v, 0, isRightAligned());
        // Cleared before the asynchronous image load so an empty URL leaves no background and an
        // earlier one does not linger.
        mTextView.setBackgroundDrawable(null);
        if (!TextUtils.isEmpty(url)) {
          ImageViewLoader.loadBitmapWithListener(mTextView.getContext(), url, ConfigHolder.secondaryConfig, new NinePatchBackgroundTarget(url, mTextView));
        }
      } else if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(k)) {
        alreadyDrawn = true;
        String color = ChatItemStyle.get().getBackgroundColor(v, 0);
        if (TextUtils.isEmpty(color)) {
          mTextView.setBackgroundDrawable(null);
        } else {
          mTextView.setBackgroundDrawable(new RoundRectDrawable(Color.parseColor(color)));
        }
      } else if (ChatItemStyle.get().getSimpleName("fontColor").equals(k)) {
        mTextView.setTextColor(Color.parseColor(ChatItemStyle.get().getFontColor(v, 0)));
      } else if (ChatItemStyle.get().getSimpleName("fontSize").equals(k)) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChatItemStyle.get().getFontSize(v, 0));
      } else if (ChatItemStyle.get().getSimpleName("underline").equals(k)) {
        // The underline flag is only ever added here; it was already cleared at the top, so a
        // false style leaves the text plain.
        if (ChatItemStyle.get().isUnderLine(v)) {
          mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
      } else if (ChatItemStyle.get().getSimpleName("padding").equals(k)) {
        Integer hor = ChatItemStyle.get().getPadding(v, 0);
        // The styled value is in dp and converted to pixels, e.g. 8dp at a density of 2 gives 16px
        // of horizontal padding.
        padding = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), hor);
      } else if (ChatItemStyle.get().getSimpleName("align").equals(k)) {
        align = ChatItemStyle.get().getAlign(v, 0, isRightAligned());
      }
    }
    // 控制主文本的对齐
    if (isRightAligned()) {
      mTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    } else {
      mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
    // An align value matching none of these keeps the plain CENTER_VERTICAL set when laparams was
    // created.
    if ("left".equalsIgnoreCase(align)) {
      laparams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    } else if ("right".equalsIgnoreCase(align)) {
      laparams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
    } else if ("center".equalsIgnoreCase(align)) {
      laparams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
    } else if ("justify".equalsIgnoreCase(align)) {
      // justify centres the view and stretches it to the parent's full width.
      laparams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
      laparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    }
    if (!alreadyDrawn) {
      mTextView.setBackgroundDrawable(null);
      String url = ChatItemStyle.get().getBackground(0, 0, isRightAligned());
      if (!TextUtils.isEmpty(url)) {
        ImageViewLoader.loadBitmapWithListener(mTextView.getContext(), url, ConfigHolder.secondaryConfig, new NinePatchBackgroundTarget(url, mTextView));
      }
    }
    mTextView.setPadding(padding, verticalPadding, padding, verticalPadding);
    mTextView.setLayoutParams(laparams);
    // 设置文本
    int textSize = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 18.0F);
    // Emoji are drawn at 18dp; the "" + concatenation always passes a non-null String to the
    // formatter.
    mTextView.setText(TextFormatter.formatEmojiText(context, mTextView, "" + msgInfo.f_content, msgInfo.f_emojiLinks, textSize, textSize, isRightAligned(), msgInfo.f_svrId));
  }

  private LinearLayout contentLayout;

  private View headerView;

  private View extraView;

  private ViewGroup bubbleGroup;

  /**
   * Chooses left or right backgrounds, text gravity and emoji formatting throughout this class.
   */
  public abstract boolean isRightAligned();

  @Override
  protected void initViews() {
    findHeaderViews();
    contentLayout = findViewById(IdRes4.contentLayout);
    headerView = findViewById(IdRes4.headerView);
    extraView = findViewById(IdRes4.extraView);
    bubbleGroup = findViewById(IdRes4.bubbleGroup);
  }

  @Override
  protected void refreshExtInfo() {
    super.refreshExtInfo();
    // The bubble is reset to no background and full width on every refresh, so only this message's
    // global style takes effect.
    bubbleGroup.setBackgroundDrawable(null);
    ViewGroup.LayoutParams bParams = bubbleGroup.getLayoutParams();
    if (bParams != null) {
      bParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      bubbleGroup.setLayoutParams(bParams);
    }
    if (chatItem != null && chatItem.msgInfo != null) {
      MsgInfo msgLocal = chatItem.msgInfo;
      HashMap<String, Integer> globalCntMap = MsgFilter.parseCountMap(msgLocal.f_globalStyle);
      // 控制bubble背景
      for (Map.Entry<String, Integer> entry : globalCntMap.entrySet()) {
        String k = entry.getKey();
        Integer v = entry.getValue();
        if (ChatItemStyle.get().getSimpleName("background").equals(k)) {
          String url = ChatItemStyle.get().getBackground(v, 0, isRightAligned());
          bubbleGroup.setBackgroundDrawable(null);
          if (!TextUtils.isEmpty(url)) {
            ImageViewLoader.loadBitmapWithListener(context, url, ConfigHolder.secondaryConfig, new NinePatchBackgroundTarget(url, bubbleGroup));
          }
        } else if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(k)) {
          String color = ChatItemStyle.get().getBackgroundColor(v, 0);
          if (TextUtils.isEmpty(color)) {
            bubbleGroup.setBackgroundDrawable(null);
          } else {
            bubbleGroup.setBackgroundDrawable(new RoundRectDrawable(Color.parseColor(color)));
          }
        } else if (k.equals("w")) {
          int widthInt = DensityUtil.dpToPx(getContext(), v);
          bParams = bParams != null ? bParams : new LinearLayout.LayoutParams(widthInt, ViewGroup.LayoutParams.WRAP_CONTENT);
          bParams.width = widthInt;
          bubbleGroup.setLayoutParams(bParams);
        }
      }
      // 控制头像的显示
      HashMap<String, Integer> primary = MsgFilter.parseCountMap(msgLocal.f_style);
      Integer infoTypeCountInt = primary.get(ChatItemStyle.get().getSimpleName("infoType"));
      // A missing infoType entry falls back to index 0, the default variant.
      infoTypeCountInt = infoTypeCountInt != null ? infoTypeCountInt : 0;
      String infoType = ChatItemStyle.get().getInfoType(infoTypeCountInt, 0);
      // 控制头像是否显示
      boolean avatarShow = "infoClick".equalsIgnoreCase(infoType) || "infoUnclick".equalsIgnoreCase(infoType) || "onlyAvatar".equalsIgnoreCase(infoType);
      if (avatarShow) {
        this.headerView.setVisibility(View.VISIBLE);
        // 构造头的数据模型
        CommonHeaderItem headerItem = CommonHeaderFactory.fromMsgInfo(msgLocal);
        setAvatar(headerItem, this.avatarGroup);
        // 控制扩展ui的显示
        boolean extraShow = "infoClick".equalsIgnoreCase(infoType) || "infoUnclick".equalsIgnoreCase(infoType);
        boolean avatarClickEnabled = "infoClick".equalsIgnoreCase(infoType) || "onlyAvatar".equalsIgnoreCase(infoType);
        this.avatarGroup.enableAvatarClick(avatarClickEnabled);
        if (extraShow) {
          extraView.setVisibility(View.VISIBLE);
          nickNameGroup.bindItem(context, headerItem);
          nickNameGroup.setStatusContainerVisibility(View.GONE);
          // role desc处理
          roleDescGroup.bindItem(context, headerItem);
        } else {
          extraView.setVisibility(View.GONE);
        }
      } else {
        headerView.setVisibility(View.GONE);
        extraView.setVisibility(View.GONE);
      }
      // 主体内容的承载
      applyTextStyle(contentLayout.findViewById(IdRes4.mainText), msgLocal, false);
      // 尾巴消息的处理
      TextView extroView = contentLayout.findViewById(IdRes4.extraText);
      // The tail message is a JSON message of its own, styled with its own f_style; a parse
      // failure is logged and hides the view.
      if (!TextUtils.isEmpty(msgLocal.f_extroInfo)) {
        extroView.setVisibility(View.VISIBLE);
        try {
          JSONObject jsonObject = new JSONObject(msgLocal.f_extroInfo);
          MsgInfo info = MsgParser.parseMessageWithOptions(jsonObject, true);
          // Copies the parent's server id onto the tail message, because applyTextStyle passes
          // f_svrId on to the emoji formatter.
          info.f_svrId = msgLocal.f_svrId;
          applyTextStyle(extroView, info, true);
        } catch (Exception e) {
          TLog.i("RemoteChatItemView", "解析尾巴消息错误");
          extroView.setVisibility(View.GONE);
        }
      } else {
        extroView.setVisibility(View.GONE);
      }
    }
  }

}
