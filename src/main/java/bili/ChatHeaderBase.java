/*
 * Declares, on top of BaseSelector, the abstract steps a chat header must supply: setup, normal
 * and selected drawable resources for four slots, loading and selecting a tab by index, and
 * release.
 */
package bili;

import android.content.Context;

import androidx.annotation.DrawableRes;

public abstract class ChatHeaderBase extends BaseSelector{

    public abstract void init();

    public abstract void setNormalIcons(@DrawableRes int i1, @DrawableRes int i2, @DrawableRes int i3, @DrawableRes int i4);
    public abstract void setSelectedIcons(@DrawableRes int i1, @DrawableRes int i2, @DrawableRes int i3, @DrawableRes int i4);
    public abstract void loadTab(Context context, int tab);

    public abstract void selectTab(int tab);


    public abstract void release();

}
