/*
 * Extends the common nickname group with a sex icon and a nickname row, both looked up in
 * bindViews after the superclass finds its own views. bindData first runs the superclass binding,
 * then sets the sex icon from the item and measures the nickname view and row again so their
 * layout follows the new text. updateSexIcon and setIconState share the same rules: a Boolean
 * false tag on the icon hides it, otherwise the sex value selects the icon.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.ConfigConstants;
import bili.IdRes3;
import bili.LayoutIds4;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;

/**
 * Nickname group with a sex icon. Sex 1 shows the male icon, 2 shows the female icon, and any
 * other value hides it.
 */
public class GroupNickNameGroup extends ComNickNameGroup {
    protected ImageView sexIcon;

    protected LinearLayout nickNameLayout;

    public GroupNickNameGroup(Context context) {
        this(context, null);
    }

    public GroupNickNameGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GroupNickNameGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.nickNameLayout = null;
    }

    /**
     * Used by bindData. When GameManager.isNewCommon() returns true, sex is forced to 0, so the
     * icon is hidden whatever value was passed.
     */
    public void updateSexIcon(int sex) {
        ImageView imageView = this.sexIcon;
        if (imageView == null) {
            return;
        }
        // a Boolean false tag keeps the icon hidden
        Object tag = imageView.getTag();
        // Only a tag that is a Boolean false reaches the final GONE. A null tag, a tag of another
        // type, or Boolean true lets the sex value decide.
        if (tag == null || !(tag instanceof Boolean) || ((Boolean) tag).booleanValue()) {
            if (GameManager.isNewCommon()) {
                sex = 0;
            }
            if (sex == 1) {
                this.sexIcon.setVisibility(View.VISIBLE);
                this.sexIcon.setBackgroundResource(ConfigConstants.iconSexMale);
                return;
            } else if (sex == 2) {
                this.sexIcon.setVisibility(View.VISIBLE);
                this.sexIcon.setBackgroundResource(ConfigConstants.iconSexFemale);
                return;
            } else {
                this.sexIcon.setVisibility(View.GONE);
                return;
            }
        }
        this.sexIcon.setVisibility(View.GONE);
    }

    /**
     * Same decision as updateSexIcon but without the isNewCommon override. For example, sex 2
     * shows the female icon even in the mode where updateSexIcon would hide it.
     */
    public void setIconState(int sex, int i2) {
        ImageView imageView = this.sexIcon;
        if (imageView == null) {
            return;
        }
        Object tag = imageView.getTag();
        if (tag == null || !(tag instanceof Boolean) || ((Boolean) tag).booleanValue()) {
            if (sex == 1) {
                this.sexIcon.setVisibility(View.VISIBLE);
                this.sexIcon.setBackgroundResource(ConfigConstants.iconSexMale);
                return;
            } else if (sex == 2) {
                this.sexIcon.setVisibility(View.VISIBLE);
                this.sexIcon.setBackgroundResource(ConfigConstants.iconSexFemale);
                return;
            } else {
                this.sexIcon.setVisibility(View.GONE);
                return;
            }
        }
        this.sexIcon.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Context context, CommonHeaderItem commonHeaderItem) {
        // The superclass binds first, so the nickname text is already set when the views are
        // measured below.
        super.bindData(context, commonHeaderItem);
        if (commonHeaderItem != null) {
            updateSexIcon(commonHeaderItem.sex);
            View view = this.nickNameView;
            if (view != null) {
                // Integer.MIN_VALUE is an AT_MOST spec with zero size
                view.measure(Integer.MIN_VALUE, 0);
                this.nickNameView.requestLayout();
            }
            LinearLayout linearLayout = this.nickNameLayout;
            if (linearLayout != null) {
                // A spec of 0 is UNSPECIFIED with size 0, so the row is measured at its natural
                // size.
                linearLayout.measure(0, 0);
                this.nickNameLayout.requestLayout();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds4.groupNickNameGroup;
    }

    @Override
    public void bindViews() {
        // The superclass views are bound first; the two lookups below add only this layout's extra
        // views.
        super.bindViews();
        this.sexIcon = (ImageView) findViewById(IdRes3.sexIcon);
        this.nickNameLayout = (LinearLayout) findViewById(IdRes3.nickNameLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
