package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.AppIdProvider;
import bili.ConfigConstants;
import bili.FloatDensityUtil;
import bili.TypedEventListener;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes3;
import bili.PlatformAccountInfo;
import bili.ResourcesHelper;
import bili.SkinListener;
import bili.SkinManager;
import bili.Styleables;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.base.ui.ActivityUiBridge;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

import java.util.List;

/**
 * Title-bar menu that shows a red-point icon for any menuType except 1, and the user's avatar for
 * 1. Content views are created lazily by attachActivity, not in the constructors. A click reports
 * the attached activity to ActivityUiBridge.
 */
public class TitleNavMenu extends FrameLayout {
    /**
     * The hash code keeps log lines from different instances apart.
     */
    private final String logTag = "TitleNavMenu_" + hashCode();

    private int menuType; //0小红点 1头像
    private Context context;
    private Activity activity;

    /**
     * These defaults are raw pixels when the one-argument constructor is used. XML values are
     * converted from dimensions instead.
     */
    private int avatarSize = 30;// 默认30
    private int avatarBorderWidth = 2;// 默认2
    private CircleImageView avatarView;//头像
    /**
     * As an int colour, -1 is opaque white (0xFFFFFFFF).
     */
    private int avatarBorderColor = -1;

    private ImageView redPointView;
    private int redPointWidth = LayoutParams.WRAP_CONTENT;
    private int redPointHeight = LayoutParams.WRAP_CONTENT;
    private int iconResId;

    private EventSubscriptions eventRegistry;//事件订阅
    public static class NavRefreshEvent {
    }

    private SkinListener redPointListener = new SkinListener() {
    };

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                ActivityUiBridge.getInstance().notifyActivityStarted(activity);
            }
        }
    };

    /**
     * No attributes are read here, so menuType stays 0 and a red point is shown.
     */
    public TitleNavMenu(@NonNull Context context) {
        super(context);
        this.context = context;
        bindClick();
    }

    public TitleNavMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleNavMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.TitleNavMenu, defStyleAttr, 0);
        menuType = typedArray.getInt(Styleables.TitleNavMenu_menuType, 0);
        avatarBorderColor = typedArray.getColor(Styleables.TitleNavMenu_avatarBorderColor, -1);
        avatarBorderWidth = typedArray.getDimensionPixelSize(Styleables.TitleNavMenu_avatarBorderWidth, 2);
        avatarSize = typedArray.getDimensionPixelSize(Styleables.TitleNavMenu_avatarSize, 30);

        redPointWidth = typedArray.getDimensionPixelSize(Styleables.TitleNavMenu_redPointWidth, LayoutParams.WRAP_CONTENT);
        redPointHeight = typedArray.getDimensionPixelSize(Styleables.TitleNavMenu_redPointHeight, LayoutParams.WRAP_CONTENT);

        typedArray.recycle();

        this.context = context;
        bindClick();
    }

    private void showAvatar() {
        // Built and loaded only once. Later changes arrive through ON_STG_APPCONTACT_MOD. The
        // contact is loaded off the main thread, and null, returned on failure, is still passed to
        // initUserIcon on the main thread.
        if (avatarView == null) {
            avatarView = new CircleImageView(context);
            avatarView.setId(IdRes3.title_nav_avatar);
            avatarView.setBorderColor(avatarBorderColor);
            avatarView.setBorderWidth(avatarBorderWidth);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(avatarSize, avatarSize);
            avatarView.setLayoutParams(layoutParams);

            addView(avatarView);


            AsyncTask<Void, Void, AppContact> task = new AsyncTask<Void, Void, AppContact>() {
                @Override
                protected AppContact doInBackground(Void... params) {
                    try {
                        return AppContactManager.getInstance().getMySelfContact();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(AppContact appContact) {
                    super.onPostExecute(appContact);
                    BaseActivity.initUserIcon(avatarView, appContact);
                }
            };
            task.execute();
        }
    }

    //获取红点数量
    private int getRedNum() {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            // The count is resolved from the platform account id. It is 0 when there is no account
            // info.
            return ActivityUiBridge.getInstance().resolveId(platformAccountInfo.userId);
        }
        return 0;
    }

    private void bindClick() {
        setOnClickListener(clickListener);
    }

    private void showRedPoint() {
        // The view is built once, but the count below is refreshed on every call, so calling
        // attachActivity again updates the badge.
        if (redPointView == null) {
            redPointView = new RedPointImageView(context);
            // iconResId is non-zero only through attachActivityWithIcon, which sets it before this
            // runs. Once the view exists, a new resId has no effect.
            if (iconResId > 0) {
                redPointView.setImageResource(iconResId);
            } else {
                redPointView.setImageDrawable(ResourcesHelper.getDrawable4(context, ConfigConstants.title_nav_menu_icon));
            }
            redPointView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The radius below is 3.3dp rounded to the nearest pixel: at density 3, 9.9 + 0.5
            // gives 10px.
            redPointView.setId(IdRes3.title_nav_red_point);
            ((RedPointImageView) redPointView).setRadius((int) (FloatDensityUtil.dipToPxFloat(getContext(), 3.3f) + 0.5f));

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(redPointWidth, redPointHeight);
            redPointView.setLayoutParams(layoutParams);

            SkinManager.getInstance().addListener(redPointListener);

            addView(redPointView);
        }

        int redNum = getRedNum();
        TLog.d(logTag, "menuView redNum=" + redNum + " hash:" + redPointView.hashCode());
        ((RedPointImageView) redPointView).setRedNum(redNum);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        if (menuType != 1) {
            showRedPoint();
        } else {
            showAvatar();
        }
    }

    public void attachActivityWithIcon(Activity activity, int resId) {
        this.activity = activity;
        this.iconResId = resId;

        if (menuType != 1) {
            showRedPoint();
        } else {
            showAvatar();
        }
    }

    private GameEventListener eventListener = new GameEventListener(){
        @Override
        public void eventProc(final EventId eventId, final Object obj) {
            switch (eventId) {
                case ON_STG_APPCONTACT_MOD:
                    // Only the avatar variant reacts. obj may be one contact or a list, of which
                    // only the first element is used; an empty list throws and the exception is
                    // swallowed. The icon updates only when the contact's user id matches the app
                    // id, and the view is touched on the activity's UI thread.
                    if (menuType == 1 && avatarView != null && obj != null) {
                        try {
                            AppContact appContact = null;
                            if (obj instanceof AppContact) {
                                appContact = (AppContact) obj;
                            } else if (obj instanceof List) {
                                List contacts = (List) obj;
                                appContact = (AppContact) contacts.get(0);
                            }
                            if (appContact != null && activity != null && TextUtils.equals("" + appContact.f_userId, AppIdProvider.getAppId())) {
                                final AppContact contact = appContact;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseActivity.initUserIcon(avatarView, contact);
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The avatar variant subscribes only if no registry exists yet. Types other than 0 and 1
        // show a red point but subscribe to nothing.
        if (eventRegistry == null) {
            if (menuType == 1) {
                eventRegistry = new EventSubscriptions();
                eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_MOD, eventListener);
            }
        }

        // A new registry is created on every attach. onDetachedFromWindow clears it, so each
        // attach and detach pair leaves exactly one subscription.
        if (menuType == 0) {
            TLog.d(logTag, "register event...");
            eventRegistry = new EventSubscriptions();
            // The refresh is posted to this view's queue, so attachActivity runs on the main
            // thread with the last attached activity. When that activity is null, the count is
            // still refreshed.
            eventRegistry.subscribeClass(NavRefreshEvent.class, new TypedEventListener<NavRefreshEvent>() {
                @Override
                public void onEvent(NavRefreshEvent event) {
                    //重新获取未读消息数和显示红点。
                    post(new Runnable() {
                        @Override
                        public void run() {
                            attachActivity(activity);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nulling the registry lets the next attach subscribe again.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
            eventRegistry = null;
        }

    }
}
