/*
 * Shows a top-ranking strip of three avatars over three tappable layouts, and hides itself when
 * fewer than three entries arrive. Construction inflates the layout, finds the avatars, binds the
 * three layouts through ButterKnife and registers this view as their click listener. setTopList
 * fills the avatars from a JSON array and stores each entry's "url" as a tag on its avatar.
 * onClick then maps the tapped layout to its avatar through urlInside and opens that url in
 * WebViewActivity, so a click opens nothing until the tags are set.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.LayoutIds;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶部榜单
 */
public class TopList extends LinearLayout implements View.OnClickListener {
    private View rootView;

    @BindView(ViewIds3.battle_rank_layout)
    RelativeLayout battle_rank_layout;

    @BindView(ViewIds3.battle_list_layout)
    RelativeLayout battle_list_layout;

    @BindView(ViewIds3.fun_list_layout)
    RelativeLayout fun_list_layout;

    private CircleImageView avatarTop1;
    private CircleImageView avatarTop2;
    private CircleImageView avatarTop3;

    public TopList(Context context) {
        super(context);
        initView(context);
    }

    public TopList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes this view the parent of the inflated content, so
        // the findViewById calls and the bind below search those children.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.top_list_layout, this, true);
        avatarTop1 = findViewById(ViewIds3.avatar_first);
        avatarTop2 = findViewById(ViewIds3.avatar_second);
        avatarTop3 = findViewById(ViewIds3.avatar_third);

        // Must run after inflation: it fills the three layout fields, and the setOnClickListener
        // calls below would throw NullPointerException on unset fields.
        ButterKnife.bind(this);

        battle_rank_layout.setOnClickListener(this);
        battle_list_layout.setOnClickListener(this);
        fun_list_layout.setOnClickListener(this);
    }

    public void setTopList(JSONArray avatarList) {
        if (avatarList == null || avatarList.length() < 3) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Index 0, 1 and 2 go to the first, second and third avatar, and an array of five stops at
        // index 3, so extra entries are ignored. A JSONException on one entry is caught inside the
        // loop and leaves only that avatar unset.
        for (int i = 0; i < avatarList.length(); i++) {
            try {
                JSONObject jsonObject = avatarList.getJSONObject(i);
                String avatar = jsonObject.optString("avatar");
                CircleImageView imageView = null;
                if (i == 0) {
                    imageView = avatarTop1;
                } else if (i == 1) {
                    imageView = avatarTop2;
                } else if (i == 2) {
                    imageView = avatarTop3;
                }

                if (i == 3) {
                    break;
                }

                if (imageView != null) {
                    // An empty avatar string hides the image but keeps its space (INVISIBLE, not
                    // GONE), so the three slots stay aligned.
                    imageView.setVisibility(TextUtils.isEmpty(avatar) ? INVISIBLE : VISIBLE);
                    imageView.setTag(ViewIds3.url_tag, jsonObject.optString("url"));
                    ImageViewLoader.loadWithOptions(avatar, imageView, ImageOptions.rgb565Options);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the url tag that setTopList stores on the clicked layout's avatar. A view without
        // that tag only logs and opens nothing.
        String url = (String) v.getTag(ViewIds3.url_tag);
        // setTopList tags only the avatars, not the layouts, so a layout click normally falls back
        // to its avatar's tag here.
        if (url == null) {
            url = urlInside(v);
        }
        if (url == null) {
            TLog.i("TopList", "url is null on view " + v);
            return;
        }
        WebViewActivity.openUrl(getContext(), url, false);
    }

    /**
     * The three layouts pair with the three avatars in order.
     */
    private String urlInside(View layout) {
        View avatar = layout == battle_rank_layout ? avatarTop1
                : layout == battle_list_layout ? avatarTop2
                : layout == fun_list_layout ? avatarTop3 : null;
        return avatar == null ? null : (String) avatar.getTag(ViewIds3.url_tag);
    }
}
