/*
 * Abstract base for the horizontal game-picker strip on a home page. The constructor inflates the
 * subclass layout and hands it to bindViews, so getLayoutId and bindViews run before any subclass
 * field initializers or constructor body. Subclasses fill gameContainer, track selectedIndex and
 * talk to the presenter, which must be set through setPresenter before refresh or any click.
 * refresh and onDone do nothing here and are meant to be overridden.
 */
package com.tencent.gamehelper.ui.personhomepage.view.gameselectview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import bili.HomePagePresenter;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

/**
 * 游戏选择控件基类
 * <p>
 * 所有游戏选择控件都需要继承此类
 */
public abstract class BaseGameSelectView extends FrameLayout implements HomePageBaseFragment.Callback2 {

    /**
     * 容器布局
     */
    protected LinearLayout gameContainer;
    
    /**
     * 游戏选择视图控件（用于处理滑动）
     */
    protected CustomHorizontalScrollview scrollView;
    
    /**
     * 当前选中的子游戏下标
     */
    protected int selectedIndex = 0;
    
    /**
     * presenter
     */
    protected HomePagePresenter presenter;
    
    /**
     * context
     */
    protected Context context;

    /**
     * The inflated root is detached (null parent) and added as this frame's only child, so layout
     * params from the root tag are not applied.
     */
    public BaseGameSelectView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        this.bindViews(view);
        this.addView(view);
    }


    /**
     * 创建游戏选择控件实例的工厂方法
     */
    public static BaseGameSelectView create(Context context) {
        // Always returns the common implementation, whatever the context.
        return new CommonGameSelectView(context);
    }


    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDone(){

    }

    // 抽象方法 布局ID
    public abstract int getLayoutId();

    // 刷新子游戏选择控件
    public void refresh() {
    }

    // 绑定布局中的控件
    public abstract void bindViews(View view);

}
