/*
 * Base for the moment area of a personal home page, holding the view type, presenter and current
 * page info. create picks a concrete view from whose page is viewed and a Smoba flag, and
 * matchesView applies the same rule so a caller can tell whether an existing view can be reused.
 * Subclasses supply the layout and bind its views, react to onEvent and tab changes, and use
 * trimSequence to strip leading blank characters from formatted text. reportExposure and
 * reportAction need both setPresenter and setMomentData to have been called.
 */
package com.tencent.gamehelper.ui.personhomepage.view.momentview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bili.HomePagePresenter;
import bili.MomentInfo;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

// 动态区基类
public abstract class BaseMomentView extends FrameLayout implements HomePageBaseFragment.TabListener {

    // 页面类型
    protected int viewType;

    // 上下文
    protected Context context;

    // presenter
    protected HomePagePresenter presenter;

    // 动态数据
    protected HomePageInfo momentData;

    /**
     * Inflating with root but attachToRoot false only takes layout params from root; the view is
     * added here before bindViews, which runs ahead of subclass field initializers.
     */
    public BaseMomentView(Context context, ViewGroup root, int viewType) {
        super(context);
        this.context = context;
        this.viewType = viewType;
        int layoutId = getLayoutId();
        View view = LayoutInflater.from(context).inflate(layoutId, root, false);
        this.addView(view);
        bindViews(view);
    }

    public static BaseMomentView create(Context context, ViewGroup root, long accountId, long viewAccountId, int viewType, boolean isSmoba) {
        // Only one's own page without the Smoba flag gets MyMomentView; any other page or the
        // Smoba flag gives SmobaMomentView.
        if (accountId == viewAccountId) {
            // 自己
            if (!isSmoba) {
                return new MyMomentView(context, root, viewType);
            } else {
                return new SmobaMomentView(context, root, viewType);
            }
        } else {
            return new SmobaMomentView(context, root, viewType);
        }
    }

    /**
     * 判断view是否与给定参数生成的View类型匹配
     *
     * @param holder        需要判断的view
     * @param accountId     当前账户id
     * @param viewAccountId 被查看页面的账户id
     * @param isSmoba       是否为Smoba
     */
    public static boolean matchesView(BaseMomentView holder, long accountId, long viewAccountId, boolean isSmoba) {
        if (null == holder) {
            return false;
        }
        if (accountId == viewAccountId) {
            // 自己
            if (isSmoba) {
                return holder instanceof SmobaMomentView;
            } else {
                return holder instanceof MyMomentView;
            }
        } else {
            return holder instanceof SmobaMomentView;
        }
    }

    public int getViewType() {
        return this.viewType;
    }

    /**
     * 子View实现此抽象方法，返回布局ID
     */
    public abstract int getLayoutId();

    /**
     * 如果在布局文件中包含View 可以在这里进行API绑定
     */
    public abstract void bindViews(View view);

    public void reportExposure(){
        // Reads pageCount and rank from momentData.
        presenter.loadScene(momentData.pageCount, momentData.rank);
    }

    public void reportAction(){
        presenter.loadRoleData(momentData.pageCount, momentData.ownerId, momentData.rank);
    }

    @Override
    public void onEvent(MomentInfo momentInfo) {

    }

    public void setMomentData(HomePageInfo momentData) {
        this.momentData = momentData;
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onTabSelected(int index) {

    }

    /**
     * 是否为自己的动态区
     */
    public boolean isMine() {
        return false;
    }

    /**
     * 去掉开头的不可见字符
     */
    protected CharSequence trimSequence(CharSequence s) {
        // Only leading characters are trimmed; end just bounds the scan.
        int start = 0;
        int end = s.length() - 1;
        // Characters at or below 32 cover space and the control characters.
        while (start <= end && s.charAt(start) <= 32) {
            start++;
        }
        if (start == 0) {
            // With nothing to trim the same instance is returned.
            return s;
        }
        // Example: "  ab" gives start 2 and returns "ab"; an all-blank input gives an empty
        // sequence.
        return s.subSequence(start, end + 1);
    }
}
