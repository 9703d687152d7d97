/*
 * Fills a row with an information item's comment tag, release date, author name and avatar, an
 * optional game icon and a comment count. updateInfo needs the @BindView fields that bindData
 * binds, so bindData must be called first. updateInfo caches the author nickname, avatar URL and
 * f_userCreate, so a later setShowAuthor can decide visibility without the item. The game icon
 * shows only when the item's game differs from the current sub-game and matches one of the
 * switch's three ids.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.DrawableRes2;
import bili.InformationItem;
import bili.InformationShareHelper;
import bili.ResourceIds5;

import butterknife.BindView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import bili.IdRes;

public class CFTimeAndCommentView extends BaseTimeAndCommentView {

    @BindView(IdRes.tv_tag) protected TextView mTvTag;
    @BindView(IdRes.cf_author_avatar) CircleImageView mAuthorAvator;
    @BindView(IdRes.cf_author_name) TextView mAuthorName;
    @BindView(IdRes.cf_game_icon) ImageView mGameIcon;
    @BindView(IdRes.cf_comment_count) TextView mCommentCount;
    @BindView(IdRes.tv_date) protected TextView mTvDate;


    /**
     * Inflates with attachToRoot true, so the children exist when bindData triggers the
     * ButterKnife lookups.
     */
    public CFTimeAndCommentView(Context context) {
        super(context);

        LayoutInflater.from(this.context).inflate(ResourceIds5.view_cf_time_and_comment, this, true);
    }

    /**
     * Set by updateInfo; still null before its first call, which TextUtils.isEmpty treats as
     * empty.
     */
    private String authorNickname;
    private String authorAvatarUrl;
    private String userCreateName;

    @Override
    public void setShowAuthor(boolean isShow) {
        super.setShowAuthor(isShow);
        // Name priority is the author's nickname, then f_userCreate, else hidden. For example, no
        // authorInfo but a non-empty f_userCreate shows that name.
        if (isShow) {
            if (!TextUtils.isEmpty(authorNickname)) {
                mAuthorName.setVisibility(VISIBLE);
                mAuthorName.setText(authorNickname);
            }else if(!TextUtils.isEmpty(userCreateName)){
                mAuthorName.setVisibility(VISIBLE);
                mAuthorName.setText(userCreateName);
            }
            else {
                mAuthorName.setVisibility(GONE);
            }
        } else {
            mAuthorName.setVisibility(GONE);
        }

        // The avatar shows only when authors are shown and an avatar URL was cached.
        if (!isShow || TextUtils.isEmpty(authorAvatarUrl)) {
            mAuthorAvator.setVisibility(GONE);
        } else {
            mAuthorAvator.setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateInfo(InformationItem item) {
        TimeAndCommentView.setCommentTag(item.information, mTvTag);

        String dateStr = InformationShareHelper.formatDate(item.information.f_releaseTime);
        mTvDate.setText(dateStr);

        // Cached even when authorInfo exists, as setShowAuthor's fallback name.
        userCreateName = item.information.f_userCreate;

        if (item.information.authorInfo != null) {
            AppContact contact = item.information.authorInfo;
            mAuthorName.setText(contact.f_nickname);
            WGImageLoader.displayUrl(contact.f_avatar, mAuthorAvator);
            authorNickname = contact.f_nickname;
            authorAvatarUrl = contact.f_avatar;
            mAuthorName.setVisibility(TextUtils.isEmpty(authorNickname) ? GONE : VISIBLE);
            mAuthorAvator.setVisibility(TextUtils.isEmpty(contact.f_avatar) ? GONE : VISIBLE);
        } else {
            // Cleared so a reused row cannot bring back the previous item's author on a later
            // setShowAuthor(true).
            authorNickname = "";
            authorAvatarUrl = "";
            mAuthorName.setVisibility(GONE);
            mAuthorAvator.setVisibility(GONE);
        }

        GameItem game = AccountMgr.getInstance().getCurrentSubGame();
        // The icon is hidden when there is no current sub-game, when f_gameId is 0, when it
        // matches the current game, or when no case below covers it.
        if (game != null && item.information.f_gameId != 0 && game.f_gameId != item.information.f_gameId) {
            mGameIcon.setVisibility(View.VISIBLE);
            switch (item.information.f_gameId) {
                case 20003:
                    mGameIcon.setImageResource(DrawableRes2.game_icon_20003);
                    break;
                case 10038:
                    mGameIcon.setImageResource(DrawableRes2.game_icon_10038);
                    break;
                case 10011:
                    mGameIcon.setImageResource(DrawableRes2.game_icon_10011);
                    break;
                default:
                    mGameIcon.setVisibility(View.GONE);
                    break;
            }

        } else {
            mGameIcon.setVisibility(View.GONE);
        }

        // The text is always set, but the view is hidden when the count is below 1.
        mCommentCount.setText(item.information.f_commentNum + "评论");
        mCommentCount.setVisibility(item.information.f_commentNum < 1 ? GONE : VISIBLE);
    }
}
