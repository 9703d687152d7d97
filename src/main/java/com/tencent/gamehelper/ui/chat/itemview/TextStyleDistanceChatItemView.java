/*
 * Shows a distance-measurement message as one line of styled text: the sender name, a fixed notice
 * and a bracketed label, plus a failure icon when f_status is 2. Tapping the text either opens the
 * resend dialog for status 2, or goes through distanceClickListener. That listener calls
 * ChatDistanceActivity.showLocationConsent and, on confirm, starts ChatDistanceActivity for the
 * tagged message. distanceClickListener is one instance created with the view, while the
 * failed-state listener is created anew on each bind.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import bili.ChatItem;
import bili.DensityUtil;
import bili.DrawableIds;
import bili.LayoutIds;
import bili.MsgParser;
import kotlin.Unit;
import bili.ViewIds;
import bili.ViewUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;

public class TextStyleDistanceChatItemView extends ChatItemView {
    private TextView nameView;
    private TextView distanceView;
    private View.OnClickListener distanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tap does anything only when the tag is a MsgInfo and the host activity is a
            // BaseActivity; in any other case it is ignored.
            Activity hostActivity = ViewUtil.getActivity(view);
            if (view != null && view.getTag() != null && view.getTag() instanceof MsgInfo && hostActivity != null
                    && hostActivity instanceof BaseActivity) {
                MsgInfo msgInfo = (MsgInfo) view.getTag();
                ChatDistanceActivity.showLocationConsent((BaseActivity) hostActivity, new ChatDistanceActivity.LocationConsentCallback() {
                    @Override
                    public void onConfirm() {
                        BaseActivity activity = (BaseActivity) hostActivity;
                        MsgInfo info = msgInfo;
                        ChatItemView itemView = TextStyleDistanceChatItemView.this;
                        Object friendShip = itemView.friendShip;
                        // The contacts are read from the view when confirm runs. With no
                        // friendship an Object array of selfContact, role, appContact and contact
                        // is passed in that order; otherwise the friendship object alone is
                        // passed.
                        ChatDistanceActivity.startFromMessage(activity, info,
                                friendShip == null ? new Object[]{itemView.selfContact, itemView.role, itemView.appContact, itemView.contact} : friendShip);
                    }

                    @Override
                    public void onCancel() {}
                });
            }
        }
    };
    private Context viewContext;

    public TextStyleDistanceChatItemView(Context context) {
        super(context);
        this.viewContext = context;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.item_chat_distance;
    }

    @Override
    protected void initViews() {
        this.nameView = (TextView) findViewById(ViewIds.distance_name);
        this.distanceView = (TextView) findViewById(ViewIds.distance_content);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        ChatItem chatItem = this.chatItem;
        if (chatItem != null) {
            MsgInfo msgInfo = chatItem.msgInfo;
            if (msgInfo != null) {
                String str = "" + msgInfo.f_fromRoleName;
                // Names longer than 16 characters are cut. For example, a 20-character name keeps
                // its first 16 and gains "...", giving 19 characters before " : " is added.
                if (str.length() > 16) {
                    str = str.substring(0, 16) + "...";
                }
                String str2 = str + " : ";
                this.nameView.setText(str2);
                // Colour 0 is fully transparent in ARGB, so nameView lays out the name text
                // without showing it; the visible name is drawn inside distanceView.
                this.nameView.setTextColor(0);
                // The prefix colour depends on chatItem.highlighted and covers only the name and
                // separator.
                int i = this.chatItem.highlighted ? -435704 : -11053225;
                SpannableStringBuilder textBuilder = new SpannableStringBuilder(str2);
                // The span is SPAN_EXCLUSIVE_EXCLUSIVE, so the text appended afterwards
                // keeps its own colours.
                textBuilder.setSpan(new ForegroundColorSpan(i), 0, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString = new SpannableString("发了一次测距离");
                spannableString.setSpan(new ForegroundColorSpan(-10699539), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(spannableString);
                SpannableString spannableString2 = new SpannableString("【看看我们的距离】");
                spannableString2.setSpan(new ForegroundColorSpan(-10699539), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(spannableString2);
                if (msgInfo.f_status == 2) {
                    // setBounds is needed because ImageSpan draws the drawable at its bounds, here
                    // a 15dp square. The span covers the whole placeholder string, so the icon is
                    // shown in place of those characters.
                    Drawable drawable = getResources().getDrawable(DrawableIds.ic_send_failed);
                    int dp2px = DensityUtil.dp2px(this.viewContext, 15.0f);
                    drawable.setBounds(0, 0, dp2px, dp2px);
                    SpannableString spannableString3 = new SpannableString("图片");
                    spannableString3.setSpan(new ImageSpan(drawable), 0, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textBuilder.append(spannableString3);
                }
                this.distanceView.setText(textBuilder);
                this.distanceView.setTag(msgInfo);
                // A failed message gets a new listener on each bind; any other status uses the
                // shared distanceClickListener.
                if (msgInfo.f_status == 2) {
                    this.distanceView.setOnClickListener(new View.OnClickListener() {
                        // Reads chatItem.msgInfo when the dialog is confirmed and reports it
                        // through updateAndReportMessage whatever its type. It returns null for
                        // the callback's Unit type.
                        private Unit resendMessage() {
                            MsgParser.updateAndReportMessage(TextStyleDistanceChatItemView.this.chatItem.msgInfo);
                            return null;
                        }

                        @Override
                        public void onClick(View view) {
                            ChatUtils.showResendDialog(TextStyleDistanceChatItemView.this.viewContext, () -> resendMessage());
                        }
                    });
                } else {
                    this.distanceView.setOnClickListener(this.distanceClickListener);
                }
                // The long-click listener is set in both states, with the message already stored
                // as the tag.
                this.distanceView.setOnLongClickListener(this.longClickListener);
            }
        }
    }
}
