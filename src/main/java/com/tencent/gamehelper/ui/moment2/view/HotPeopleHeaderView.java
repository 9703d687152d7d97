/*
 * Shows up to three avatars of recommended people in a header and opens a function when the header
 * is tapped. Every constructor ends in the three-argument one, which inflates the layout, lets
 * ButterKnife fill the avatar array and installs the click listener. bindAvatars stores the URI as
 * the view's tag and loads or hides each avatar. The listener later reads that tag and builds a
 * HomePageFunction from it for ButtonRegistry, so bindAvatars must run before any tap can open
 * something.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.ButtonRegistry;
import bili.LayoutRes;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.Collections;
import java.util.List;
import bili.IdRes2;

/**
 * 动态首页头部推荐达人列表
 */
public class HotPeopleHeaderView extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in init with three views in id order; it is null until binding
     * has run.
     */
    @BindViews({IdRes2.hot_people_avatar_1, IdRes2.hot_people_avatar_2, IdRes2.hot_people_avatar_3})            protected RoundedImageView[] hotPeopleAvatars;

    public HotPeopleHeaderView(@NonNull Context context) {
        this(context, null);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.hot_people_header, this, true);
        ButterKnife.bind(this);
        // The listener sits on the header itself, so v is this view and its tag is the URI from
        // bindAvatars; with no String tag a tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String uri = (String) v.getTag();
                    HomePageFunction function = new HomePageFunction(uri);
                    ButtonRegistry.openFunction(getContext(), function.getJson());
                }
            }
        });
    }

    public void bindAvatars(List<AppContact> contactList, String uri) {
        setTag(uri);
        if (contactList != null) {
            // Reverses the caller's list in place, so the caller sees the new order too, and
            // binding the same list again flips it back. For example, [A, B, C, D] becomes [D, C,
            // B, A] and the avatars show D, C, B.
            Collections.reverse(contactList);
        }
        for (int i = 0; i < hotPeopleAvatars.length; i++) {
            final RoundedImageView avatarView = hotPeopleAvatars[i];
            // Slots past the list size are hidden. Two contacts leave the third avatar GONE, and a
            // null list hides all three.
            if (contactList != null && contactList.size() > i) {
                WGImageLoader.displayUrl(contactList.get(i).f_avatar, avatarView);
                avatarView.setVisibility(VISIBLE);
            } else {
                avatarView.setVisibility(GONE);
            }
        }
    }

    public HotPeopleHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotPeopleHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
