/*
 * Lists friend-request system messages for one role and lets the user approve or reject pending
 * requests. loadMessages reads the role's messages, newest first, into msgInfos. The adapter draws
 * each one in one of four row layouts, chosen from a JSON payload that parseEmojiLinks extracts
 * from f_emojiLinks. Approve and reject buttons carry a RequestTag. A click sends
 * SendFriendResponseScene in the background, and its RequestCallback runs ApplyResultTask, which
 * writes the result into the same payload and then calls onRequestHandled to animate the row.
 */
package com.tencent.gamehelper.ui.session.sysmsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.ImageViewLoader;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SendFriendResponseScene;
import bili.SendUnreadSysMsgScene;
import bili.SceneCenter;
import bili.DateUtil;
import bili.MiscUtils;
import bili.IdRes4;
import bili.ViewFinder;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-visible so ApplyResultTask can replace an entry. loadMessages reassigns it, and the
     * adapter reads the field on every call, so it sees the new list.
     */
    List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
    private ListView listView;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getViewTypeCount() {
            // One layout for each value getItemViewType can return, 0 to 3.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            MsgInfo info = (MsgInfo) getItem(position);
            JSONObject object = parseEmojiLinks(info.f_emojiLinks);
            if (null != object) {
                int type = object.optInt("stype");
                if (type == 0) {
                    return 0;
                } else if (type == 1) {
                    int ret = object.optInt("result");
                    if (ret == 0) {
                        return 1;
                    } else{
                        return 2;
                    }
                } else if (type == 2) {
                    return 3;
                } else if (type == 3) {
                    return 0;
                }
            }
            return super.getItemViewType(position);
        }
        
        @Override
        public int getCount() {
            return msgInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return msgInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View convertView = view;
            int type = getItemViewType(position);
            // ListView recycles views per view type, so a given view already matches this type and
            // inflation is needed only when none is given. Types 1 and 3 share a layout.
            if (convertView == null) {
                if (type == 0) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(ResourceIds4.item_add_friend, null);
                } else if (type == 2) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(ResourceIds4.item_sysmsg, null);
                } else if (type == 1) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(ResourceIds4.item_add_friend2, null);
                } else if (type == 3) {  // 好友被删除
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(ResourceIds4.item_add_friend2, null);
                }
            }
            if (type == 0) {
                MsgInfo msgInfo = msgInfos.get(position);
                ImageView imagePending = (ImageView) ViewFinder.findView(convertView, IdRes4.image_view);
                ImageView imageView = (ImageView) ViewFinder.findView(convertView, IdRes4.avatar);
                TextView textViewNickname = (TextView) ViewFinder.findView(convertView, IdRes4.role_name);
                TextView textViewContent = (TextView) ViewFinder.findView(convertView, IdRes4.role_desc);
                TextView textViewSource = (TextView) ViewFinder.findView(convertView, IdRes4.source);
                TextView textViewTime = (TextView) ViewFinder.findView(convertView, IdRes4.time);
                View layoutResult = ViewFinder.findView(convertView, IdRes4.layout_result);
                View btn_ok = ViewFinder.findView(convertView, IdRes4.btn_ok);
                View btn_reject = ViewFinder.findView(convertView, IdRes4.btn_reject);
                btn_ok.setOnClickListener(AddFriendActivity.this);
                btn_reject.setOnClickListener(AddFriendActivity.this);
                
                ImageViewLoader.loadImage(msgInfo.f_fromRoleIcon, imageView);
                textViewNickname.setText(msgInfo.f_fromRoleName);
                textViewContent.setText(msgInfo.f_fromRoleDesc);
                {
                    JSONObject object;
                    object = parseEmojiLinks(msgInfo.f_emojiLinks);
                    long requestId = -1;
                    String fromSource = "";
                    int resultReq = -1;
                    // Without a payload, result stays -1 and requestId stays -1, so the row shows
                    // its buttons.
                    if (null != object) {
                        requestId = MiscUtils.getLong(object, "requestId");
                        fromSource = object.optString("from");
                        resultReq = object.optInt("result", -1);
                    }
                    // Result 0 shows the refused icon and result 1 the agreed icon, each in place
                    // of the buttons. Any other value shows the buttons. Both visibilities are set
                    // in every branch because the view may be recycled from a row in the other
                    // state.
                    if (resultReq == 0) {
                        layoutResult.setVisibility(View.GONE);
                        imagePending.setVisibility(View.VISIBLE);
                        imagePending.setImageResource(ResIds3.icon_refused);
                    } else if (resultReq == 1) {
                        layoutResult.setVisibility(View.GONE);
                        imagePending.setVisibility(View.VISIBLE);
                        imagePending.setImageResource(ResIds3.icon_agreed);
                    } else {
                        imagePending.setVisibility(View.GONE);
                        layoutResult.setVisibility(View.VISIBLE);
                    }
                    // Text is set only for "app" or "game"; any other value leaves the text the
                    // layout or a recycled row already had.
                    if (TextUtils.equals(fromSource, "app")) {
                        textViewSource.setText(ResourceIds2.source_app);
                    } else if (TextUtils.equals(fromSource, "game")){
                        textViewSource.setText(ResourceIds2.source_game);
                    }
                    
                    textViewTime.setText(DateUtil.formatTime(msgInfo.f_createTime, "yyyy-MM-dd"));
                    // Rebuilt on every bind, so the tag always names this row's message and
                    // position. sendFriendResponse reads it back from the clicked button, and
                    // ApplyResultTask uses its position to replace the entry in msgInfos.
                    RequestTag requestTag = new RequestTag(msgInfo, requestId, position);
                    btn_ok.setTag(requestTag);
                    btn_reject.setTag(requestTag);
                }
            } else if (type == 1) {
                // Types 1 and 3 share a layout and differ only in the fixed title and in the text
                // placed around the sender's name and description.
                bindSysMessage(convertView, position, "请求加好友反馈", "你好，你发起的好友请求已被","拒绝。");
            } else if (type == 3) {
                bindSysMessage(convertView, position, "游戏好友被删除反馈", "你好，你游戏中的好友","已删除了你的好友关系，请了解。");
            } else if (type == 2) {
                TextView textViewNickname = (TextView) ViewFinder.findView(convertView, IdRes4.role_name);
                textViewNickname.setText(msgInfos.get(position).f_fromRoleName);
                View lastLine = convertView.findViewById(IdRes4.last_line);
                if(lastLine != null) {
                    // The last row keeps the divider's space as INVISIBLE; other rows show it.
                    if(position >= getCount() - 1) {
                        lastLine.setVisibility(View.INVISIBLE);
                    } else {
                        lastLine.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }

        // Content is prefix + name + "(" + description + ")" + suffix. For example, prefix "P",
        // name "A", description "B" and suffix "S" give "PA(B)S". Source text follows the same
        // "app"/"game" rule as request rows.
        private void bindSysMessage(View convertView, int position, String title, String prefix, String sufix) {
            TextView textViewTitle = (TextView) ViewFinder.findView(convertView, IdRes4.title);
            TextView textViewContent = (TextView) ViewFinder.findView(convertView, IdRes4.content);
            TextView textViewSource = (TextView) ViewFinder.findView(convertView, IdRes4.source);
            TextView btn_ok = (TextView) ViewFinder.findView(convertView, IdRes4.btn_confirm);
            btn_ok.setOnClickListener(AddFriendActivity.this);

            MsgInfo msgInfo = msgInfos.get(position);
            textViewTitle.setText(title);
            if (null != msgInfo) {
                String bufferContent = prefix + msgInfo.f_fromRoleName;
                bufferContent += "(";
                bufferContent += msgInfo.f_fromRoleDesc;
                bufferContent += ")";
                bufferContent += sufix;
                textViewContent.setText(bufferContent);

                JSONObject jsonObject = parseEmojiLinks(msgInfo.f_emojiLinks);
                String fromSource = "";
                if (null != jsonObject) {
                    fromSource = jsonObject.optString("from");
                }
                if (TextUtils.equals(fromSource, "app")) {
                    textViewSource.setText("来源：示例应用APP");
                } else if (TextUtils.equals(fromSource, "game")) {
                    textViewSource.setText("来源：游戏内");
                }
            }
        }
    };

    /**
     * The role id comes from the "roleId" extra, 0 if absent, and is the only selection argument.
     * The constant filters pick the kind of message this screen shows. The unread-system-message
     * request is sent in the background with no callback.
     */
    private void loadMessages() {
        long roleId = getIntent().getLongExtra("roleId", 0);
        String selection = "f_toRoleId = ? AND f_msgType = 2 AND f_type = 6";
        String[] selectionArg  = new String[] {"" + roleId};
        msgInfos = MsgStorage.getInstance().getSelectItemList(selection, selectionArg, "f_createTime DESC", null);
        requestFriendData(roleId);
    }

    /**
     * Returns early for a view with no RequestTag or a tag with no message. The progress shown
     * here is hidden by RequestCallback when the request ends. The response is sent as 1 for
     * approve and 0 for reject, with the current game id, both role ids and the payload's request
     * id.
     */
    private void sendFriendResponse(View view, boolean approved) {
        Object tag = view.getTag();
        RequestTag holder = tag instanceof RequestTag ? (RequestTag) tag : null;
        if (holder == null) {
            return;
        }
        MsgInfo info = holder.msgInfo;
        if (info == null) {
            return;
        }
        GameItem i = AccountMgr.getInstance().getCurrentGameInfo();
        showProgress("正在操作，请稍后...");
        LegacyNetScene request = new SendFriendResponseScene(i.f_gameId, info.f_fromRoleId, info.f_toRoleId, holder.requestId, approved ? 1 : 0);
        request.setCallback(new RequestCallback(this, info, approved, holder, view));
        SceneCenter.getInstance().sendInBackground(request);
    }

    private void requestFriendData(long roleId) {
        SendUnreadSysMsgScene request = new SendUnreadSysMsgScene(roleId);
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * Climbs from the clicked button to the row's root_view so the animation can find that row's
     * icon and result layout. The button must sit under a view with that id.
     */
    final void onRequestHandled(View view, boolean approved) {
        View parent = view;
        while (parent.getId() != IdRes4.root_view) {
            parent = (View) parent.getParent();
        }
        playResultAnimation(parent, approved);
    }

    /**
     * For 200 ms, with acceleration, shrinks layout_result from its current height to 0 while the
     * result icon scales from double size back to normal. At the end, layout_result and next_line
     * are hidden and the saved height is restored, so a recycled row that shows the buttons again
     * gets its full height.
     */
    private void playResultAnimation(final View container, boolean ok) {
        final View view = container;
        final ImageView imageView = (ImageView) view.findViewById(IdRes4.image_view);
        int resId = ok ? ResIds3.icon_agreed : ResIds3.icon_refused;
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
        final View layoutResult = view.findViewById(IdRes4.layout_result);

        final int height = layoutResult.getHeight();
        final ViewGroup.LayoutParams layoutParams = layoutResult.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layoutResult.setVisibility(View.GONE);
                view.findViewById(IdRes4.next_line).setVisibility(View.GONE);
                layoutParams.height = height;
                layoutResult.setLayoutParams(layoutParams);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                layoutResult.setLayoutParams(layoutParams);
            }
        });

        ViewHelper.setScaleX(imageView, 2);
        ViewHelper.setScaleY(imageView, 2);
        float gain = 2;
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("scaleX", gain, 1),
                PropertyValuesHolder.ofFloat("scaleY", gain, 1));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, objectAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(200).start();
    }

    /**
     * Accepts two forms. The first is a JSON array whose first element is an array holding a JSON
     * object string at index 3: [["a","b","c","{\"stype\":0}"]] yields {"stype":0}. The second is
     * a string that is itself a JSON object, returned directly when the array parse fails. Returns
     * null, after logging the exceptions, when neither form yields an object.
     */
    public JSONObject parseEmojiLinks(String jsonArray) {
        String emojiLink = "";
        try {
            JSONArray jsonArray1 = new JSONArray(jsonArray);
            emojiLink = jsonArray1.getJSONArray(0).getString(3);
        } catch (JSONException e) {
            try {
                JSONObject tmp = new JSONObject(jsonArray);
                return tmp;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        
        try {
            JSONObject obj = new JSONObject(emojiLink);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Links a button to its message, the payload's request id and the row position. The
     * constructors without a position leave it at -1; getView always uses the three-argument one.
     */
    public static class RequestTag {
        MsgInfo msgInfo;
        long requestId;
        int position = -1;
        public RequestTag(int requestId) {
            this.requestId = requestId;
        }
        public RequestTag(MsgInfo msgInfo, long requestId) {
            this(msgInfo, requestId, -1);
        }
        
        public RequestTag(MsgInfo msgInfo, long requestId, int position) {
            this.msgInfo = msgInfo;
            this.requestId = requestId;
            this.position = position;
        }
    }

    @Override
    public void onClick(View view) {
        int nId = view.getId();
        if (nId == IdRes4.btn_reject) {
            sendFriendResponse(view,false);
        } else if (nId == IdRes4.btn_ok) {
            sendFriendResponse(view,true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.activity_add_friend);
        listView = (ListView) findViewById(IdRes4.list_view);
        listView.setAdapter(adapter);
        // Loading is synchronous, so the first layout pass already has the stored messages.
        loadMessages();
        adapter.notifyDataSetChanged();
    }
}
