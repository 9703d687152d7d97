/*
 * Search field for a helper user ID. Clicking the right drawable trims the input. If the ID
 * belongs to an app friend of the signed-in account, the field clears and that user's home page
 * opens. Otherwise a toast reports that nothing was found, or that the input is empty.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import bili.MiscUtils;

public class AppIDSearchEditText extends DrawRightEditText {

    public AppIDSearchEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AppIDSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDrawableRightClick() {
        String appIdStr = getText().toString().trim();
        if(!TextUtils.isEmpty(appIdStr))
        {
            if(isAppFriend2(appIdStr))
            {
                // The field is cleared before the home page activity starts.
                setText("");
                openHomePage(appIdStr);
            }
            else
            {
                // A duration of 0 equals `Toast.LENGTH_SHORT`.
                Toast.makeText(context,"没有查询到该助手ID信息",0).show();
            }
        }
        else
        {
            Toast.makeText(context,"输入不能为空！",0).show();
        }
    }

    @Override
    protected Drawable getDrawableRight() {
        return super.getDrawableRight();
    }

    @Override
    protected boolean shouldShowDrawableRight() {
        return false;
    }

    private void openHomePage(String appIdStr)
    {
        Intent intent = new Intent(context,HomePageActivity.class);
        // The same trimmed string that passed the friend check is parsed again for the extra.
        intent.putExtra("personal_homepage_user_id", MiscUtils.parseLongOrZero(appIdStr));
        context.startActivity(intent);
    }

    /**
     * Any exception, including one from the account lookup, gives false. The user then sees the
     * "not found" toast instead of a crash.
     */
    private boolean isAppFriend2(String appIdStr)
    {
        long friendId=0;
        long userId=0;
        try
        {
            friendId = MiscUtils.parseLongOrZero(appIdStr);
            // The signed-in user's platform id, used as the second argument of the friendship
            // check.
            userId = MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);

            return AppFriendShipManager.getInstance().isAppFriend(friendId,userId);
        }catch (Exception e)
        {
            return false;
        }
    }
}
